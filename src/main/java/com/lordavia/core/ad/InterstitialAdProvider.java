/*
 * Interstitial setup plus a listener that reports the load result, clicks and close.
 */
package com.lordavia.core.ad;

public interface InterstitialAdProvider {
    void initInterstitialAd();

    interface InterstitialAdListener {
        void onAdLoaded(boolean successed);
        void onAdClicked();
        void onAdClosed();
    }
}
