/*
 * An interstitial ad shown through show() that reports its events to listeners the caller adds and
 * removes.
 */
package com.lordavia.core.ad;

public interface InterstitialAd2 extends InterstitialAdProvider {

    void show();

    void addListener(InterstitialAdListener mAdUtils);

    void removeListener(InterstitialAdListener mAdUtils);
}
