// Part of the Xiaomi ad SDK stand-in (see com.xiaomi.ad.AdSdk): the placeholder ad every request
// is served, and the main-looper posting the SDK's callbacks go through.
package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ad.AdSdk;

class Placeholder {
    static final String NOT_INITIALIZED = "AdSdk is not initialized";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        handler.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    static boolean ready() {
        return AdSdk.isInitialized();
    }

    /** A solid block with the word AD; a tap runs onClick. */
    static TextView create(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF3949AB);
        view.setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(onClick);
        return view;
    }
}
