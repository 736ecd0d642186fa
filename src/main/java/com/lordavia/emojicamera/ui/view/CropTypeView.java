/*
 * A LinearLayout that inflates a fixed layout holding a caption and an icon, and offers setters
 * for the icon, the caption text and the caption color.
 */
package com.lordavia.emojicamera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.emojicamera.R;

/**
 * 裁剪类型
 */

public class CropTypeView extends LinearLayout {
    private TextView typeNameView;
    private ImageView typeImageView;

    public CropTypeView(Context context) {
        // Each constructor chains to the three-argument one, so the layout is inflated whichever
        // constructor the framework or code calls.
        this(context, null);
    }

    public CropTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view adds the inflated layout as a child, and the lookups below search
        // inside it. The setters use those views with no null check, so the ids must exist in the
        // layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_crop_type, this, true);
        typeNameView = (TextView) rootView.findViewById(R.id.crop_type_txt);
        typeImageView = (ImageView) rootView.findViewById(R.id.crop_type_img);
    }

    public void setImageResource(int resId) {
        typeImageView.setImageResource(resId);
    }

    public void setTextColor(int color) {
        typeNameView.setTextColor(color);
    }

    public void setTypeName(String string) {
        typeNameView.setText(string);
    }
}
