// Stand-in for the Xiaomi ad SDK's interstitial (see com.xiaomi.ad.AdSdk): shows the placeholder in
// a dialog over the activity.
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public class InterstitialAd {
    private final Activity activity;
    private AdListener listener;
    private View adView;
    private boolean ready;

    public InterstitialAd(Context context, Activity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return ready;
    }

    public void requestAd(String adUnitId, final AdListener adListener) {
        listener = adListener;
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!Placeholder.ready()) {
                    adListener.onAdError(new AdError(Placeholder.NOT_INITIALIZED));
                    return;
                }
                adListener.onAdLoaded();
                ready = true;
                adView = Placeholder.create(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdEvent(new AdEvent(1));
                    }
                });
                adListener.onViewCreated(adView);
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        final AdListener shown = listener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                shown.onAdEvent(new AdEvent(2));
            }
        });
        dialog.show();
        shown.onAdEvent(new AdEvent(0));
    }
}
