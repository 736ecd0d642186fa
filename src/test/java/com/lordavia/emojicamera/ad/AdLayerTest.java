/*
 * Robolectric tests of the ad layer, run through the application's managers. Each test restarts
 * the app with cleared singletons, then checks splash, interstitial, banner and native ads and the
 * preference keys that turn ads off. Asynchronous work is flushed with ShadowLooper.idleMainLooper
 * before asserting. Callbacks are recorded into lists so that the order of events can be compared.
 */
package com.lordavia.emojicamera.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordavia.core.ad.BannerAdFactory;
import com.lordavia.core.ad.BannerAdView;
import com.lordavia.core.ad.InterstitialAdProvider;
import com.lordavia.core.ad.SplashAd2;
import com.lordavia.emojicamera.TestApp;
import com.lordavia.emojicamera.config.PreferenceKeys;
import com.lordavia.emojicamera.ui.application.MyApp;
import com.xiaomi.ad.AdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private MyApp app;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        // The log is reset before the restart, so each test sees only messages from its own app
        // start.
        ShadowLog.reset();
        app = TestApp.restart();
        // This is the preference file the tests write the ad-removal keys into.
        prefs = app.getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);
    }

    @Test
    public void appStartLoadsEveryServiceAndInitialisesTheSdk() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any warning or error during start whose message contains "failed" fails the test,
            // and the message becomes the assertion text.
            assertFalse(item.msg, item.type >= Log.WARN && item.msg.contains("failed"));
        }
        assertTrue(AdSdk.isInitialized());
    }

    @Test
    public void splashFillsTheContainerAndClosesItself() throws Exception {
        FrameLayout container = new FrameLayout(app);
        List<String> events = new ArrayList<>();
        SplashAdManager.getInstance().showSplashAd(container, listener(events));
        ShadowLooper.idleMainLooper();
        // The splash must have added exactly one view to the container.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        // Advancing the main looper by 5 seconds runs delayed tasks, after which the container
        // must be empty.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        // The exact order expected is the load, then the click, then the close.
        assertEquals(List.of("loaded", "clicked", "closed"), events);

        // Clears the splash singleton without a restart and expects showSplashAd to report failure
        // at once, without running the looper.
        TestApp.setStatic(SplashAdManager.class, "instance", null);
        events.clear();
        SplashAdManager.getInstance().showSplashAd(container, listener(events));
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void interstitialLoadsShowsAndReportsClickAndClose() {
        // setup() drives the activity to the resumed state so a dialog can be shown over it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> loads = new ArrayList<>();
        List<String> events = new ArrayList<>();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.initAd2(activity);
        manager.registerAdListener(activity, interstitialListener(loads, events));
        manager.showAd2(activity);
        ShadowLooper.idleMainLooper();
        // The first load result must be success.
        assertEquals(Boolean.TRUE, loads.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Reaches the dialog's layout through the content frame; the test clicks the layout's
        // first child as the ad view.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(0).performClick();  // the ad
        // Dismissing the dialog is how the close event is produced here.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("clicked", "closed"), events);
        manager.destroyAd(activity, null);
    }

    @Test
    public void noAdRulesKeepInterstitialsAndBannersAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.initAd2(activity);
        manager.registerAdListener(activity, interstitialListener(new ArrayList<>(), new ArrayList<>()));

        // commit writes synchronously, so the removal flag is stored before showAd2 runs.
        prefs.edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        manager.showAd2(activity);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(BannerAdManager.getInstance().createBannerAdView(app, BannerAdFactory.BannerSize.BANNER, ""));

        prefs.edit().putBoolean("KEY_IS_BUY_REMOVE_AD", false)
                .putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).commit();
        manager.showAd2(activity);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(BannerAdManager.getInstance().createBannerAdView(app, BannerAdFactory.BannerSize.BANNER, ""));

        // A period that ended 1 ms ago no longer blocks ads, so a dialog must appear.
        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - 1).commit();
        manager.showAd2(activity);
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog());
        manager.destroyAd(activity, null);
    }

    @Test
    public void failedInterstitialLoadIsRetriedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> loads = new ArrayList<>();
        // Clears the SDK's initialized flag so loading fails; the finally block restores the flag
        // for the tests that follow.
        TestApp.setStatic(AdSdk.class, "initialized", false);
        try {
            InterstitialAdManager manager = InterstitialAdManager.getInstance();
            manager.initAd2(activity);
            manager.registerAdListener(activity, interstitialListener(loads, new ArrayList<>()));
            manager.showAd2(activity);
            ShadowLooper.idleMainLooper();
            // Two false results are expected: the failed load and exactly one retry.
            assertEquals(List.of(false, false), loads);
        } finally {
            TestApp.setStatic(AdSdk.class, "initialized", true);
        }
    }

    @Test
    public void bannerHoldsTheAd() {
        BannerAdView banner = BannerAdManager.getInstance().createBannerAdView(app, BannerAdFactory.BannerSize.BANNER, "");
        ShadowLooper.idleMainLooper();
        // Once the looper has run, the banner must hold exactly one child.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void nativeAdReachesTheValidatorAndTheSecondarySlotIgnoresTheNoAdPeriod() {
        final List<View> views = new ArrayList<>();
        NativeAdManager manager = NativeAdManager.getInstance();
        // getAdView returns null at once, and the view arrives later through the callback.
        assertNull(manager.getAdView(NativeAdManager.listAd, v -> views.add(v)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, views.size());
        assertNotNull(views.get(0));

        // With a no-ad period active, listAd delivers nothing while secondaryListAd still delivers
        // a view. The count goes from 1 to 2, so only the secondary call added one.
        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).commit();
        assertNull(manager.getAdView(NativeAdManager.listAd, v -> views.add(v)));
        View secondary = manager.getAdView(NativeAdManager.secondaryListAd, v -> views.add(v));
        ShadowLooper.idleMainLooper();
        assertEquals(2, views.size());
        assertNull(secondary);
        // The delivered view's context must be the application itself.
        assertSame(views.get(1).getContext(), app);
    }

    /**
     * Records splash callbacks as words so the test can compare the exact sequence.
     */
    private static SplashAd2.SplashAdListener2 listener(final List<String> events) {
        return new SplashAd2.SplashAdListener2() {
            public void onAdClicked() { events.add("clicked"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed(String errMsg) { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
        };
    }

    /**
     * Load results go to loads and clicks and closes go to events, kept apart so each can be
     * checked on its own.
     */
    private static InterstitialAdProvider.InterstitialAdListener interstitialListener(final List<Boolean> loads, final List<String> events) {
        return new InterstitialAdProvider.InterstitialAdListener() {
            public void onAdLoaded(boolean successed) { loads.add(successed); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        };
    }
}
