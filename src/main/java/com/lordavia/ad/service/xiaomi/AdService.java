/*
 * Sets up the ad SDK once per app: it turns on the SDK's debug mode when asked, then initializes
 * the SDK with the application and the app's ad id. isPrestrain reports a fixed false.
 */
package com.lordavia.ad.service.xiaomi;

import android.app.Application;

import com.lordavia.core.ad.AdInitializer;
import com.xiaomi.ad.AdSdk;

public class AdService implements AdInitializer {
    public static final boolean IsPrestrain = false;

    public boolean isPrestrain() {
        return IsPrestrain;
    }

    @Override
    public void initService(Application application, String adId, Boolean debug) {
        // debug is an unboxed Boolean, so a null value throws here before initialize runs.
        if (debug) {
            AdSdk.setDebugOn();
        }
        AdSdk.initialize(application, adId);
    }
}
