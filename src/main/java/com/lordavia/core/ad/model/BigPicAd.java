/*
 * AdAsset subtype that adds nothing but its type; code, icon and text behave as in AdAsset.
 */
package com.lordavia.core.ad.model;

public class BigPicAd extends AdAsset {
    public BigPicAd(int code, int iconResId, int textResId) {
        super(code, iconResId, textResId);
    }
}
