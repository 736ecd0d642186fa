/*
 * Drives three image channels, stored as brightness, contrast and saturation, with a single
 * slider, and commits the result as the activity's main bitmap. Each channel keeps its own saved
 * value. mode picks which channel the slider drives, and it is switched by the cycling buttons in
 * the flipper or by the popup items. Releasing the slider stores the value, passes it to the
 * processor and shows processor.d(mode) as the new currentBitmap. currentBitmap is compared by
 * reference with mainBitmap to tell whether anything changed: when nothing has, back and commit
 * just reset; otherwise back asks for confirmation and commit runs ApplyEnhanceTask.
 */
package com.lordavia.emojicamera.ui.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.lordavia.emojicamera.ui.view.DefaultDialog;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

public class EnhanceFragment extends Fragment implements View.OnClickListener{
    public final static String TAG = EnhanceFragment.class.getName();
    private View rootView;
    private EditImageActivity editActivity;
    private com.xinlan.imageeditlibrary.editimage.a.a processor;
    private View backButton;
    /**
     * Latest output of processor.d. resetEnhancement clears it, and onDestroy recycles it if it is
     * still set.
     */
    private Bitmap previewBitmap;
    /**
     * The bitmap that commit would apply. If it is the same reference as mainBitmap, nothing has
     * changed since the last reset.
     */
    private Bitmap currentBitmap;
    /**
     * These hold the last released slider value for each channel and start, like the slider, at
     * the neutral 128.
     */
    public int brightness = 128;
    public int contrast = 128;
    public int saturation = 128;
    // 0 = brightness, 1 = contrast, 2 = saturation, -1 = none
    private int mode = 0;
    /**
     * Last slider value reported by onProgressChanged, including values set in code through
     * setProgress. It reaches the processor only when the slider is released.
     */
    private int progress;

    public SeekBar seekBar;
    public ViewFlipper flipper;
    private View brightnessBtn;
    private View contrastBtn;
    private View saturationBtn;

    private PopupWindow popup;
    private View popupView;



    public static EnhanceFragment newInstance(EditImageActivity activity) {
        EnhanceFragment fragment = new EnhanceFragment();
        fragment.editActivity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        editActivity = (EditImageActivity) activity;
    }

    private void showSaveDialog(){
        DefaultDialog dialog = new DefaultDialog(editActivity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(getString(R.string.dialog_save_options));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetEnhancement();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialog.show();
    }

    public void showPopup(){
        // A zero height means the view has not been measured yet. measure(0, 0) passes UNSPECIFIED
        // specs, so the view takes its natural size.
        if(popupView.getMeasuredHeight() == 0){
            popupView.measure(0, 0);
        }
        int[] location = new int[2];
        editActivity.bottomGallery.getLocationOnScreen(location);
        // Places the popup's top at the gallery's top edge minus the popup's height, so it sits
        // just above the gallery. For example, a gallery top at 1500 and a popup height of 200
        // give y = 1300.
        popup.showAtLocation(editActivity.bottomGallery,0,0, location[1] - popupView.getMeasuredHeight());
    }

    private class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EnhanceFragment.this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // With mode -1 no channel is active, and releasing the slider changes nothing.
            switch (mode){
                case 0:
                    brightness = progress;
                    processor.b(progress);
                    break;
                case 1:
                    contrast = progress;
                    processor.c(progress);
                    break;
                case 2:
                    saturation = progress;
                    processor.a(progress);
                    break;
                default: return;
            }

            // The processed preview becomes currentBitmap, so commit and the back button now see a
            // change.
            previewBitmap = processor.d(mode);
            editActivity.mainImage.setImageBitmap(previewBitmap);
            currentBitmap = previewBitmap;
        }
    }

    /**
     * Only stores the bitmap; refreshPreview must follow before the processor works on it.
     */
    public void setCurrentBitmap(Bitmap bitmap){
        currentBitmap = bitmap;
    }

    /**
     * Rebuilds the processor on the bitmap just set and shows it.
     */
    public void refreshPreview(){
        processor = new com.xinlan.imageeditlibrary.editimage.a.a(currentBitmap);
        editActivity.mainImage.setImageBitmap(currentBitmap);
    }

    public void commitEnhancement(){
        // The same reference means there has been no slider release since the last reset, so there
        // is nothing to commit.
        if(currentBitmap == editActivity.mainBitmap) resetEnhancement();
        else{
            new ApplyEnhanceTask().execute(currentBitmap);
        }
    }

    private final class ApplyEnhanceTask extends AsyncTask<Bitmap, Void, Bitmap>{
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = EditImageActivity.getLoadingDialog(getActivity(), R.string.applying_image, false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Returns the currentBitmap field as it stands when the background step runs, not the
            // argument passed to execute.
            return currentBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if(result != null) {
                // After the swap, resetEnhancement sets currentBitmap to this same object, so a
                // second commit finds no change.
                editActivity.mainBitmap = result;
                Toast.makeText(editActivity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
                resetEnhancement();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            progressDialog.dismiss();
        }

    }

    public void resetEnhancement() {
        currentBitmap = editActivity.mainBitmap;
        // Clearing previewBitmap keeps onDestroy from recycling a bitmap that may now be the main
        // bitmap.
        previewBitmap = null;
        editActivity.mode = 0;
        editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
        editActivity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        editActivity.mainImage.setScaleEnabled(true);
        editActivity.bottomGallery.setCurrentItem(0);
        editActivity.mainImage.setScaleEnabled(true);
        editActivity.bannerFlipper.showPrevious();
        if(popup != null) popup.dismiss();
        editActivity.titleView.setText(getString(R.string.edit));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unchanged image closes at once; otherwise the dialog's OK discards the
                // adjustments through resetEnhancement.
                if (currentBitmap == editActivity.mainBitmap){
                    resetEnhancement();
                }else {
                    showSaveDialog();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekChangeListener());

        brightnessBtn.setOnClickListener(new ModeClickListener());
        contrastBtn.setOnClickListener(new ModeClickListener());
        saturationBtn.setOnClickListener(new ModeClickListener());
        editActivity.mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popup != null){
                    popup.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.brightness).setOnClickListener(this);
        popupView.findViewById(R.id.contrast).setOnClickListener(this);
        popupView.findViewById(R.id.saturation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // mode is set to -1 first, so a view with none of the three ids leaves no channel active.
        // For a known id, the slider jumps to that channel's saved value.
        mode = -1;
        switch(view.getId()){
            case R.id.brightness:{
                seekBar.setProgress(brightness);
                mode = 0;
                break;
            }
            case R.id.contrast:{
                seekBar.setProgress(contrast);
                mode = 1;
                break;
            }
            case R.id.saturation:{
                seekBar.setProgress(saturation);
                mode = 2;
                break;
            }
        }
    }

    private class ModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each button advances the flipper and moves to the next channel in the cycle 0, 1, 2,
            // 0. For example, pressing brightnessBtn selects contrast (mode 1) and loads
            // contrast's saved value.
            mode = -1;
            if (v == brightnessBtn) {
                flipper.showNext();
                seekBar.setProgress(contrast);
                mode = 1;
            } else if (v == contrastBtn) {
                flipper.showNext();
                seekBar.setProgress(saturation);
                mode = 2;
            } else if (v == saturationBtn) {
                flipper.showNext();
                seekBar.setProgress(brightness);
                mode = 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enhance, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        brightnessBtn = rootView.findViewById(R.id.brightness_btn);
        contrastBtn = rootView.findViewById(R.id.contrast_btn);
        saturationBtn = rootView.findViewById(R.id.saturation_btn);
        seekBar = (SeekBar)rootView.findViewById(R.id.enhance_seekbar);
        flipper = (ViewFlipper)rootView.findViewById(R.id.enhance_flipper);
        flipper.setInAnimation(editActivity, R.anim.in_bottom_to_top);
        flipper.setOutAnimation(editActivity, R.anim.out_bottom_to_top);
        // Sets the slider to 128, the value each channel starts at.
        seekBar.setProgress(128);
        // currentBitmap is still null here unless setCurrentBitmap ran before the view was
        // created, because newInstance does not set it.
        processor = new com.xinlan.imageeditlibrary.editimage.a.a(currentBitmap);

        popupView = LayoutInflater.from(editActivity).inflate(R.layout.view_enhance_item, null);
        // The popup spans the full width, and showPopup positions it above the bottom gallery.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.popwin_anim_style);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Because resetEnhancement clears this field, only a preview that was never committed or
        // discarded is still referenced here.
        if(previewBitmap != null && !previewBitmap.isRecycled()) previewBitmap.recycle();
        super.onDestroy();
    }
}
