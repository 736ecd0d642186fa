/*
 * Supplies banner ad views from a banner service loaded by reflection, and returns none while the
 * user has ads removed. loadBannerService must run first, and until it succeeds createBannerAdView
 * returns null. The ad-free check reads the preference file on every call, so a purchase or a new
 * expiry time takes effect on the next request.
 */
package com.lordavia.emojicamera.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordavia.core.ad.BannerAdFactory;
import com.lordavia.core.ad.BannerAdView;
import com.lordavia.emojicamera.config.PreferenceKeys;

import java.lang.reflect.Constructor;

public class BannerAdManager implements BannerAdFactory {
    private static BannerAdManager instance;

    private BannerAdManager() {

    }


    /**
     * the singleton access function.
     */
    public static final synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    private BannerAdFactory bannerAdService;
    /**
     * 通过反射加载横幅广告服务
     *
     * @param debug 传给广告服务的调试开关
     * @param context 传给广告服务的context
     */
    public void loadBannerService(boolean debug, Context context) {
        try {
            String serviceName = "com.lordavia.ad.service.BannerAdService";
            // The two literals are equal, so the xiaomi service name is always used.
            if("version_xiaomi_free".equals("version_xiaomi_free")){
                serviceName = "com.lordavia.ad.service.xiaomi.BannerAdService";
            }
            Class<?> serviceClass =Class.forName(serviceName);
            // The lookup needs a constructor declared with a boxed Boolean and a Context, and
            // newInstance autoboxes the boolean argument. A service declaring only a primitive
            // boolean parameter would not match, and the resulting NoSuchMethodException is logged
            // below.
            Constructor constructor = serviceClass.getDeclaredConstructor(new Class[]{Boolean.class, Context.class});
            constructor.setAccessible(true);
            bannerAdService = (BannerAdFactory) constructor.newInstance(debug,context);

        } catch (Exception e) {
            Log.w("FaceBookNativeAd","load FacebookNativeAdService failed!",e);
        }

    }


    @Override
    public BannerAdView createBannerAdView(Context context, BannerAdFactory.BannerSize bannerSize, String placementId) {

        // The no-ad expiry is a millisecond timestamp, with -1 meaning none. For example, with
        // expiry 1000 and now 900 no banner is returned, while at now 1000 the request passes
        // through.
        SharedPreferences preferences = context.getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);
        boolean isBuyRemoveAd =  preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        long noAdExpire = preferences.getLong("KEY_NO_AD_EXPIRE", -1);
        if (isBuyRemoveAd
                || (noAdExpire != -1 && System.currentTimeMillis() < noAdExpire)) {
            return null;
        }

        if(bannerAdService != null){
            return bannerAdService.createBannerAdView(context,bannerSize,placementId);
        }
        return null;
    }
}
