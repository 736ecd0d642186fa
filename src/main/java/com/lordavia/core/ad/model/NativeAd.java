/*
 * AdAsset that groups child ads. AdConfigManager.getAd picks one child by weight, reading each
 * child's code the same way as for top-level entries.
 */
package com.lordavia.core.ad.model;

import java.util.List;

public class NativeAd extends AdAsset {
    private List<AdAsset> ads;

    public NativeAd(int code, int iconResId, int textResId, List<AdAsset> ads) {
        super(code, iconResId, textResId);
        this.ads = ads;
    }

    public List<AdAsset> getAds() {
        return ads;
    }
}
