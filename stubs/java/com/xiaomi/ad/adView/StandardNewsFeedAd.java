// Stand-in for the Xiaomi ad SDK's native feed ad (see com.xiaomi.ad.AdSdk).
package com.xiaomi.ad.adView;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.ArrayList;
import java.util.List;

public class StandardNewsFeedAd {
    private final Context context;

    public StandardNewsFeedAd(Context context) {
        this.context = context;
    }

    public void requestAd(String placementId, final int count, final NativeAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!Placeholder.ready()) {
                    listener.onNativeInfoFail(new AdError(Placeholder.NOT_INITIALIZED));
                    return;
                }
                List<NativeAdInfoIndex> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeAdInfoIndex());
                }
                listener.onNativeInfoSuccess(list);
            }
        });
    }

    public void buildViewAsync(NativeAdInfoIndex info, int width, final AdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                listener.onViewCreated(Placeholder.create(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdEvent(new AdEvent(1));
                    }
                }));
            }
        });
    }
}
