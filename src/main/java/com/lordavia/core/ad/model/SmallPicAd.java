/*
 * Marker subtype: AdConfigManager.getSelectedIndex returns index 0 instead when it picks one of
 * these while no config is stored.
 */
package com.lordavia.core.ad.model;

public class SmallPicAd extends AdAsset {
    public SmallPicAd(int code, int iconResId, int textResId) {
        super(code, iconResId, textResId);
    }
}
