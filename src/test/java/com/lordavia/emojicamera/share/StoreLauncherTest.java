/*
 * Checks that the store links open the store's web page while no app handles market: links, and
 * the store app's market: page once one does. Started intents are read back from the activity's
 * shadow in the order they were started, so each assertion matches the call just before it. The
 * fake store app is registered only halfway through, which splits the test into a web half and an
 * app half.
 */
package com.lordavia.emojicamera.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavia.emojicamera.config.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreLauncherTest {

    @Test
    public void storeLinksOpenTheStoreAppElseTheWebPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // No activity resolves market: links yet, so rating falls back to the web page; it also
        // sets KEY_IS_COMMENTED to true in the app's preference file.
        StoreLauncher.rateApp(activity);
        assertTrue(activity.getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE)
                .getBoolean("KEY_IS_COMMENTED", false));
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadow.getNextStartedActivity().getDataString());
        StoreLauncher.openProAppPage(activity);
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.pro.emojiphotomaker",
                shadow.getNextStartedActivity().getDataString());
        StoreLauncher.openDeveloperPage(activity);
        assertEquals("https://play.google.com/store/search?q=pub:M.T Player",
                shadow.getNextStartedActivity().getDataString());

        // From here a store activity answers both market: links, so the same calls switch to the
        // market: URI instead of the web page.
        handleMarketLinks(activity, "com.android.vending", "market://details?id=" + activity.getPackageName());
        handleMarketLinks(activity, "com.android.vending", "market://details?id=some.app");
        StoreLauncher.rateApp(activity);
        assertEquals("market://details?id=" + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());
        StoreLauncher.openMarketPage(activity, "some.app");
        Intent intent = shadow.getNextStartedActivity();
        assertEquals("market://details?id=some.app", intent.getDataString());
        // The store link is also addressed to the store app's package, so another app that handles
        // market: links can't take it.
        assertEquals("com.android.vending", intent.getPackage());
    }

    /**
     * Registers a fake activity in the given package, named after that package plus .Store, for a
     * VIEW intent of exactly that URI, so the package manager resolves the link as an installed
     * app would.
     */
    private static void handleMarketLinks(Activity activity, String packageName, String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
