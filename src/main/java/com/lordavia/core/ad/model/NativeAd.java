package com.lordavia.core.ad.model;

import java.util.List;

/**
 * Groups child assets; AdConfigManager.getAd picks one by weight.
 */
public class NativeAd extends AdAsset {
    private List<AdAsset> ads;

    public List<AdAsset> getAds() {
        return ads;
    }
}
