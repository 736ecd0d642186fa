/*
 * Loads a native ad service by reflection, defines the app's native ad slots sized to the screen,
 * and hands out ad views unless ads are disabled. loadNativeAdService stores the context and
 * builds the service, then configureAdSizes fills the static slot fields and registers each slot
 * with the service. getAdView uses the stored context and reads the ad-free preferences on every
 * call, so loadNativeAdService must have run first.
 */
package com.lordavia.emojicamera.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lordavia.core.ad.AdViewProvider;
import com.lordavia.core.ad.model.AdSlot;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.config.PreferenceKeys;

import java.lang.reflect.Constructor;

public class NativeAdManager implements AdViewProvider {
    private static NativeAdManager instance;
    private Context context;
    /**
     * Read at the start of loading and again when choosing slot layouts in configureAdSizes, so
     * set it before calling loadNativeAdService.
     */
    public static boolean useSmallAdLayout = true;

    private NativeAdManager() {

    }

    /**
     * the singleton access function.
     *
     * @return  the instance of NativeAdManager.
     */
    public static final synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }


    private AdViewProvider nativeAdService;

    /**
     * 通过反射加载原生广告服务，并初始化各个广告位
     *
     * @param debug 传给广告服务的调试开关
     * @param context 传给广告服务的context
     */
    public void loadNativeAdService(boolean debug, Context context) {
        this.context = context;
        try {
            String serviceClass = useSmallAdLayout ? "com.lordavia.ad.service.facebookad.NativeAdService"
                    : "com.lordavia.ad.service.NativeAdService";
            // The literals are equal, so the xiaomi service name always overrides the choice
            // above.
            if("version_xiaomi_free".equals("version_xiaomi_free")){
                serviceClass = "com.lordavia.ad.service.xiaomi.NativeAdService";
            }
            Class<?> serviceClazz =Class.forName(serviceClass);
            Constructor constructor = serviceClazz.getDeclaredConstructor(new Class[]{Boolean.class, Context.class});
            constructor.setAccessible(true);
            nativeAdService = (AdViewProvider) constructor.newInstance(debug,context);

        } catch (Exception e) {
            Log.w("LordaviaNativeAd","load FacebookNativeAdService failed!",e);
        }

        // This runs even when loading failed. The slots are still built, but addInitAd skips
        // registration while nativeAdService is null.
        configureAdSizes(context);
    }


    /**
     * These static slots are reassigned on each configureAdSizes call. Callers compare them by
     * reference, as getAdView does for secondaryListAd.
     */
    public static AdSlot splashAd;
    public static  AdSlot listAd;
    public static  AdSlot secondaryListAd;
    public static  AdSlot primaryListAd;

    private void configureAdSizes(Context context) {
        int defaultAdWidth;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.splash_ad_margin_top);
        // Screen height below the top margin, minus 2 px, is converted to dp and rounded. For
        // example, 1920 px with a 100 px margin at density 3 gives 1818/3 + 0.5 = 606.5, which
        // truncates to 606.
        int bottomAdHeight = (int) ((dm.heightPixels - topMargin - 2)/dm.density + 0.5);
        if(bottomAdHeight < 250){
        }

        if("version_xiaomi_free".equals("version_xiaomi_free")){
            // The branch condition is constant, so the width is always the screen width in pixels
            // minus the list margin in pixels.
            defaultAdWidth = dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.list_ad_margin);

        }else {
            // Adding 0.5 before truncation rounds to the nearest dp. For example, 1080 px at
            // density 2.625 gives 411.43 + 0.5, which truncates to 411, and the width becomes 395
            // after the later subtraction of 16.
            int totalWidthInDp = (int) (dm.widthPixels / dm.density + 0.5); // 将像素单位转换为dp单位
            // 如果宽度小于280dp，则使用280dp作为默认宽度
            if (totalWidthInDp < 280) {
                totalWidthInDp = 280;
            }
            // 如果宽度大于1200dp，则使用1200dp作为默认宽度
            if (totalWidthInDp > 1200) {
                totalWidthInDp = 1200;
            }

            defaultAdWidth = totalWidthInDp - 16;
        }

        if(useSmallAdLayout) {
            listAd = new AdSlot("", defaultAdWidth, 80);
            // primaryListAd refers to the same object as listAd, not a copy.
            primaryListAd = listAd;
            listAd.setLayout(R.layout.list_ad_small_view, AdSlot.AdType.TYPE_FACEBOOK_SMALL);
            addInitAd(listAd);

            secondaryListAd = new AdSlot("", 280, 80);
            secondaryListAd.setLayout(R.layout.list_ad_small_view, AdSlot.AdType.TYPE_FACEBOOK_SMALL);
            addInitAd(secondaryListAd);

            splashAd = new AdSlot("", 0, 0);
            splashAd.setLayout(R.layout.native_splash_facebook_ad, AdSlot.AdType.TYPE_FACEBOOK_ALL);
            addInitAd(splashAd);
        }else{
            listAd = new AdSlot("", defaultAdWidth, 80);
            primaryListAd = listAd;
            addInitAd(listAd);
            secondaryListAd = new AdSlot("", 280, 80);
            addInitAd(secondaryListAd);
        }
    }

    @Override
    public void addInitAd(AdSlot adSlot) {
        if(nativeAdService != null) {
            nativeAdService.addInitAd(adSlot);
        }
    }

    @Override
    public View getAdView(AdSlot adSlot,AdViewProvider.ViewValidator viewValidator){
        SharedPreferences preferences = context.getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);
        boolean isBuyRemoveAd =  preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        long noAdExpire = preferences.getLong("KEY_NO_AD_EXPIRE", -1);
        // 第二个列表广告位不受免广告期限制
        if (!isBuyRemoveAd && (secondaryListAd == adSlot || noAdExpire == -1 || System.currentTimeMillis() >= noAdExpire)){
                return nativeAdService != null ? nativeAdService.getAdView(adSlot, viewValidator) : null;
        }

        return null;
    }
}
