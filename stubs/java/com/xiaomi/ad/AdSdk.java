// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): an ad service this project can't have. It serves
// placeholder ads once initialized; before that every request fails.
package com.xiaomi.ad;

import android.content.Context;

public class AdSdk {
    private static boolean initialized;
    private static boolean debug;

    public static void initialize(Context context, String appId) {
        initialized = true;
    }

    public static void setDebugOn() {
        debug = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
