/*
 * Base activity that gives subclasses a ready-made modal progress dialog. The caller gets the
 * dialog unshown. A touch outside it never dismisses it, and the cancelable flag alone decides
 * whether Back can close it.
 */
package com.lordavia.emojicamera.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * 可弹出加载对话框的Activity
 */
public class DialogBaseActivity extends FragmentActivity {

    public static Dialog getLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog getLoadingDialog(Context context, int messageResId, boolean cancelable) {
        return getLoadingDialog(context, context.getString(messageResId), cancelable);
    }
}
