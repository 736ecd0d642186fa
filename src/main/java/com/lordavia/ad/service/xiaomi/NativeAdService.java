/*
 * Supplies native feed ad views for ad slots. Slots are tracked in pendingAds and matched by
 * equality. getAdView returns a view that a slot already holds, or registers the caller's
 * validator. Either way it starts a new SDK load for that slot. When an SDK view is built, it goes
 * straight to a waiting validator, or else it is stored in the slot for the next getAdView call.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lordavia.core.ad.AdViewProvider;
import com.lordavia.core.ad.model.AdSlot;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.StandardNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.ArrayList;
import java.util.List;

public class NativeAdService implements AdViewProvider {
    private static String TAG = "NativeAdService";
    private final boolean debug;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public NativeAdService(Boolean debug, Context context) {
        this.debug = debug;
        this.context = context;
    }

    /**
     * Matching uses AdSlot.equals through contains and indexOf. An equal slot passed in later is
     * swapped for the stored instance.
     */
    private List<AdSlot> pendingAds;

    {
        pendingAds = new ArrayList<>();
    }

    @Override
    public void addInitAd(AdSlot adSlot) {
        // Equal slots are stored only once.
        if (!pendingAds.contains(adSlot)) {
            pendingAds.add(adSlot);
        }
    }

    @Override
    public View getAdView(AdSlot slot, ViewValidator listener) {
        if (pendingAds.contains(slot)) {
            // From here on the stored slot is used, so the view and listener live on the instance
            // the load callback writes to.
            slot = pendingAds.get(pendingAds.indexOf(slot));
            View adView = slot.consumeAdView();
            // A new load starts even when a ready view is returned, so the slot is refilled for
            // the next request.
            loadNativeAd(slot);
            if (adView == null) {
                slot.setListener(listener);
            } else {
                return adView;
            }


        } else {
            slot.setListener(listener);
            pendingAds.add(slot);
            loadNativeAd(slot);
        }

        // A null return means the view will arrive later through the validator registered on the
        // slot.
        return null;
    }

    public void removeLordaviaNativeADListener(AdSlot slot) {
        // Once the listener is cleared, a view that finishes loading stays in the slot instead of
        // being delivered.
        slot.setListener(null);
    }

    private void loadNativeAd(final AdSlot slot) {

            // Each load creates its own feed ad object, and the callbacks below capture it.
            final StandardNewsFeedAd adView = new StandardNewsFeedAd(context);
            try {
                adView.requestAd(slot.getPlacementId(), 1, new NativeAdListener() {
                    @Override
                    public void onNativeInfoFail(AdError adError) {
                        Log.e(TAG, "onNativeInfoFail e : "+ adError);

                    }

                    @Override
                    public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
                        // only the first returned ad is used
                        final NativeAdInfoIndex infoIndex = list.get(0);
                        // The slot's weight is passed to the SDK together with the chosen ad when
                        // the view is built.
                        adView.buildViewAsync(infoIndex, slot.getWeight(), new AdListener() {
                            @Override
                            public void onAdError(AdError adError) {
                                Log.e(TAG, "error : remove all views");
                            }

                            @Override
                            public void onAdEvent(AdEvent adEvent) {
                                if (adEvent.mType == 1) {
                                    Log.d(TAG, "ad has been clicked!");
                                } else if (adEvent.mType == 2) {
                                    Log.d(TAG, "x button has been clicked!");
                                } else if (adEvent.mType == 0) {
                                    Log.d(TAG, "ad has been showed!");
                                }
                            }

                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onViewCreated(View view) {
                                Log.e(TAG, "onViewCreated");
                                slot.setAdView(view);
                                // A waiting validator gets the view through consumeAdView and is
                                // then cleared, so it fires only once. With no validator, the view
                                // stays stored in the slot.
                                if (slot.getListener() != null) {
                                    slot.getListener().validate(slot.consumeAdView());
                                    slot.setListener(null);
                                    slot.setLoaded(false);
                                } else {
                                    slot.setLoaded(false);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

    }
}
