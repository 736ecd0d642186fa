/*
 * Manages one interstitial ad per activity, and reports load, click and close events to a listener
 * registered per activity. initAd has to run for an activity before showAd, because requests are
 * only sent for activities that already have an SDK ad in interstitialAds. The flags adLoaded,
 * showWhenLoaded, loadingInProgress and retryCount are shared by all activities. showAd either
 * shows right away, or marks the show as pending and starts loading. The SDK callbacks then update
 * the flags, and notifyAdState shows the pending ad once loading succeeds.
 */
package com.lordavia.ad.service.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lordavia.core.ad.ActivityAdManager;
import com.lordavia.core.ad.AdLog;
import com.lordavia.core.ad.InterstitialAdProvider;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdService implements ActivityAdManager {

    private static String TAG = "InterstitialAd";
    private final String adUnitId;
    /**
     * Keyed by activity. Entries are added by initAd and dropped by activityDestroy.
     */
    private Map<Activity, InterstitialAd> interstitialAds = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<Activity, InterstitialAdProvider.InterstitialAdListener> listeners = new HashMap<>();
    private Context context;
    private boolean adLoaded = false;
    private boolean showWhenLoaded = false;
    private boolean loadingInProgress = false;
    /**
     * Counts the requests made in the current loading cycle. startLoading resets it to 1, and
     * onAdError allows one retry.
     */
    private int retryCount = 1;

    public InterstitialAdService(Context context, String adId) {
        this.context = context;
        adUnitId = adId;
    }

    private void startLoading(final Activity activity) {
        // Guards against starting a second request chain while one is still running. The flag is
        // cleared on success or after the final failure.
        if (!loadingInProgress) {
            loadingInProgress = true;
            retryCount = 1;
            requestInterstitial(activity);
        }
    }

    private void requestInterstitial(final Activity activity) {
        // With no SDK ad for the activity, nothing is requested and loadingInProgress stays true.
        if (interstitialAds.get(activity) != null) {
            if (interstitialAds.get(activity).isReady()) {
                adLoaded = true;
                // An ad that is already ready is reported at once, with no new network request.
                listeners.get(activity).onAdLoaded(adLoaded);
            } else {
                interstitialAds.get(activity).requestAd(adUnitId, new InterstitialAdListener(activity));
            }
        }
    }

    private void createInterstitialAd(Activity activity) {
        interstitialAds.put(activity, new InterstitialAd(context.getApplicationContext(), activity));
    }

    private void notifyAdState(Activity activity) {
        if (listeners.get(activity) != null) {
            listeners.get(activity).onAdLoaded(adLoaded);
            // A show requested during loading happens here, once. Clearing the flag first stops
            // the nested notifyAdState inside showLoadedAd from showing a second time.
            if (showWhenLoaded && adLoaded) {
                showWhenLoaded = false;
                showLoadedAd(activity);
            }
        }
    }

    private void notifySkipped(Activity activity) {
        if (listeners.get(activity) != null) {
            listeners.get(activity).onAdClosed();
        }
    }

    private void notifyClicked(Activity activity) {
        if (listeners.get(activity) != null) {
            listeners.get(activity).onAdClicked();
        }
    }

    @Override
    public void activityDestroy(Activity activity) {
        // Removing both entries keeps the maps from holding on to a destroyed activity.
        interstitialAds.remove(activity);
        listeners.remove(activity);
    }

    @Override
    public void initAd(Activity activity) {
        createInterstitialAd(activity);
    }

    @Override
    public void initInterstitialAd() {

    }

    public boolean isAdLoaded(Activity activity) {
        // This asks the SDK directly rather than reading adLoaded, so it can differ from the
        // shared flag.
        return interstitialAds.get(activity) == null ? false : interstitialAds.get(activity).isReady();
    }

    @Override
    public void registerInterstitialAdListener(Activity activity, InterstitialAdProvider.InterstitialAdListener listener) {
        listeners.put(activity, listener);
    }

    @Override
    public void showAd(Activity activity) {
        // adLoaded is shared, so an ad loaded for one activity counts as loaded for any activity
        // here.
        if (adLoaded) {
            showLoadedAd(activity);
        } else {
            showWhenLoaded = true;
            startLoading(activity);
        }
    }

    public void showLoadedAd(Activity activity) {
        if (interstitialAds.get(activity) != null) {
            InterstitialAd interstitialAd = interstitialAds.get(activity);
            if (interstitialAd.isReady()) {
                interstitialAd.show();
            }
            // adLoaded is reset even when the ad was not ready. Listeners then receive
            // onAdLoaded(false), so the next showAd starts a new load.
            adLoaded = false;
            notifyAdState(activity);
        }
    }

    private class InterstitialAdListener implements AdListener {

        private Activity activity;

        InterstitialAdListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdError(AdError adError) {
            // Each failure reports onAdLoaded(false) before deciding whether to retry.
            AdLog.warn("InterstitialAdService", String.format("InterstitialAd onAdFailedToLoad (%s)", adError.toString()));
            adLoaded = false;
            notifyAdState(activity);
            // 尝试更多次数
            if (retryCount <= 1) {
                AdLog.debugDefault("InterstitialAdService 加载重试");
                retryCount++;
                requestInterstitial(activity);
            } else {
                AdLog.debugDefault("InterstitialAdService 重试完成,没有请求道广告");
                loadingInProgress = false;
            }
        }

        @Override
        public void onAdEvent(AdEvent adEvent) {
            try {
                // Event type 1 is handled as a click and type 2 as the skip button. Every other
                // type is ignored.
                switch (adEvent.mType) {
                    case 1:
                        // 广告点击事件回调
                        Log.e(TAG, "ad click!");
                        notifyClicked(activity);
                        break;
                    case 2:
                        // 跳过按钮被点击回调
                        Log.e(TAG, "ad skip!");
                        notifySkipped(activity);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoaded() {
            AdLog.debug("InterstitialAdService", "onAdLoaded");
        }

        @Override
        public void onViewCreated(View view) {
            AdLog.error("InterstitialAdService", "ad is ready : ");
            // The SDK view being created is treated as the point where the ad is ready. That ends
            // the loading cycle and may trigger a pending show.
            adLoaded = true;
            loadingInProgress = false;
            notifyAdState(activity);
        }
    }
}
