/*
 * A LinearLayout that stores a MediaViewListener. The listener interface declares no methods, and
 * the constructor is protected, so instances are created from this package or from subclasses.
 */
package com.lordavia.core.ad;

import android.content.Context;
import android.widget.LinearLayout;

public class MediaView extends LinearLayout {
    private MediaViewListener listener;

    protected MediaView(Context context){
        super(context);

    }

    public void setLordaviaMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
    }


    public interface MediaViewListener {

    }
}
