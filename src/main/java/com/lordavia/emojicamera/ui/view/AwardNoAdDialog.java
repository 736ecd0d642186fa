/*
 * Shows a prize dialog with just a congratulation line and an OK button. showDialog takes the text
 * from a TimedAd, stores it in the argument bundle under ARG_TITLE, and replaces any fragment
 * tagged "AwardNoAdDlg". onCreateDialog reads the text back and formats it into the congratulation
 * string.
 */
package com.lordavia.emojicamera.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lordavia.core.ad.model.TimedAd;
import com.lordavia.emojicamera.R;

/**
 * 中奖后的Dialog
 */

public class AwardNoAdDialog extends DialogFragment {
    private TextView descView;

    private static AwardNoAdDialog newInstance() {
        AwardNoAdDialog f = new AwardNoAdDialog();
        f.setStyle(R.style.ContextMenuDialog, 0);
        return f;
    }

    public static AwardNoAdDialog showDialog(Context context, FragmentManager fragmentManager, TimedAd timedAd) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardNoAdDialog dlg0 = (AwardNoAdDialog) fragmentManager.findFragmentByTag("AwardNoAdDlg");
        if (dlg0 != null) {
            ft.remove(dlg0);
        }
        AwardNoAdDialog fragment = AwardNoAdDialog.newInstance();

        Bundle bundle = new Bundle();
        // Only the ad's text is kept, and the TimedAd itself is not stored on the fragment.
        bundle.putString("ARG_TITLE", timedAd.getText(context));

        fragment.setArguments(bundle);

        fragment.show(ft, "AwardNoAdDlg");

        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dlg_award_no_ad,null);

        descView = (TextView) view.findViewById(R.id.desc);

        // Needs the arguments set by showDialog. The value is null if the key is missing, and
        // either way it becomes the first argument of the congratulation pattern.
        String text = getArguments().getString("ARG_TITLE");

        descView.setText(String.format(getString(R.string.note_congratulation), text));

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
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
