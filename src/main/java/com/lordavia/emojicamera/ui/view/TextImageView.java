/*
 * A FrameLayout that inflates a fixed layout with an image and a small caption, and offers setters
 * that put a bitmap into the image and text into the caption.
 */
package com.lordavia.emojicamera.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.emojicamera.R;

/**
 * 带有小标题的图片
 */

public class TextImageView extends FrameLayout {
    private TextView typeNameView;
    private ImageView imageView;

    public TextImageView(Context context) {
        // Each constructor chains to the three-argument one, so initView runs once per instance.
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the inflated layout a child. The setters use the found
        // views with no null check, so the ids type and img must exist in that layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.text_image_view, this, true);
        typeNameView = (TextView) rootView.findViewById(R.id.type);
        imageView = (ImageView) rootView.findViewById(R.id.img);
    }

    public void setImgBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setTypeName(String string) {
        typeNameView.setText(string);
    }
}
