// Stand-in for the Xiaomi ad SDK's event (see com.xiaomi.ad.AdSdk): 0 shown, 1 clicked, 2 closed.
package com.xiaomi.ad.common.pojo;

public class AdEvent {
    public int mType;

    public AdEvent(int type) {
        mType = type;
    }
}
