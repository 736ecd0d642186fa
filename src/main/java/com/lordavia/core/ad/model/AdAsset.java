/*
 * Base ad entry: an integer code plus an icon and text. Each is taken from an object set on the
 * instance, or else resolved from a resource id when requested.
 */
package com.lordavia.core.ad.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class AdAsset {
    private Drawable icon;
    /**
     * AdConfigManager reads this as a weight. A value of 0 shares the leftover of the pick range,
     * and any other value gets a slice of width 1296000/code.
     */
    private int code;
    private String text;
    private int iconResId;

    private int textResId;

    public AdAsset(int code, int iconResId, int textResId) {
        this.code = code;
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    /**
     * Returns null when no drawable is set and either the resource id is 0 or context is null. On
     * API 21 and above it uses the overload that takes a theme, passing null.
     */
    public Drawable getIcon(Context context) {
        Drawable ret = null;
        if(icon!=null){
            ret = icon;
        }else{
            if(iconResId!=0 && context!=null){
                if (Build.VERSION.SDK_INT >= 21) {
                    ret = context.getResources().getDrawable(iconResId, null);
                } else {
                    ret = context.getResources().getDrawable(iconResId);
                }
            }
        }
        return ret;
    }

    public int getCode() {
        return code;
    }

    /**
     * Same fallback as getIcon: returns null when the id is 0 or context is null.
     */
    public String getText(Context context) {
        String ret = null;
        if(text!=null){
            ret = text;
        }else{
            if(textResId!=0 && context!=null){
                ret = context.getString(textResId);
            }
        }
        return ret;
    }
}
