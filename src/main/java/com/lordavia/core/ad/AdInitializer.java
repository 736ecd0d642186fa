/*
 * One-time ad service setup that takes the Application, an app key and a debug flag.
 */
package com.lordavia.core.ad;

import android.app.Application;

/**
 * 广告初始化接口，没有初始化要求的广告不用实现
 */

public interface AdInitializer {

    void initService(Application application,String appKey,Boolean debug);

}
