package com.lordavia.core.ad.model;

public class TimedAd extends AdAsset {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
