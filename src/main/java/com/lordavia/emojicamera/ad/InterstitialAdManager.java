/*
 * Wraps an interstitial ad service loaded by reflection and adds an ad-free check before showing.
 * loadAdService must run before the other methods do anything, since each later call forwards only
 * when the service exists. An ActivityAdManager service gets activity-scoped calls for init,
 * listener registration, show and destroy. Any other service is cast to InterstitialAd2 for adding
 * and removing listeners and for showing.
 */
package com.lordavia.emojicamera.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.core.ad.ActivityAdManager;
import com.lordavia.core.ad.AdLog;
import com.lordavia.core.ad.InterstitialAd2;
import com.lordavia.core.ad.InterstitialAdProvider;
import com.lordavia.emojicamera.config.PreferenceKeys;
import com.lordavia.emojicamera.ui.application.MyApp;

import java.lang.reflect.Constructor;

public class InterstitialAdManager implements InterstitialAdProvider{
    private static InterstitialAdManager instance;
    public static int adCounter = 0;
    private Context context;
    private SharedPreferences preferences;
    private int adIndex = -1;

    private InterstitialAdManager() {
        // Preferences come from the application context and are fixed once when the singleton is
        // built, so no activity is needed to read them.
        preferences = MyApp.getAppContext().getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);
    }


    /**
     * 单例访问函数
     */
    public static final synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private InterstitialAdProvider adService;


    public void loadAdService(Context context,String placementId) {

        try {
            this.context = context;
            String adServiceClass = "com.lordavia.ad.service.InterstitialAdService";
            // The literals are equal, so the xiaomi class always replaces the default.
            if("version_xiaomi_free".equals("version_xiaomi_free")){
                adServiceClass = "com.lordavia.ad.service.xiaomi.InterstitialAdService";
            }
            Class<?> InterstitialAdClass = Class.forName(adServiceClass);
            // The service must declare a constructor taking a Context and a String, and
            // placementId is passed through unchanged.
            Constructor constructor = InterstitialAdClass.getDeclaredConstructor(Context.class,String.class);
            constructor.setAccessible(true);
            adService = (InterstitialAdProvider)constructor.newInstance(context,placementId);
        } catch (Exception e) {
            AdLog.warnWithThrowable("InterstitialAd","load InterstitialAdServiceImpl failed!",e);
        }
    }


    /**
     * 初始化广告组件
     */
    @Override
    public void initInterstitialAd() {
        if (adService != null) {
            adService.initInterstitialAd();
        }
    }
    public void initAd2(Activity activity){
        // Only services that manage ads per activity receive the activity; others are set up
        // solely through initInterstitialAd.
        if (adService instanceof ActivityAdManager) {
            ((ActivityAdManager)adService).initAd(activity);
        }
    }

    public void registerAdListener(Activity activity,InterstitialAdProvider.InterstitialAdListener interstitialAdListener){
        if(adService != null) {
            // Non-activity services are treated as InterstitialAd2, so listeners are kept on the
            // service itself rather than per activity.
            if (adService instanceof ActivityAdManager) {
                ((ActivityAdManager)adService).registerInterstitialAdListener(activity,interstitialAdListener);
            } else {
                ((InterstitialAd2) adService).addListener(interstitialAdListener);
            }
        }
    }

    public void showAd2(Activity activity) {
        // Showing is skipped while ads are bought off or while the no-ad expiry, a millisecond
        // timestamp with -1 for none, is still in the future.
        boolean isBuyRemoveAd =  preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        long noAdExpire = preferences.getLong("KEY_NO_AD_EXPIRE", -1);
        if (isBuyRemoveAd
                || (noAdExpire != -1 && System.currentTimeMillis() < noAdExpire)) {
            return;
        }
        if (adService != null) {
            if (adService instanceof ActivityAdManager) {
                ((ActivityAdManager)adService).showAd(activity);
            } else {
                ((InterstitialAd2) adService).show();
            }
        }
    }

    public void destroyAd(Activity activity,InterstitialAdProvider.InterstitialAdListener interstitialAdListener) {
        if(adService != null) {
            // Activity-scoped services release their per-activity state. Others only drop the
            // given listener, so pass the same listener that was registered.
            if (adService instanceof ActivityAdManager) {
                ((ActivityAdManager)adService).activityDestroy(activity);
            } else {
                ((InterstitialAd2) adService).removeListener(interstitialAdListener);
            }
        }
    }


}
