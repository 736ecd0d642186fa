/*
 * Nulls the static instance field of each listed ad class by reflection, then runs the Robolectric
 * application's onCreate again. Singletons held in those fields are therefore not carried over
 * from an earlier test. setStatic writes any static field, private ones included, through
 * setAccessible.
 */
package com.lordavia.emojicamera;

import com.lordavia.core.ad.config.AdConfigManager;
import com.lordavia.emojicamera.ad.AdServiceLoader;
import com.lordavia.emojicamera.ad.BannerAdManager;
import com.lordavia.emojicamera.ad.InterstitialAdManager;
import com.lordavia.emojicamera.ad.NativeAdManager;
import com.lordavia.emojicamera.ad.SplashAdManager;
import com.lordavia.emojicamera.ui.application.MyApp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The app's singletons outlive Robolectric's application of one test: drop them and start the app again. */
public final class TestApp {
    public static MyApp restart() throws Exception {
        for (Class<?> c : new Class<?>[]{AdServiceLoader.class, SplashAdManager.class, InterstitialAdManager.class,
                NativeAdManager.class, BannerAdManager.class, AdConfigManager.class}) {
            // Every class listed must declare a static field named instance, or getDeclaredField
            // throws NoSuchFieldException.
            setStatic(c, "instance", null);
        }
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // onCreate runs only after the fields are cleared, so the restart begins from empty
        // singletons.
        app.onCreate();
        return app;
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
