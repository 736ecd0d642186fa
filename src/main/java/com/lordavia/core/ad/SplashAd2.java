/*
 * Shows a splash ad inside a container the caller supplies, and reports click, load, failure and
 * close through SplashAdListener2.
 */
package com.lordavia.core.ad;

import android.view.ViewGroup;

public interface SplashAd2 {
    void showSplashAd(ViewGroup container, SplashAdListener2 listener);

    interface SplashAdListener2 {
        /**
         * 广告点击时调用
         */
        void onAdClicked();

        /**
         * 广告数据加载完成，并已填充到 container 中后调用
         */
        void onAdLoaded();

        /**
         * 广告数据加载失败时调用
         *
         * @param errMsg 错误信息
         */
        void onAdFailed(String errMsg);

        /**
         * 广告数据关闭时调用
         */
        void onAdClosed();
    }

}
