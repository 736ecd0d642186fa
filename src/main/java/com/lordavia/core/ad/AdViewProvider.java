/*
 * Returns an ad view for an AdSlot and takes a ViewValidator that judges, one view at a time,
 * whether a view is acceptable.
 */
package com.lordavia.core.ad;

import android.view.View;

import com.lordavia.core.ad.model.AdSlot;

public interface AdViewProvider {
    View getAdView(AdSlot adSlot,ViewValidator listener);

    void addInitAd(AdSlot adSlot);


    interface ViewValidator {
        boolean validate(View view);
    }
}
