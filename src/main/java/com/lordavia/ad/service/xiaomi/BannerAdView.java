/*
 * Banner view that wraps the SDK's banner ad inside the app's own banner view type. Both
 * constructors end in setup, which shows the ad at once. The SDK banner object is created once and
 * kept for later show calls. destroy releases it.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lordavia.core.ad.AdLog;
import com.lordavia.core.ad.BannerAdFactory;
import com.xiaomi.ad.adView.BannerAd;
import com.xiaomi.ad.common.pojo.AdEvent;

import lordavia.com.xiaomiad.R;

public class BannerAdView extends com.lordavia.core.ad.BannerAdView {
    private BannerAdFactory.BannerSize adSize;
    private String adUnitId;
    private BannerAd bannerAd;

    public BannerAdView(Context context, BannerAdFactory.BannerSize bannerSize, String adUnitId) {
        super(context);
        adSize = bannerSize;
        this.adUnitId = adUnitId;
        // The size and id are stored before setup runs, because showBanner reads adUnitId.
        setup();
    }

    public BannerAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The styled attributes are obtained and recycled here, and the size falls back to BANNER.
        // adUnitId is never assigned on this path.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.LordaViaBannerAdView);
        adSize = BannerAdFactory.BannerSize.BANNER;
        a.recycle();
        setup();
    }

    private void setup() {
        showBanner();

    }

    private void showBanner() {
        AdLog.warnDefault("BannerAdView createAdMobView adUnitId:" + adUnitId);
        // The SDK banner is built only on the first call. Later calls reuse it and only repeat
        // show.
        if (bannerAd == null) {
            bannerAd = new BannerAd(getContext(), this, new BannerAd.BannerListener() {

                @Override
                public void onAdEvent(AdEvent adEvent) {

                }
            });
        }
        bannerAd.show(adUnitId);//显示广告
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Recycling is skipped when no SDK banner was ever created.
        if (bannerAd != null)
            bannerAd.recycle();
    }

    @Override
    public void setAdSize(BannerAdFactory.BannerSize bannerSize) {
        adSize = bannerSize;
    }
}
