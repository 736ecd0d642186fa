/*
 * AdAsset carrying a long timestamp that is fixed at construction and read through getTimestamp.
 */
package com.lordavia.core.ad.model;

public class TimedAd extends AdAsset {
    private long timestamp;

    public TimedAd(int code, int iconResId, int textResId, long timestamp) {
        super(code, iconResId, textResId);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
