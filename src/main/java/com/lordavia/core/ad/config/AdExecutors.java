/*
 * Holds one process-wide pool of four threads, created when the class loads, which AdConfigManager
 * uses for config fetches.
 */
package com.lordavia.core.ad.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdExecutors {
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ExecutorService getExecutor(){
        return executor;
    }
}
