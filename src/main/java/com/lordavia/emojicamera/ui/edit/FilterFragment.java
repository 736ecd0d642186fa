/*
 * Shows one thumbnail per entry of the fliters string array, each made from a reduced copy of
 * activity.mainBitmap passed with its index to PhotoProcessing.a. Tapping entry 0 shows the
 * original, and any other entry starts a FilterTask that runs PhotoProcessing.a on a copy in the
 * background and shows the returned bitmap. The fragment works directly on the EditImageActivity's
 * mainBitmap, mainImage, mode, bottomGallery and bannerFlipper. saveAndReturn moves the shown
 * result into mainBitmap, and returnToEditor resets the views and this panel's state.
 */
package com.lordavia.emojicamera.ui.edit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.activitys.DialogBaseActivity;
import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.lordavia.emojicamera.ui.view.DefaultDialog;
import com.lordavia.emojicamera.ui.view.TextImageView;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

/**
 * @description: 图片特效Fragment
 */
public class FilterFragment extends Fragment {
    /**
     * Filter panel. Previews run on copies, and activity.mainBitmap changes only in
     * saveAndReturn. When displayedBitmap == activity.mainBitmap (same reference), nothing is
     * pending.
     */
    public static final String TAG = FilterFragment.class.getName();
    private EditImageActivity activity;

    private View rootView; // 根view

    private View backButton;
    private LinearLayout filterGroup;// 模板特效列表

    /**
     * Holds either activity.mainBitmap or filteredBitmap; set by setDisplayedBitmap, the item
     * listener, FilterTask.onPostExecute and returnToEditor.
     */
    private Bitmap displayedBitmap;// 当前显示的特效bitmap
    /**
     * Latest non-null FilterTask result, held here until saveAndReturn makes it
     * activity.mainBitmap; an older result is recycled when a newer one arrives, and
     * returnToEditor sets this to null.
     */
    private Bitmap filteredBitmap;// 处理后的bitmap

    /**
     * Entry i labels the item whose index i is passed to PhotoProcessing.a; the item listener
     * treats index 0 as the original.
     */
    private String[] filterNames;

    /**
     * Every method dereferences activity; onAttach sets it again when the system re-creates the
     * fragment through the no-arg constructor.
     */
    public static FilterFragment newInstance(EditImageActivity activity) {
        FilterFragment fragment = new FilterFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (EditImageActivity) activity;
    }

    /**
     * Opened only by the back button while a result is displayed. OK goes through returnToEditor,
     * which leaves activity.mainBitmap as it was and drops the result; the Cancel listener is
     * empty, so the result stays on screen.
     */
    private void showSaveOptionsDialog() {
        final DefaultDialog mDialog = new DefaultDialog(activity);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setTitle(android.R.string.dialog_alert_title);
        mDialog.setMessage(getString(R.string.dialog_save_options));
        mDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnToEditor();
            }
        });
        mDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mDialog.show();
    }

    /**
     * 加载滤镜缩略图
     */
    private void loadFilterThumbnails() {
        filterNames = getResources().getStringArray(R.array.fliters);
        if (filterNames == null)
            return;
        final int len = filterNames.length;

        Bitmap thumb;
        TextImageView textImageView;
        // One LayoutParams object is shared by every item; the 10 margins are raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(10, 10, 10, 10);

        // Clears earlier items so that running onActivityCreated again does not append a second
        // set.
        filterGroup.removeAllViews();

        //创建缩略图
        Matrix matrix = new Matrix();
        // mainBitmap is scaled once by 0.4, and each item halves that again: a 1000x800 image
        // gives a 400x320 temp and 200x160 thumbnails. activity.mainBitmap must be non-null by
        // this point.
        matrix.setScale(0.4f, 0.4f);
        Bitmap temp = Bitmap.createBitmap(activity.mainBitmap, 0, 0, activity.mainBitmap.getWidth(), activity.mainBitmap.getHeight(), matrix, true);

        for (int i = 0; i < len; i++) {
            textImageView = new TextImageView(activity);
            // Each item gets its own half-size copy of temp, passed to PhotoProcessing.a with the
            // item's index; the returned bitmap is what the item shows.
            thumb = Bitmap.createScaledBitmap(temp, temp.getWidth() / 2, temp.getHeight() / 2, true);
            thumb = PhotoProcessing.a(thumb, i);
            textImageView.setImgBitmap(thumb);

            textImageView.setTypeName(filterNames[i]);
            filterGroup.addView(textImageView, layoutParams);
            textImageView.setTag(i);
            textImageView.setOnClickListener(new FilterItemClickListener());
        }
    }

    /**
     * 保存滤镜效果
     */
    public void saveAndReturn() {
        // Reference equality means no result is displayed, so the activity bitmap is left alone.
        // Otherwise filteredBitmap becomes activity.mainBitmap; returnToEditor then nulls
        // filteredBitmap, so onDestroy does not recycle the bitmap the activity now holds.
        if (displayedBitmap == activity.mainBitmap) {
            returnToEditor();
        } else {
            activity.mainBitmap = filteredBitmap;
            Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
            returnToEditor();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayedBitmap == activity.mainBitmap) {
                    returnToEditor();
                } else {
                    showSaveOptionsDialog();
                }
            }
        });

        // Runs after onCreateView, so filterGroup exists; it also needs activity.mainBitmap to be
        // set already.
        loadFilterThumbnails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_fliter, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        filterGroup = (LinearLayout) rootView.findViewById(R.id.fliter_group);
        return rootView;
    }

    /**
     * 退出特效,返回主页
     */
    public void returnToEditor() {
        // displayedBitmap becomes mainBitmap and filteredBitmap null, so the next back press
        // leaves directly. Mode 0 and bottomGallery page 0 replace the 2 and 2 set by
        // MainMenuFragment.showFilter, and showPrevious undoes its bannerFlipper.showNext.
        activity.mode = 0;
        displayedBitmap = activity.mainBitmap;
        filteredBitmap = null;
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);

        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));// 标题设置
    }

    /**
     * Must receive activity.mainBitmap when the panel opens, otherwise the reference checks
     * report a pending change.
     */
    public void setDisplayedBitmap(Bitmap bitmap) {
        displayedBitmap = bitmap;
    }

    @Override
    public void onDestroy() {
        // Only a result still held here is recycled; after saveAndReturn the field is null, so the
        // activity's bitmap is spared.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        super.onDestroy();
    }

    private final class FilterItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The index comes from the tag set in loadFilterThumbnails. Index 0 shows the original
            // with no background work and clears the pending state, while filteredBitmap is kept
            // until it is replaced or destroyed.
            int type = (Integer) v.getTag();
            if (type == 0) {
                activity.mainImage.setImageBitmap(activity.mainBitmap);
                displayedBitmap = activity.mainBitmap;
            } else
                new FilterTask().execute(type);
        }

    }

    /**
     * One task per tap. onPreExecute shows a loading dialog on the UI thread, doInBackground
     * builds the result off it, and onPostExecute or either cancel callback dismisses the dialog.
     */
    private final class FilterTask extends AsyncTask<Integer, Void, Bitmap> {
        private Dialog progressDialog;
        private Bitmap workingBitmap;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // A null result leaves the previous preview and displayedBitmap unchanged. The earlier
            // result is recycled only once a new one is ready to take its place on screen.
            if (result != null) {
                if(filteredBitmap != null && ! filteredBitmap.isRecycled()){
                    filteredBitmap.recycle();
                }
                filteredBitmap = result;
                activity.mainImage.setImageBitmap(filteredBitmap);
                displayedBitmap = filteredBitmap;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogBaseActivity.getLoadingDialog(getActivity(), R.string.applying_image,
                    false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            final int type = params[0];
            if (workingBitmap != null && !workingBitmap.isRecycled()) {
                workingBitmap.recycle();
            }
            // Reads activity.mainBitmap as it is when the task runs. copy(RGB_565, true) makes a
            // 16-bit copy without alpha, and createBitmap of that copy gives the bitmap passed to
            // PhotoProcessing.a, so mainBitmap itself is never handed over.
            workingBitmap = Bitmap.createBitmap(activity.mainBitmap
                    .copy(Bitmap.Config.RGB_565, true));

            return PhotoProcessing.a(workingBitmap, type);

        }
    }

}
