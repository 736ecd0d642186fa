// Stand-in for the Xiaomi ad SDK's splash listener (see AdSdk).
package com.xiaomi.ad;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String s);

    void onAdClick();
}
