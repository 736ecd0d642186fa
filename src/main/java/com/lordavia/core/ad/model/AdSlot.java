/*
 * Per-placement ad record. Its identity (placement id, weight and slot) is used by equals, and it
 * holds a loaded view whose timestamp limits how long that view can be handed out.
 */
package com.lordavia.core.ad.model;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.lordavia.core.ad.AdViewProvider;

/**
 * 客户端广告模型，包含实际获取到的View和加载时间
 */
public class AdSlot {
    private String placementId;
    private int weight;

    private View adView;
    /**
     * -1 means no view is held.
     */
    private long loadTime = -1;
    @LayoutRes
    private int layoutResId = -1;

    private AdViewProvider.ViewValidator listener;
    private int slot;
    private boolean loaded = false;
    public enum AdType{
        TYPE_XIAOMI_BIG_PIC,
        TYPE_XIAOMI_SMALL_PIC,
        TYPE_XIAOMI_GROUP_PIC,
        TYPE_FACEBOOK_ALL,
        TYPE_FACEBOOK_SMALL,
    }
    /**
     * Default type until setLayout supplies another.
     */
    private AdType type = AdType.TYPE_XIAOMI_SMALL_PIC;

    public AdSlot(String placementId, int weight, int slot) {
        this.placementId = placementId;
        this.weight = weight;
        this.slot = slot;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setLayout(@LayoutRes int layout, AdType type) {
        this.layoutResId = layout;
        this.type = type;
    }

    public void setAdView(View adView) {
        this.adView = adView;
        this.loadTime = System.currentTimeMillis();
    }

    public void setListener(AdViewProvider.ViewValidator viewValidator) {
        this.listener = viewValidator;
    }

   public void setLoaded(boolean successed) {
       this.loaded = successed;
    }

    public int getWeight() {
        return weight;
    }

    public View consumeAdView() {
        View r = adView;
        // A view is returned only if it was set within the last hour (3600000 ms); for example,
        // one set 30 minutes ago is returned, and one set 61 minutes ago gives null.
        if(loadTime==-1 || System.currentTimeMillis()-loadTime>3600000){
            r = null;
        }
        // Both fields are cleared either way, so each stored view is handed out at most once.
        loadTime = -1;
        adView = null;
        return r;
    }

    public AdViewProvider.ViewValidator getListener() {
        return listener;
    }

    /**
     * Two slots are equal when placementId, weight and slot all match; the view, layout, type and
     * loaded state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if(o instanceof AdSlot){
            AdSlot adSlot = (AdSlot) o;
            result = placementId.equals(adSlot.placementId) && weight == adSlot.weight && slot==adSlot.slot;
        }
        return result;
    }
}
