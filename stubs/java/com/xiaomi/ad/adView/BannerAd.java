// Stand-in for the Xiaomi ad SDK's banner (see com.xiaomi.ad.AdSdk).
package com.xiaomi.ad.adView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.common.pojo.AdEvent;

public class BannerAd {
    private final Context context;
    private final ViewGroup container;
    private final BannerListener listener;
    private View adView;

    public BannerAd(Context context, ViewGroup container, BannerListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

    public void show(String adUnitId) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!Placeholder.ready() || adView != null) {
                    return;
                }
                adView = Placeholder.create(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdEvent(new AdEvent(1));
                    }
                });
                container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                listener.onAdEvent(new AdEvent(0));
            }
        });
    }

    public void recycle() {
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
    }

    public interface BannerListener {
        void onAdEvent(AdEvent adEvent);
    }
}
