/*
 * Main menu of the image editor, with seven tool buttons all routed to onClick. onClick sets the
 * activity title and opens a tool. Stickers, filter, crop, rotate and enhance are set up here by
 * writing the shared EditImageActivity's fields directly: mode, the bottomGallery page,
 * mainImage's bitmap and display settings, and a bannerFlipper.showNext. Text and paint hand over
 * to textFragment.enterTextMode and paintFragment.startPaint instead. The button fields are filled
 * in onCreateView and given listeners in onActivityCreated, and onClick identifies the tool by
 * comparing the clicked view with them.
 */
package com.lordavia.emojicamera.ui.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.c.c;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

/**
 * @description: 图片编辑主菜单
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MainMenuFragment.class.getName();
    private EditImageActivity activity;

    private View rootView; //根view
    private View stickersButton; // 贴纸按钮
    private View filterButton; // 滤镜按钮
    private View cropButton;//剪切按钮
    private View rotateButton;//旋转按钮
    private View textButton;//文字按钮
    private View paintButton;//涂鸦按钮
    private View enhanceButton;//美化按钮

    /**
     * Folder loaded into stickerFragment each time the sticker panel opens.
     */
    private String defaultStickerPath = "stickers/emoji_0001";

    /**
     * Every method dereferences activity; onAttach sets it again when the system re-creates the
     * fragment through the no-arg constructor.
     */
    public static MainMenuFragment newInstance(EditImageActivity activity) {
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (EditImageActivity) activity;
    }

    /**
     * 显示贴图布局
     */
    private void showStickers() {
        // Mode and bottomGallery page both take 1 here; the other panels pair them the same way
        // (filter 2, crop 3, rotate 4, enhance 7).
        activity.mode = 1;
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);
        // The main image is hidden. Stickers are placed over previewImage, which shows the bitmap
        // returned by c.a.
        activity.mainImage.setVisibility(View.GONE);

        // The preview bitmap is whatever c.a returns for mainBitmap and imageInfo; workspaceLayout
        // is then resized to that bitmap's pixel size.
        Bitmap bitmap = new c(activity).a(activity.mainBitmap, activity.imageInfo);
        activity.stickerFragment.getStickerView().setVisibility(View.VISIBLE);
        activity.previewImage.setImageBitmap(bitmap);

        resizeImageView(bitmap.getWidth(), bitmap.getHeight());

        activity.stickerFragment.loadEmojiFolder(defaultStickerPath);

        activity.bottomGallery.setCurrentItem(1);
        activity.bannerFlipper.showNext();
    }


    /**
     * 重新定义用于显示 贴图，涂鸦，等图片的控件
     */
    private void resizeImageView(int width, int height) {
        // The cast requires workspaceLayout to sit in a FrameLayout. Sizes are raw pixels, and
        // requestLayout makes the new size take effect.
        FrameLayout.LayoutParams layoutParam = (android.widget.FrameLayout.LayoutParams) activity.workspaceLayout
                .getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = height;
        activity.workspaceLayout.requestLayout();
    }

    /**
     * 显示美化布局
     */
    private void showEnhance() {
        activity.mode = 7;
        activity.enhanceFragment.setCurrentBitmap(activity.mainBitmap);// 加载原图
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);

        activity.bottomGallery.setCurrentItem(7);

        // The seek bar and all three values start at 128 on every visit rather than keeping the
        // last visit's values, and refreshPreview runs only after they are set.
        activity.enhanceFragment.seekBar.setProgress(128);
        activity.enhanceFragment.saturation = activity.enhanceFragment.contrast = activity.enhanceFragment.brightness = 128;
        activity.bannerFlipper.showNext();
        activity.enhanceFragment.refreshPreview();
    }

    /**
     * 显示滤镜布局
     */
    private void showFilter() {
        activity.mode = 2;
        // Gives FilterFragment the same reference as activity.mainBitmap, so its checks treat
        // the panel as unchanged until a filter is applied. Thumbnails are not rebuilt here; they
        // come from FilterFragment.onActivityCreated.
        activity.filterFragment.setDisplayedBitmap(activity.mainBitmap);// 加载原图
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);

        activity.bottomGallery.setCurrentItem(2);
        activity.bannerFlipper.showNext();
    }

    /**
     * 显示剪切画面布局
     */
    private void showCrop() {
        activity.mode = 3;
        activity.cropPanel.setVisibility(View.VISIBLE);
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.bottomGallery.setCurrentItem(3);
        activity.mainImage.setScaleEnabled(false);
        activity.bannerFlipper.showNext();
    }

    /**
     * 显示旋转布局
     */
    private void showRotate() {
        // mainImage is hidden and rotateImage shown in its place. rotateImage.a receives
        // mainBitmap and mainImage.getBitmapRect(), read after this method set the bitmap and
        // FIT_TO_SCREEN; rotateBar is reset to 0 before the second rotateImage call.
        activity.mode = 4;
        activity.bottomGallery.setCurrentItem(4);
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);
        activity.mainImage.setVisibility(View.GONE);

        // 初始化底层
        activity.rotateImage.a(activity.mainBitmap, activity.mainImage.getBitmapRect());
        activity.rotateFragment.rotateBar.setProgress(0);
        activity.rotateImage.a();
        activity.rotateImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showNext();
    }

    /**
     * 显示添加文本布局
     */
    private void showText() {
        // Sets no mode, gallery page or flipper here; enterTextMode is the only call.
        activity.textFragment.enterTextMode();
    }

    private void showGraffiti() {
        activity.paintFragment.startPaint();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //事件绑定
        stickersButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Identity checks against the button fields; the title is set before each tool opens.
        if (v == stickersButton) {
            activity.titleView.setText(getString(R.string.emoji));
            showStickers();
        } else if (v == filterButton) {
            activity.titleView.setText(getString(R.string.fliter));
            showFilter();
        } else if (v == cropButton) {
            activity.titleView.setText(getString(R.string.crop));
            showCrop();
        } else if (v == rotateButton) {
            activity.titleView.setText(getString(R.string.rotate));
            showRotate();
        } else if (v == textButton) {
            activity.titleView.setText(getString(R.string.text));

            showText();
        } else if (v == paintButton) {
            activity.titleView.setText(getString(R.string.graffiti));
            showGraffiti();
        } else if (v == enhanceButton) {
            activity.titleView.setText(getString(R.string.enhance));
            showEnhance();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_edit_image_main_menu, null);
        stickersButton = rootView.findViewById(R.id.btn_stickers);
        filterButton = rootView.findViewById(R.id.btn_fliter);
        cropButton = rootView.findViewById(R.id.btn_crop);
        rotateButton = rootView.findViewById(R.id.btn_rotate);
        textButton = rootView.findViewById(R.id.btn_text);
        paintButton = rootView.findViewById(R.id.btn_paint);
        enhanceButton = rootView.findViewById(R.id.btn_enhance);
        return rootView;
    }

}
