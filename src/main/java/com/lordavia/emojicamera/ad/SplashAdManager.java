/*
 * Provides splash ads through a service loaded by reflection and reports failure to the listener
 * when no service is available. loadSplashAdService must be called first. showSplashAd then either
 * forwards the container and listener to the service or calls onAdFailed at once.
 */
package com.lordavia.emojicamera.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.core.ad.SplashAd2;

import java.lang.reflect.Constructor;

public class SplashAdManager implements SplashAd2 {
    private static SplashAdManager instance;
    private Context context;

    private SplashAdManager() {
    }


    /**
     * 单例访问函数
     */
    public static final synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    private SplashAd2 splashAdService;


    public void loadSplashAdService(Context context, String placementId) {

        try {
            this.context = context;
            String adServiceClass = "com.lordavia.ad.service.xiaomi.SplashAdService";
            // The condition always holds, so the class is always loaded. The xiaomi class name is
            // the only one defined here.
            if ("version_xiaomi_free".equals("version_xiaomi_free")) {
                Class<?> InterstitialAdClass = Class.forName(adServiceClass);
                Constructor constructor = InterstitialAdClass.getDeclaredConstructor(Context.class, String.class);
                constructor.setAccessible(true);
                splashAdService = (SplashAd2) constructor.newInstance(context, placementId);
            }
        } catch (Exception e) {
            Log.w("InterstitialAd", "load InterstitialAdServiceImpl failed!", e);
        }
    }


    @Override
    public void showSplashAd(ViewGroup parent, SplashAd2.SplashAdListener2 adListener) {
        if(splashAdService == null){
            // With a null listener the missing service goes unreported and nothing is shown.
            if(adListener != null) adListener.onAdFailed("no splash ad service");
        }else {
            splashAdService.showSplashAd(parent, adListener);
        }
    }
}
