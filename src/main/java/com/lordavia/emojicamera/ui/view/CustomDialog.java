/*
 * A plain Dialog with a title, a message, an icon view and a single positive button, all built
 * from a fixed layout in the constructor. The setters write straight to the views, so they work
 * any time after construction. Pressing the button calls the stored listener with which set to 0
 * and then dismisses the dialog.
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
 * 自定义的Dialog
 */

public class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private ImageView iconView;
    private DialogInterface.OnClickListener positiveListener;


    public CustomDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_custom);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        iconView = (ImageView) findViewById(R.id.image);
        positiveButton.setOnClickListener(this);
    }


    /**
     * Call this before the button can be pressed, because onClick calls the listener without a
     * null check.
     */
    public void setPositiveButton(int resid, DialogInterface.OnClickListener listener) {
        positiveButton.setText(getContext().getString(resid));
        this.positiveListener = listener;
    }


    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_positive:
                // which is 0 here, not DialogInterface.BUTTON_POSITIVE (-1), so listeners that
                // check it must compare against 0. The listener runs before dismiss.
                positiveListener.onClick(CustomDialog.this, 0);
                dismiss();
                break;
        }
    }

    @Override
    public void setTitle(int resid) {
        titleView.setText(getContext().getString(resid));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
