/*
 * Tests the prize wheel fragment against the shared AdConfigManager singleton. Each test gets a
 * fresh app and a bare FragmentActivity, shows the wheel in the activity's content view, spins it
 * and inspects the prize dialog found under its tag. onlyPrize narrows the singleton's prize list
 * to one kind so the spin's outcome is known. The coupon test runs a local HTTP server on the
 * coupon URL's port, so the code comes from a real request.
 */
package com.lordavia.emojicamera.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.ad.config.AdConfigManager;
import com.lordavia.core.ad.model.AdAsset;
import com.lordavia.core.ad.model.BigPicAd;
import com.lordavia.core.ad.model.DetailedAd;
import com.lordavia.core.ad.model.NativeAd;
import com.lordavia.core.ad.model.SmallPicAd;
import com.lordavia.core.ad.model.TimedAd;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.TestApp;
import com.lordavia.emojicamera.config.PreferenceKeys;
import com.lordavia.emojicamera.ui.application.MyApp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import coupon.CouponServer;

@RunWith(RobolectricTestRunner.class)
public class LuckyRollerFragmentTest {
    private MyApp app;
    private SharedPreferences prefs;
    private FragmentActivity activity;

    /**
     * Runs before each test, so every test starts with its own app, preference file and host
     * activity.
     */
    @Before
    public void start() throws Exception {
        app = TestApp.restart();
        prefs = app.getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void wheelShowsEachPrizeAndASpinOpensAPrizeDialog() {
        View wheel = showWheel();
        ViewGroup mainWheel = (ViewGroup) wheel.findViewById(R.id.main_wheel);
        List<String> labels = new ArrayList<>();
        int images = 0;
        for (int i = 0; i < mainWheel.getChildCount(); i++) {
            View child = mainWheel.getChildAt(i);
            if (child instanceof TextView) labels.add(((TextView) child).getText().toString());
            else if (child instanceof ImageView) images++;
        }
        List<String> texts = new ArrayList<>();
        // Labels must match the prizes' texts in the same order.
        for (AdAsset prize : AdConfigManager.getInstance().getAds()) texts.add(prize.getText(app));
        assertEquals(texts, labels);
        assertEquals(2 * texts.size(), images);  // an icon and a divider each

        spin(wheel);
        int shown = 0;
        // Exactly one of the four prize dialogs is open after a spin, whichever prize the draw
        // picked.
        for (String tag : new String[]{"AwardNoAdDlg", "AwardCouponDlg", "AwardMoreAppDlg", "AwardNativeAdDlg"}) {
            if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void timedPrizeStartsANoAdPeriod() {
        TimedAd prize = onlyPrize(TimedAd.class);
        long before = System.currentTimeMillis();
        Dialog dialog = spin(showWheel(), "AwardNoAdDlg");
        long expire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        // The stored expiry is the spin time plus the prize's timestamp, so it must lie between
        // the time before the spin and now, each plus that period.
        assertTrue(expire >= before + prize.getTimestamp() && expire <= System.currentTimeMillis() + prize.getTimestamp());
        assertEquals(app.getString(R.string.note_congratulation, prize.getText(app)), text(dialog, R.id.desc));
    }

    @Test
    public void couponPrizeShowsTheDevicesCodeFromTheServer() throws Exception {
        String baseUrl = app.getString(R.string.coupon_config_url);
        HttpServer server = CouponServer.start(new URL(baseUrl).getPort());
        // as on Android 10 and later, where an app can't read the device id
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Clears the cached device code so that it is worked out again without the phone
        // permission.
        TestApp.setStatic(AdConfigManager.class, "deviceCode", null);
        try {
            AdConfigManager config = AdConfigManager.getInstance();
            List<AdAsset> prizes = Arrays.asList(new TimedAd(0, 0, R.string.prize_no_ad_hour, 1),
                    new SmallPicAd(1, 0, R.string.label_free_coupon));
            // Before a code is stored, the draw gives index 0. Once KEY_COUPON_CODE holds a value,
            // which is awaited for up to 100 rounds of 100 ms, it gives the coupon prize at index
            // 1.
            config.init(app, prefs, baseUrl, "KEY_COUPON_CODE", prizes);
            assertEquals(0, config.getSelectedIndex());
            for (int i = 0; i < 100 && prefs.getString("KEY_COUPON_CODE", null) == null; i++) Thread.sleep(100);
            assertEquals(1, config.getSelectedIndex());

            Dialog dialog = spin(showWheel(), "AwardCouponDlg");
            String expected;
            // The expected code is fetched from the same server at the base URL plus the device
            // code, taking the msg field of the JSON reply.
            try (InputStream in = new URL(baseUrl + AdConfigManager.getDeviceCode(app, prefs)).openStream()) {
                expected = new JSONObject(new String(in.readAllBytes())).getString("msg");
            }
            assertEquals(expected, text(dialog, R.id.coupon_code));
            dialog.findViewById(R.id.btn_copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void leavingTheWheelStopsItsBlinkingLights() throws Exception {
        // java.util.Timer threads are named Timer-<n>; comparing the sets before and after shows
        // that the wheel starts exactly one.
        Set<Thread> others = timerThreads();
        showWheel();
        Set<Thread> lights = timerThreads();
        lights.removeAll(others);
        assertEquals(1, lights.size());
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commit();
        ShadowLooper.idleMainLooper();
        Thread light = lights.iterator().next();
        // Removing the fragment must end that thread; join waits up to five seconds for it.
        light.join(5000);
        assertFalse(light.isAlive());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // real text widths
    public void detailedPrizeOffersTheAppInADialogWideEnoughToRead() {
        DetailedAd prize = onlyPrize(DetailedAd.class);
        Dialog dialog = spin(showWheel(), "AwardMoreAppDlg");
        assertEquals(prize.getTitle(app), text(dialog, R.id.app_name));
        assertEquals(prize.getSubtitle(app), text(dialog, R.id.app_desc));
        for (int id : new int[]{R.id.app_name, R.id.app_desc, R.id.btn_install, R.id.btn_ok}) {
            TextView view = (TextView) dialog.findViewById(id);
            float room = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
            // Each text, measured with its own paint, must fit the view's width less both total
            // paddings, so nothing is cut off.
            assertTrue(view.getText() + " is cut", view.getPaint().measureText(view.getText().toString()) <= room);
        }
        assertNotNull(((ImageView) dialog.findViewById(R.id.app_icon)).getDrawable());
        dialog.findViewById(R.id.btn_install).performClick();
        // No app handles market: links here, so the install button opens the store's web page for
        // the prize's action URL.
        assertEquals("https://play.google.com/store/apps/details?id=" + prize.getActionUrl(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bigPicturePrizeShowsTheNativeAd() {
        onlyPrize(BigPicAd.class);
        Dialog dialog = spin(showWheel(), "AwardNativeAdDlg");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.frame_ad)).getChildCount());
    }

    @Test
    public void sharesFollowTheCodesAndCodeZeroSharesTheRest() {
        AdConfigManager config = AdConfigManager.getInstance();
        NativeAd group = onlyPrize(NativeAd.class);  // children: codes 2 and 0, half each
        int firstChild = 0;
        // getAd(0) returns the group's first child, code 2, for about half the draws, and the code
        // 0 child takes the rest; 4000 draws must land within 0.05 of 0.5.
        for (int i = 0; i < 4000; i++) if (config.getAd(0) == group.getAds().get(0)) firstChild++;
        assertEquals(0.5, firstChild / 4000.0, 0.05);

        // Codes 0, 4, 2, 0 give the middle two shares of 1/4 and 1/2, and the 1/4 left over is
        // split between the two code 0 entries, 1/8 each; 20000 draws must match within 0.02.
        config.init(app, prefs, "", "KEY_COUPON_CODE", Arrays.<AdAsset>asList(new TimedAd(0, 0, 0, 1),
                new BigPicAd(4, 0, 0), new BigPicAd(2, 0, 0), new TimedAd(0, 0, 0, 1)));
        int[] counts = new int[4];
        for (int i = 0; i < 20000; i++) counts[config.getSelectedIndex()]++;
        double[] shares = {0.125, 0.25, 0.5, 0.125};
        for (int i = 0; i < 4; i++) assertEquals(shares[i], counts[i] / 20000.0, 0.02);
    }

    /**
     * Re-initialises the singleton with only the first prize of that type, so every spin lands on
     * it; fails when the current list has none.
     */
    private <T extends AdAsset> T onlyPrize(Class<T> type) {
        for (AdAsset prize : AdConfigManager.getInstance().getAds()) {
            if (type.isInstance(prize)) {
                AdConfigManager.getInstance().init(app, prefs, app.getString(R.string.coupon_config_url),
                        "KEY_COUPON_CODE", Arrays.asList(prize));
                return type.cast(prize);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " among the prizes");
    }

    /**
     * Adds a new wheel fragment to the content view and runs the looper, so its view exists before
     * it is returned.
     */
    private View showWheel() {
        LuckyRollerFragment fragment = LuckyRollerFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    private void spin(View wheel) {
        wheel.findViewById(R.id.point).performClick();
        // Advances the main looper by 30 seconds so the spin finishes and its prize dialog is
        // shown.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    }

    private Dialog spin(View wheel, String tag) {
        spin(wheel);
        // Finds the prize dialog fragment by its tag; its dialog must be showing.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        return timers;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
