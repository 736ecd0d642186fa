/*
 * Shows a non-cancelable prize dialog whose body is a native ad view from NativeAdManager's
 * secondary list slot, with an OK button that dismisses it. showDialog replaces any fragment
 * tagged "AwardNativeAdDlg" with a new one. In onCreateDialog the ad can arrive two ways:
 * getAdView may return a view directly, or it may hand one to the ViewValidator callback. Both
 * paths clear the frame before adding the view, so the frame holds one ad at a time.
 */
package com.lordavia.emojicamera.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordavia.core.ad.model.BigPicAd;
import com.lordavia.core.ad.AdViewProvider.ViewValidator;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ad.NativeAdManager;

/**
 * 中奖后的Dialog
 */

public class AwardNativeAdDialog extends DialogFragment {
    private Button okButton;

    private static AwardNativeAdDialog newInstance() {
        AwardNativeAdDialog f = new AwardNativeAdDialog();
        f.setStyle(R.style.LuckyRollerFragmentDialog, 0);
        return f;
    }

    public static AwardNativeAdDialog showDialog(FragmentManager fragmentManager, BigPicAd bigPicAd) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardNativeAdDialog dlg0 = (AwardNativeAdDialog) fragmentManager.findFragmentByTag("AwardNativeAdDlg");
        if (dlg0 != null) {
            ft.remove(dlg0);
        }
        AwardNativeAdDialog fragment = AwardNativeAdDialog.newInstance();

        fragment.show(ft, "AwardNativeAdDlg");

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled, so only OK closes it.
        this.setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dlg_award_native_ad,null);

        FrameLayout adFrame = (FrameLayout) view.findViewById(R.id.frame_ad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //添加广告图
        View adView = NativeAdManager.getInstance().getAdView(NativeAdManager.secondaryListAd, new ViewValidator() {
            @Override
            public boolean validate(View adView) {
                // check for fragment attached
                if(isDetached()) {
                    return false;
                }
                // Clearing first stops a second ad delivery from being added on top of the first.
                adFrame.removeAllViews();
                adFrame.addView(adView);
                return true;
            }
        });
        // A null return means no ad was handed back here, so the frame stays empty unless the
        // validator fills it.
        if(adView != null){
            adFrame.removeAllViews();
            adFrame.addView(adView);
        }

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Dialog builder = new Dialog(getActivity(), R.style.LuckyRollerFragmentDialog);
        builder.setContentView(view);
        return builder;
    }
}
