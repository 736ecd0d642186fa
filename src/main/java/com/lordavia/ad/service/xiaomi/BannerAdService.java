/*
 * Factory that hands callers a banner view for a given size and ad unit id.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;

import com.lordavia.core.ad.BannerAdFactory;

public class BannerAdService implements BannerAdFactory {
    private Context context;
    private boolean debug;

    public BannerAdService(Boolean debug, Context context) {
        this.context = context;
        this.debug = debug;
    }

    @Override
    public com.lordavia.core.ad.BannerAdView createBannerAdView(Context context, BannerSize bannerSize, String adUnitId) {
        // Each call builds a fresh view, and that view starts showing its ad inside its own
        // constructor.
        return new BannerAdView(context, bannerSize, adUnitId);
    }
}
