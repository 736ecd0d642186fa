/*
 * A Dialog with a title, a message, an optional icon and positive and negative buttons, all built
 * from one layout when it is constructed. Setters write straight to the views and store a listener
 * for each button. A click on either button calls that button's listener, with which set to 0 for
 * positive and 1 for negative, and then dismisses the dialog.
 */
package com.lordavia.emojicamera.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.emojicamera.R;

/**
 * 默认的Dialog
 */

public class DefaultDialog extends Dialog implements View.OnClickListener{

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Keeps the visibility the layout gives it until setIcon makes it visible.
     */
    private ImageView iconView;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;


    public DefaultDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        initViews();
    }

    protected void initViews(){
        setContentView(R.layout.default_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        iconView = (ImageView) findViewById(R.id.image);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setMessage(int resid) {
        messageView.setText(getContext().getString(resid));
    }

    /**
     * A listener must be set before the user can press this button, because onClick calls it
     * without a null check. The same holds for the positive button.
     */
    public void setNegativeButton(int resid, DialogInterface.OnClickListener listener) {
        negativeButton.setText(getContext().getString(resid));
        this.negativeListener = listener;
    }

    @Override
    public void setTitle(int resid) {
        titleView.setText(getContext().getString(resid));
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setIcon(int resid){
        iconView.setImageResource(resid);
        // Making the icon visible only when one is set means the layout's own visibility applies
        // otherwise.
        iconView.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int resid, DialogInterface.OnClickListener listener) {
        positiveButton.setText(getContext().getString(resid));
        this.positiveListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_positive:
                // which is 0 here rather than DialogInterface.BUTTON_POSITIVE (-1).
                positiveListener.onClick(DefaultDialog.this, 0);
                dismiss();
                break;
            case R.id.btn_negative:
                // which is 1 here rather than DialogInterface.BUTTON_NEGATIVE (-2), so listeners
                // must compare against 1, not the framework constant.
                negativeListener.onClick(DefaultDialog.this, 1);
                dismiss();
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
