package com.lordavia.core.ad;

import android.widget.LinearLayout;

/**
 * Holds a listener only; the listener interface declares no callbacks.
 */
public class MediaView extends LinearLayout {
    private MediaViewListener listener;

    protected MediaView(){
        // Passes a null Context to the layout constructor.
        super(null);

    }

    public void setLordaviaMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
    }


    public interface MediaViewListener {

    }
}
