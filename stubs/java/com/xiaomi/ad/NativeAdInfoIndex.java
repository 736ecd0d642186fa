// Stand-in for the Xiaomi ad SDK's native ad entry (see AdSdk).
package com.xiaomi.ad;

public class NativeAdInfoIndex {
}
