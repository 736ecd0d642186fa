/*
 * Declares per-Activity ad operations (set up, show, listener registration and teardown) on top of
 * the interstitial setup it inherits from InterstitialAdProvider.
 */
package com.lordavia.core.ad;

import android.app.Activity;

public interface ActivityAdManager extends InterstitialAdProvider {
    void initAd(Activity activity);

    void showAd(Activity activity);

    void registerInterstitialAdListener(Activity activity, InterstitialAdListener listener);

    void activityDestroy(Activity activity);
}
