/*
 * Shows a row of aspect-ratio buttons for the activity's crop panel and applies the chosen crop.
 * onCreateView loads a bitmap derived from mainBitmap into the panel, starts it with no fixed
 * ratio and builds one button per entry in the static ratios list. Clicking a button moves the
 * highlight and sets the panel's ratio. applyCrop takes the cropped image on the calling thread
 * and passes it to ApplyCropTask, whose onPostExecute makes it the main bitmap. Both that path and
 * the back button return the activity to its main edit state through cancelCrop.
 */
package com.lordavia.emojicamera.ui.edit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.lordavia.emojicamera.ui.view.CropTypeView;
import com.xinlan.imageeditlibrary.editimage.b.a;
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel of crop ratio buttons driving the activity's crop view. editActivity and cropView come
 * from newInstance, and from onAttach when the system re-creates the fragment.
 */
public class CropFragment extends Fragment{
    public final static String TAG = CropFragment.class.getName();
    private View rootView;
    private EditImageActivity editActivity;
    public CropImageView cropView;
    private View backButton;
    private LinearLayout ratioListGroup;
    public CropTypeView selectedItem;

    private List<CropTypeView> itemViews = new ArrayList<>();
    /**
     * Static and filled once by the static block, so every instance shares the same six entries.
     * buildRatioItems indexes ratioIcons and ratioLabels by the same position, so all three must
     * keep the same length and order.
     */
    private static List<a> ratios = new ArrayList<>();
    public static int highlightColor;
    public static int normalColor;
    private RatioClickListener itemClickListener = new RatioClickListener();

    private int[] ratioIcons = {R.drawable.crop_free, R.drawable.crop_1_1, R.drawable.crop_3_4, R.drawable.crop_4_3, R.drawable.crop_9_16, R.drawable.crop_16_9};
    /**
     * Index 0 is not read; that button's label comes from R.string.crop_free instead.
     */
    private String[] ratioLabels = {"",  "1:1", "3:4", "4:3", "9:16", "16:9"};
    static{
        // Entry 0 pairs with the free-crop icon. The click listener turns the fixed ratio off for
        // any entry whose a() returns -1.
        ratios.add(new a(-1, -1));
        ratios.add(new a(10, 10));
        ratios.add(new a(30, 40));
        ratios.add(new a(40, 30));
        ratios.add(new a(90, 160));
        ratios.add(new a(160, 90));
        highlightColor = Color.YELLOW;
        normalColor = Color.WHITE;
    }

    public static CropFragment newInstance(EditImageActivity activity) {
        CropFragment fragment = new CropFragment();
        fragment.editActivity = activity;
        fragment.cropView = activity.cropPanel;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        editActivity = (EditImageActivity) activity;
        cropView = editActivity.cropPanel;
    }

    private void buildRatioItems(){
        // Clears earlier buttons, so rebuilding after the view is re-created does not add the
        // items a second time.
        ratioListGroup.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // LayoutParams margins are in pixels, so this 20 px gap looks larger or smaller depending
        // on screen density.
        params.leftMargin = 20;
        params.rightMargin = 20;

        int count = ratios.size();
        for(int i=0; i<count; i++){
            CropTypeView item = new CropTypeView(editActivity);
            item.setTextColor(normalColor);

            if(i == 0) item.setTypeName(getString(R.string.crop_free));
            else item.setTypeName(ratioLabels[i]);
            item.setImageResource(ratioIcons[i]);

            itemViews.add(item);
            ratioListGroup.addView(item, params);
            item.setTag(i);
            // Item 0 starts selected, which matches setFixedAspectRatio(false) in onCreateView.
            if(i == 0) selectedItem = item;
            ratios.get(i).a(i);
            item.setTag(ratios.get(i));
            item.setOnClickListener(itemClickListener);
        }
        selectedItem.setTextColor(highlightColor);
    }

    private final class RatioClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            CropTypeView newSelected = (CropTypeView)v;
            // The old item is dimmed before selectedItem moves, so only the tapped item stays
            // highlighted.
            CropFragment.this.selectedItem.setTextColor(normalColor);
            a ratio = (a)v.getTag();
            CropFragment.this.selectedItem = newSelected;
            CropFragment.this.selectedItem.setTextColor(highlightColor);
            // A fixed entry enables fixing and then passes both values to the panel; for example,
            // the "16:9" button's entry was built as new a(160, 90).
            if(ratio.a() == -1){
                cropView.setFixedAspectRatio(false);
            }else {
                cropView.setFixedAspectRatio(true);
                cropView.a(ratio.a(), ratio.b());
            }
        }
    }

    /**
     * The crop itself happens in applyCrop; doInBackground only passes the bitmap through, so this
     * task shows a loading dialog and defers the swap to onPostExecute.
     */
    private final class ApplyCropTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogBaseActivity.getLoadingDialog(getActivity(), R.string.applying_image, false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null crop only closes the dialog and leaves the crop panel open.
            if (result != null) {
                // Releases the old main bitmap's pixels before it is replaced. The checks skip a
                // bitmap that is absent or already recycled.
                if(editActivity.mainBitmap != null && !editActivity.mainBitmap.isRecycled()) editActivity.mainBitmap.recycle();
                editActivity.mainBitmap = result;
                editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
                editActivity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
                Toast.makeText(editActivity,
                        getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
                cancelCrop();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        @TargetApi(11)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            progressDialog.dismiss();
        }
    }

    /**
     * Used both to abandon a crop and to close the panel after a successful one. The selectedItem
     * check covers a fragment whose buttons were never built.
     */
    public void cancelCrop() {
        editActivity.mode = 0;
        cropView.setVisibility(View.GONE);
        editActivity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        editActivity.mainImage.setScaleEnabled(true);
        editActivity.bottomGallery.setCurrentItem(0);
        if (selectedItem != null) selectedItem.setTextColor(normalColor);
        editActivity.bannerFlipper.showPrevious();
        editActivity.titleView.setText(getString(R.string.edit));
    }

    public void applyCrop(){
        // getCroppedImage runs here on the calling thread, before the task starts.
        new ApplyCropTask().execute(cropView.getCroppedImage());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new BackClickListener());
    }

    private final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelCrop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_crop, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        ratioListGroup = (LinearLayout) rootView.findViewById(R.id.ratio_list_group);     //横向的参数列表

        // editActivity must already be set here, which newInstance or onAttach does.
        com.xinlan.imageeditlibrary.editimage.c.c bitmapUtils = new com.xinlan.imageeditlibrary.editimage.c.c(editActivity);
        Bitmap temp = bitmapUtils.a(editActivity.mainBitmap, editActivity.imageInfo);
        editActivity.cropPanel.setImageBitmap(temp);
        editActivity.cropPanel.setGuidelines(1);
        // Starts unfixed to agree with the free item that buildRatioItems highlights.
        editActivity.cropPanel.setFixedAspectRatio(false);

        buildRatioItems();

        return rootView;
    }
}
