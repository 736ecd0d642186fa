/*
 * Rotation panel for mode 4. Moving the seek bar sets the angle of the rotate preview view.
 * Applying reads that angle back, rotates mainBitmap by it and returns to the main menu.
 * backToMain hides the preview, shows the main image again and flips the banner back.
 */
package com.lordavia.emojicamera.ui.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

/**
 * 旋转面板：拖动 rotateBar 转动 rotateImage，应用后按该角度转动主图
 */
public class RotateFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = RotateFragment.class.getName();
    private EditImageActivity activity;
    private View rootView;
    private View backButton;
    public SeekBar rotateBar;

    public static RotateFragment newInstance(EditImageActivity activity) {
        RotateFragment fragment = new RotateFragment();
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
        rootView = inflater.inflate(R.layout.fragment_edit_image_rotate, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        rotateBar = (SeekBar) rootView.findViewById(R.id.rotate_bar);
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
        rotateBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards every change, whether from the user or from code, so the preview always matches
        // the bar.
        activity.rotateImage.setRotateAngle(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void applyRotateImage() {
        int angle = activity.rotateImage.getRotateAngle();
        // Multiples of 360, including 0, leave the picture unchanged, so no bitmap is made and no
        // toast is shown.
        if (angle % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap bitmap = activity.mainBitmap;
            // The result fits the rotated bounds and grows to hold them. A 100x50 picture gives
            // 50x100 at 90 degrees and about 106x106 at 45 degrees. Filtering is on to smooth the
            // edges.
            activity.changeMainBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the picture changed, so applying at angle 0 just closes the panel.
        backToMain();
    }

    public void backToMain() {
        activity.mode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.rotateImage.setVisibility(View.GONE);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
    }
}
