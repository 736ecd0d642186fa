// Stand-in for the Xiaomi ad SDK's error (see com.xiaomi.ad.AdSdk).
package com.xiaomi.ad.common.pojo;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
