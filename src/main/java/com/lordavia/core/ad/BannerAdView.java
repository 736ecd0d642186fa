/*
 * A LinearLayout that exposes banner hooks for size, load, resume, pause and destroy. Their bodies
 * here are empty, so calling them on this class has no effect.
 */
package com.lordavia.core.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BannerAdView extends LinearLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdSize(BannerAdFactory.BannerSize bannerSize) {

    }

    public void loadAd() {

    }

    public void resume() {

    }

    public void pause() {

    }

    public void destroy() {

    }
}
