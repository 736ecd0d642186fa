/*
 * Sets up process-wide state each time the app process starts. onCreate publishes a static
 * application context and a main-thread handler, starts the image loader and the ad services, and
 * hands a weighted prize list to AdConfigManager. The static flavour checks compare fixed string
 * literals, so their results never change at runtime. A static four-thread pool is shared through
 * getExecutor, and an instance flag records whether the app is active.
 */
package com.lordavia.emojicamera.ui.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.lordavia.core.ad.AdLog;
import com.lordavia.core.ad.config.AdConfigManager;
import com.lordavia.core.ad.model.AdAsset;
import com.lordavia.core.ad.model.BigPicAd;
import com.lordavia.core.ad.model.DetailedAd;
import com.lordavia.core.ad.model.NativeAd;
import com.lordavia.core.ad.model.SmallPicAd;
import com.lordavia.core.ad.model.TimedAd;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ad.AdServiceLoader;
import com.lordavia.emojicamera.ad.BannerAdManager;
import com.lordavia.emojicamera.ad.InterstitialAdManager;
import com.lordavia.emojicamera.ad.NativeAdManager;
import com.lordavia.emojicamera.ad.SplashAdManager;
import com.lordavia.emojicamera.config.PreferenceKeys;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApp extends Application {

    public static boolean isGooglePlayPro(){
        // Compares two different literals, so this returns false; of the three flavour checks only
        // isXiaomiFree returns true.
        return "version_xiaomi_free".equals("version_google_play_pro");
    }

    public static boolean isXiaomiFree(){
        return "version_xiaomi_free".equals("version_xiaomi_free");
    }

    public static boolean isHuaweiFree(){
        return "version_xiaomi_free".equals("version_huawei_free");
    }

    public static boolean isAnyMarketAllowed(){
        // Returns true because the isXiaomiFree literal comparison is fixed.
        return isXiaomiFree() || isHuaweiFree();
    }

    /**
     * Null until onCreate assigns it, so getAppContext returns null if it is called before then.
     */
    private static Context appContext;
    public static int MODE_PAGE_LIMIT = 10;
    public static int MODE_NONE = 0;
    public static int MODE_SELECT = 1;
    /**
     * Created in onCreate, which runs on the main thread, so the no-argument Handler binds to the
     * main looper.
     */
    private static Handler mainHandler;
    /**
     * Built when the class loads and not shut down here; its four threads serve every caller of
     * getExecutor, and further tasks queue until a thread frees up.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    public static Context getAppContext(){
        return appContext;
    }

    public static ExecutorService getExecutor(){
        return executor;
    }

    /**
     * Starts true for each new instance and changes only through activate and deactivate.
     */
    private boolean active = true;

    public void activate(){
        active = true;
    }

    public boolean isActive(){
        return active;
    }

    public void deactivate(){
        active = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //关闭广告日志
        AdLog.setEnabled(false);
        // Both statics are set before any library setup below, so getAppContext already returns
        // this application during those calls.
        mainHandler=new Handler();
        appContext = this;


        //贴图列表的图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        //加载并初始化广告服务
        AdServiceLoader.getInstance().loadService();
        // Follows loadService on the same singleton, the same load-then-init order used below for
        // the interstitial manager.
        AdServiceLoader.getInstance().initService(this, "YOUR_MI_APP_ID", false);

        SplashAdManager.getInstance().loadSplashAdService(this, "YOUR_SPLASH_APP_KEY");

        InterstitialAdManager.getInstance().loadAdService(this, "");
        //初始化插屏广告
        InterstitialAdManager.getInstance().initInterstitialAd();

        NativeAdManager.getInstance().loadNativeAdService(false, this);
        BannerAdManager.getInstance().loadBannerService(false, this);

        //大转盘的奖项：code 为权重，每项占 1296000/code，code 为 0 的平分剩余部分
        List<AdAsset> prizes = Arrays.asList(
                new TimedAd(0, R.drawable.ic_prize_no_ad, R.string.prize_no_ad_hour, 3600000L),
                new SmallPicAd(8, R.drawable.ic_prize_coupon, R.string.label_free_coupon),
                new DetailedAd(4, R.drawable.ic_prize_pro, R.string.prize_pro_app, R.string.pro_app_name,
                        R.string.pro_app_desc, R.drawable.ic_prize_pro, "com.lordavia.pro.emojiphotomaker"),
                new BigPicAd(6, R.drawable.ic_prize_ad, R.string.prize_sponsored),
                new NativeAd(12, R.drawable.ic_prize_mystery, R.string.prize_mystery, Arrays.<AdAsset>asList(
                        new TimedAd(2, R.drawable.ic_prize_no_ad, R.string.prize_no_ad_day, 86400000L),
                        new BigPicAd(0, R.drawable.ic_prize_ad, R.string.prize_sponsored))),
                new TimedAd(0, R.drawable.ic_prize_no_ad, R.string.prize_no_ad_day, 86400000L));
        // The prize list, including the nested list inside the NativeAd entry, is passed with the
        // app's private preferences file and the coupon config URL string. In the TimedAd entries
        // 86400000L is 24 times 3600000L, in step with their hour and day label strings.
        AdConfigManager.getInstance().init(this, getSharedPreferences(PreferenceKeys.preferenceFileName, MODE_PRIVATE),
                getString(R.string.coupon_config_url), "KEY_COUPON_CODE", prizes);


    }
}
