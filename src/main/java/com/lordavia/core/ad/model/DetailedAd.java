/*
 * AdAsset with a title, subtitle, priority and action URL. The title and subtitle use the same
 * fallback as icon and text: the object set on the instance first, then the resource.
 */
package com.lordavia.core.ad.model;

import android.content.Context;

public class DetailedAd extends AdAsset {
    private String title;
    private int titleResId;
    private String subtitle;
    private int subtitleResId;
    private int priority;
    private String actionUrl;

    public DetailedAd(int code, int iconResId, int textResId, int titleResId, int subtitleResId, int priority,
                      String actionUrl) {
        super(code, iconResId, textResId);
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.priority = priority;
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Unlike AdAsset.getText, context is not checked for null, so it must be non-null whenever
     * titleResId is nonzero. Returns null when the id is 0.
     */
    public String getTitle(Context context) {
        String ret = null;
        if(title!=null){
            ret = title;
        }else{
            if(titleResId!=0){
                ret = context.getString(titleResId);
            }
        }
        return ret;
    }

    /**
     * Same rule as getTitle, applied to subtitleResId.
     */
    public String getSubtitle(Context context) {
        String ret = null;
        if(subtitle!=null){
            ret = subtitle;
        }else{
            if(subtitleResId!=0){
                ret = context.getString(subtitleResId);
            }
        }
        return ret;
    }
}
