/*
 * Loads an ad service implementation by class name through reflection and forwards initialization
 * to it. Callers reach the shared instance through getInstance, call loadService to create the
 * delegate, then call initService. If loading failed or never ran, initService does nothing.
 */
package com.lordavia.emojicamera.ad;

import android.app.Application;

import com.lordavia.core.ad.AdInitializer;
import com.lordavia.core.ad.AdLog;

import java.lang.reflect.Constructor;

public class AdServiceLoader implements AdInitializer{
    private static AdServiceLoader instance;
    public AdServiceLoader(){

    }


    /**
     * 单例访问函数
     */
    public static final synchronized AdServiceLoader getInstance() {
        // Lazy creation happens under the class lock. The public constructor still lets other code
        // build separate instances, each with its own delegate.
        if (instance == null) {
            instance = new AdServiceLoader();
        }
        return instance;
    }

    private AdInitializer adService;

    @Override
    public void initService(Application application, String appId,Boolean isDebug) {
        if (adService != null) {
            adService.initService(application,appId,isDebug);
        }
    }

    public void loadService(){
        try{
            String adServiceClass = "com.lordavia.ad.service.AdService";
            // Both sides are the same literal, so this always holds and the xiaomi class is the
            // one loaded.
            if("version_xiaomi_free".equals("version_xiaomi_free")){
                adServiceClass = "com.lordavia.ad.service.xiaomi.AdService";
            }

            Class<?> InterstitialAdClass = Class.forName(adServiceClass);
            Constructor constructor = InterstitialAdClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Any failure, such as a missing class, no no-arg constructor or a wrong type, is
            // caught and logged, and adService keeps its previous value.
            adService = (AdInitializer)constructor.newInstance();

        }catch (Exception e){
            AdLog.warnWithThrowable("AdService","load InterstitialAdServiceImpl failed!",e);
        }
    }
}
