/*
 * Shows a non-cancelable prize dialog that displays a coupon code read from the app's shared
 * preferences and lets the user copy it to the clipboard. showDialog removes any fragment already
 * tagged "AwardCouponDlg" and shows a new instance in the same transaction, so a repeat call
 * replaces the dialog instead of adding a second one. onCreateDialog builds the whole view: it
 * fills in the code and a congratulation line, wires OK to dismiss and Copy to the clipboard, and
 * wraps it all in a plain Dialog with the roller style.
 */
package com.lordavia.emojicamera.ui.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.ad.model.SmallPicAd;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.config.PreferenceKeys;
import com.lordavia.emojicamera.ui.application.MyApp;

/**
 * 中奖后的Dialog
 */

public class AwardCouponDialog extends DialogFragment {
    private TextView descView;
    private TextView couponCodeView;

    /**
     * Private, so callers go through showDialog, which also handles replacing an earlier dialog by
     * tag.
     */
    private static AwardCouponDialog newInstance() {
        AwardCouponDialog f = new AwardCouponDialog();
        return f;
    }

    public static AwardCouponDialog showDialog(FragmentManager fragmentManager, SmallPicAd smallPicAd) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Finding and removing the tagged fragment in the same transaction as show swaps out an
        // earlier dialog rather than stacking a second copy.
        AwardCouponDialog dlg0 = (AwardCouponDialog) fragmentManager.findFragmentByTag("AwardCouponDlg");
        if (dlg0 != null) {
            ft.remove(dlg0);
        }
        AwardCouponDialog fragment = AwardCouponDialog.newInstance();

        fragment.show(ft, "AwardCouponDlg");

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do nothing, so the OK button is the only way to close this
        // dialog.
        this.setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dlg_award_coupon,null);

        couponCodeView = (TextView) view.findViewById(R.id.coupon_code);
        SharedPreferences pref = MyApp.getAppContext().getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);
        // This is null when no code has been stored, and the code view then shows nothing.
        String couponCode = pref.getString("KEY_COUPON_CODE", null);
        couponCodeView.setText(couponCode);

        descView = (TextView) view.findViewById(R.id.desc);
        // The congratulation string is a format pattern, and the free-coupon label is inserted as
        // its first argument.
        descView.setText(String.format(getString(R.string.note_congratulation), getString(R.string.label_free_coupon)));

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //复制到剪贴板
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently in the view, so the clipboard gets exactly what the
                // user sees.
                cmb.setPrimaryClip(ClipData.newPlainText("coupon code", couponCodeView.getText()));
                Toast.makeText(getActivity(), R.string.note_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        Dialog builder = new Dialog(getActivity(), R.style.LuckyRollerFragmentDialog);
        builder.setContentView(view);
        return builder;
    }
}
