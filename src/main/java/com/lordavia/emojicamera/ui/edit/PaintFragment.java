/*
 * Drawing panel for mode 6. startPaint switches the editor to page 6, flips the banner forward and
 * shows the paint overlay. backToMain undoes each of those steps and clears the strokes. Applying
 * runs a PaintRenderTask on mainBitmap: drawOverlay puts the overlay's strokes onto the picture
 * through the image matrix, and onProcessed installs the result and returns to the main menu. Only
 * one task is kept, in renderTask.
 */
package com.lordavia.emojicamera.ui.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.lordavia.emojicamera.ui.imageprocess.ImageRenderTask;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

/**
 * 涂鸦面板：在图片上的 paintView 里画，应用后把笔迹画到图片上
 */
public class PaintFragment extends Fragment {
    public static final String TAG = PaintFragment.class.getName();
    private EditImageActivity activity;
    private View rootView;
    private View backButton;
    private PaintRenderTask renderTask;

    public static PaintFragment newInstance(EditImageActivity activity) {
        PaintFragment fragment = new PaintFragment();
        // Gives the fragment its activity before it is attached. onAttach sets the same field
        // again whenever the fragment is attached.
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (EditImageActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_paint, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });
    }

    public void startPaint() {
        activity.mode = 6;
        // The pager page and mode must both be set to 6 so that the apply button reaches
        // savePaintImage.
        activity.bottomGallery.setCurrentItem(6);
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        // Each showNext here is matched by showPrevious in backToMain. Calling either one twice
        // leaves the banner on the wrong view.
        activity.bannerFlipper.showNext();
        activity.paintView.setVisibility(View.VISIBLE);
    }

    public void backToMain() {
        activity.mode = 0;
        activity.bottomGallery.setCurrentItem(0);
        // Clears the strokes so the next drawing session starts empty, whether this one was
        // applied or abandoned.
        activity.paintView.reset();
        activity.paintView.setVisibility(View.GONE);
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
    }

    public void savePaintImage() {
        // Cancels a render still pending, so only the latest apply can replace the picture.
        if (renderTask != null) {
            renderTask.cancel(true);
        }
        renderTask = new PaintRenderTask(activity);
        renderTask.execute(activity.mainBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a render still pending when the panel is destroyed.
        if (renderTask != null && !renderTask.isCancelled()) {
            renderTask.cancel(true);
        }
    }

    private final class PaintRenderTask extends ImageRenderTask {
        PaintRenderTask(EditImageActivity activity) {
            super(activity);
        }

        @Override
        public void onProcessed(Bitmap result) {
            // The rendered bitmap becomes the main picture, and the panel then closes as Back
            // would.
            activity.changeMainBitmap(result);
            backToMain();
        }

        /**
         * The strokes were drawn in view coordinates; imageMatrix maps them onto the picture.
         */
        @Override
        public void drawOverlay(Canvas canvas, Matrix imageMatrix) {
            canvas.drawBitmap(activity.paintView.getPaintBit(), imageMatrix, null);
        }
    }
}
