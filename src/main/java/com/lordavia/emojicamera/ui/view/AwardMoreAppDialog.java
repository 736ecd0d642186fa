/*
 * Shows a prize dialog that promotes another app with its name, description and icon, plus an
 * Install button that opens the app's store page. showDialog copies the fields it needs from a
 * DetailedAd into the fragment's argument bundle and replaces any fragment already tagged
 * "AwardMoreAppDlg". onCreateDialog reads those fields back to fill the layout. Because the data
 * sits in arguments rather than in the ad object, the framework returns the same values when it
 * recreates the fragment.
 */
package com.lordavia.emojicamera.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.ad.model.DetailedAd;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.share.StoreLauncher;

/**
 * 中奖后的Dialog
 */

public class AwardMoreAppDialog extends DialogFragment {
    private Button okButton;

    private Button installButton;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView appDescView;

    /**
     * Set from the arguments in onCreateDialog and read later by the Install click handler.
     */
    private String appUrl;
    private String appName;
    private String appDesc;
    /**
     * Passed to setImageResource, so it is treated as a drawable resource id.
     */
    private int appIcon;

    public static AwardMoreAppDialog newInstance() {
        AwardMoreAppDialog f = new AwardMoreAppDialog();
        f.setStyle(R.style.ContextMenuDialog, 0);
        return f;
    }

    public static AwardMoreAppDialog showDialog(Context context, FragmentManager fragmentManager, DetailedAd detailedAd) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardMoreAppDialog dlg0 = (AwardMoreAppDialog) fragmentManager.findFragmentByTag("AwardMoreAppDlg");
        if (dlg0 != null) {
            ft.remove(dlg0);
        }
        AwardMoreAppDialog fragment = AwardMoreAppDialog.newInstance();

        Bundle bundle = new Bundle();
        // The name is stored as a CharSequence and read back with getString in onCreateDialog.
        bundle.putCharSequence("ARG_APP_NAME", detailedAd.getTitle(context));
        // The icon slot is filled from getPriority(), and onCreateDialog passes that int to
        // setImageResource, so it has to be a valid drawable id.
        bundle.putInt("ARG_APP_ICON", detailedAd.getPriority());
        bundle.putString("ARG_APP_URL", detailedAd.getActionUrl());
        bundle.putString("ARG_APP_DESC", detailedAd.getSubtitle(context));
        fragment.setArguments(bundle);
        fragment.show(ft, "AwardMoreAppDlg");

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes showDialog set the arguments, because a fragment made by newInstance alone has
        // none. The keys must match the ones written there. A missing key gives null for the
        // strings and 0 for the icon.
        appName = getArguments().getString("ARG_APP_NAME");
        appDesc = getArguments().getString("ARG_APP_DESC");
        appIcon = getArguments().getInt("ARG_APP_ICON");
        appUrl = getArguments().getString("ARG_APP_URL");

        View view = View.inflate(getActivity(), R.layout.dlg_award_more_app, null);
        appNameView = (TextView) view.findViewById(R.id.app_name);
        appNameView.setText(appName);

        appDescView = (TextView) view.findViewById(R.id.app_desc);
        appDescView.setText(appDesc);

        appIconView = (ImageView) view.findViewById(R.id.app_icon);
        appIconView.setImageResource(appIcon);
        installButton = (Button) view.findViewById(R.id.btn_install);
        // Install leaves the dialog open. Only OK dismisses it, and since setCancelable is never
        // called, back presses can close it too.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开该应用在Market中的页面
                StoreLauncher.openMarketPage(getActivity(), appUrl);
            }
        });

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
