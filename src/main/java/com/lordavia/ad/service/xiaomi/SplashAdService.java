package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.core.ad.AdLog;
import com.lordavia.core.ad.SplashAd2;
import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.SplashAd;

import lordavia.com.xiaomiad.R;

/**
 * Shows a splash ad inside a container the caller supplies. The SDK's splash callbacks are
 * forwarded to the caller's listener.
 */
public class SplashAdService implements SplashAd2 {
    private final String adUnitId;
    private Context context;

    public SplashAdService(Context context, String adId) {
        this.context = context;
        adUnitId = adId;
    }

    @Override
    public void showSplashAd(ViewGroup adContainer, final SplashAdListener2 listener) {
        // A new SDK splash ad is built on every call, with a fixed background drawable. Each
        // callback checks for a null listener before forwarding, so a null listener only leaves
        // the log lines.
        final SplashAd splashAd = new SplashAd(context, adContainer, R.drawable.splash_ad_background, new SplashAdListener() {
            @Override
            public void onAdPresent() {
                AdLog.debugDefault("onAdPresent");
                if(listener != null)listener.onAdLoaded();
            }

            @Override
            public void onAdDismissed() {
                AdLog.debugDefault("onAdDismissed");
                if(listener != null)listener.onAdClosed();
            }

            @Override
            public void onAdFailed(String s) {
                AdLog.debugDefault("onAdFailed :" + s);
                if(listener != null)listener.onAdFailed(s);

            }

            @Override
            public void onAdClick() {
                AdLog.debugDefault("onAdClick");
                if(listener != null)listener.onAdClicked();
            }
        });

        // The request starts only after the listener is attached, so every callback of this
        // request reaches the listener above.
        splashAd.requestAd(adUnitId);


    }
}
