// Stand-in for the Xiaomi ad SDK's splash ad (see com.xiaomi.ad.AdSdk). The drawable id is the
// SDK's own resource, which this app doesn't hold: it is kept, not loaded.
package com.xiaomi.ad.adView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.SplashAdListener;

public class SplashAd {
    static final long SHOW_MILLIS = 3000;
    private final Context context;
    private final ViewGroup container;
    private final int backgroundResId;
    private final SplashAdListener listener;

    public SplashAd(Context context, ViewGroup container, int backgroundResId, SplashAdListener listener) {
        this.context = context;
        this.container = container;
        this.backgroundResId = backgroundResId;
        this.listener = listener;
    }

    public void requestAd(String adUnitId) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!Placeholder.ready()) {
                    listener.onAdFailed(Placeholder.NOT_INITIALIZED);
                    return;
                }
                final View adView = Placeholder.create(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdPresent();
                Placeholder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(adView);
                        listener.onAdDismissed();
                    }
                }, SHOW_MILLIS);
            }
        });
    }
}
