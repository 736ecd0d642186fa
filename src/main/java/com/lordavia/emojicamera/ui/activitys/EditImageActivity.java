/*
 * Hosts the picture editor. It opens the picture named by the Intent data, or one picked through
 * the system picker, decodes it no larger than the screen and keeps it in mainBitmap. A bottom
 * pager holds one panel fragment per editing mode. The mode field, set by those panels, tells
 * applyPanel which panel's apply step to run when the apply button is pressed. Views and panels
 * are public fields that the panel fragments drive directly. changeMainBitmap is the single place
 * where a new picture is installed and shown fitted, and the save button writes mainBitmap out as
 * a JPEG.
 */
package com.lordavia.emojicamera.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.edit.AddTextFragment;
import com.lordavia.emojicamera.ui.edit.CropFragment;
import com.lordavia.emojicamera.ui.edit.EnhanceFragment;
import com.lordavia.emojicamera.ui.edit.FilterFragment;
import com.lordavia.emojicamera.ui.edit.LuckyRollerFragment;
import com.lordavia.emojicamera.ui.edit.MainMenuFragment;
import com.lordavia.emojicamera.ui.edit.PaintFragment;
import com.lordavia.emojicamera.ui.edit.RotateFragment;
import com.lordavia.emojicamera.ui.edit.StickerFragment;
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片编辑：打开的图片由 Intent 的 data 给出，没有时请系统选择一张
 */
public class EditImageActivity extends DialogBaseActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * 0 主菜单, 1 贴图, 2 滤镜, 3 剪裁, 4 旋转, 5 文字, 6 涂鸦, 7 美化；也是底部面板的页码
     */
    public int mode = 0;
    /**
     * The picture being edited. Only changeMainBitmap replaces it, the panels read it as their
     * input, and saveImage writes it out.
     */
    public Bitmap mainBitmap;
    /**
     * The size of the area mainImage shows the picture in.
     */
    public Point imageInfo = new Point();

    /**
     * These views are looked up in onCreate. They are public so the panel fragments can show, hide
     * and feed them directly, as PaintFragment and RotateFragment do.
     */
    public a_2 mainImage;
    public FrameLayout workspaceLayout;
    public StickerView stickerView;
    public ImageView previewImage;
    public TextStickerView textStickerView;
    public CropImageView cropPanel;
    public RotateImageView rotateImage;
    public CustomPaintView paintView;
    public ViewPager bottomGallery;
    public ViewFlipper bannerFlipper;
    public TextView titleView;

    /**
     * One panel per mode. Each is created in onCreate, served to the pager by BottomGalleryAdapter
     * at the page equal to its mode number, and called by applyPanel.
     */
    public MainMenuFragment mainMenuFragment;
    public StickerFragment stickerFragment;
    public FilterFragment filterFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public AddTextFragment textFragment;
    public PaintFragment paintFragment;
    public EnhanceFragment enhanceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 重建时不恢复旧面板：各字段指向下面新建的面板；图片从 Intent 重新打开
        super.onCreate(null);
        setContentView(R.layout.activity_edit_image);
        mainImage = (a_2) findViewById(R.id.main_image);
        workspaceLayout = (FrameLayout) findViewById(R.id.workspace_layout);
        stickerView = (StickerView) findViewById(R.id.sticker_panel);
        previewImage = (ImageView) findViewById(R.id.preview_image);
        textStickerView = (TextStickerView) findViewById(R.id.text_sticker_panel);
        cropPanel = (CropImageView) findViewById(R.id.crop_panel);
        rotateImage = (RotateImageView) findViewById(R.id.rotate_panel);
        paintView = (CustomPaintView) findViewById(R.id.paint_panel);
        bottomGallery = (ViewPager) findViewById(R.id.bottom_gallery);
        bannerFlipper = (ViewFlipper) findViewById(R.id.banner_flipper);
        titleView = (TextView) findViewById(R.id.title);
        // Keeps imageInfo equal to the current size of the work_space view. The size is re-read on
        // every layout pass, so rotation or resizing updates it.
        findViewById(R.id.work_space).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                imageInfo.set(right - left, bottom - top);
            }
        });

        mainMenuFragment = MainMenuFragment.newInstance(this);
        stickerFragment = StickerFragment.newInstance(this);
        filterFragment = FilterFragment.newInstance(this);
        cropFragment = CropFragment.newInstance(this);
        rotateFragment = RotateFragment.newInstance(this);
        textFragment = AddTextFragment.newInstance(this);
        paintFragment = PaintFragment.newInstance(this);
        enhanceFragment = EnhanceFragment.newInstance(this);
        bottomGallery.setAdapter(new BottomGalleryAdapter(getSupportFragmentManager()));

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_wheel).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);

        // With no data in the Intent there is nothing to edit yet, so the picker result arrives
        // later in onActivityResult.
        Uri uri = getIntent().getData();
        if (uri != null) {
            loadImage(uri);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI closes the editor, because there is no
        // picture to work on.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                loadImage(data.getData());
            } else {
                finish();
            }
        }
    }

    /**
     * Decodes the picture at most screen-sized; one that can't be read closes the editor.
     */
    private void loadImage(Uri uri) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the size into outWidth and outHeight and allocates no pixels.
            // If the header can't be read, outWidth stays -1 and the loop below ends at once with
            // a sample size of 1.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halves the decoded size until both sides fit the screen. Example: 4000x3000 on a
            // 1080x1920 screen gives 4000/2 = 2000, still too wide, then 4000/4 = 1000 and 3000/4
            // = 750, so the sample size is 4.
            while (options.outWidth / options.inSampleSize > dm.widthPixels
                    || options.outHeight / options.inSampleSize > dm.heightPixels) {
                options.inSampleSize *= 2;
            }
            // Second pass decodes the pixels. The stream is reopened because the first pass has
            // consumed it.
            bitmap = decode(uri, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            finish();
        } else {
            changeMainBitmap(bitmap);
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // try-with-resources closes the stream on every call, including when decoding throws. A
        // missing source throws FileNotFoundException, which is an IOException.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public void changeMainBitmap(Bitmap bitmap) {
        mainBitmap = bitmap;
        // Showing the new bitmap resets the view to fit the screen, so each replaced picture is
        // shown whole.
        mainImage.setImageBitmap(mainBitmap);
        mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                applyPanel();
                break;
            case R.id.btn_save:
                saveImage();
                break;
            case R.id.btn_wheel:
                // Adds the roller over the whole content area and puts it on the back stack, so
                // Back removes it and returns to the editor.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, LuckyRollerFragment.newInstance())
                        .addToBackStack(null).commit();
                break;
        }
    }

    private void applyPanel() {
        // Mode 0, the main menu, has nothing to apply, so any value outside 1..7 does nothing.
        switch (mode) {
            case 1:
                stickerFragment.saveSticker();
                break;
            case 2:
                filterFragment.saveAndReturn();
                break;
            case 3:
                cropFragment.applyCrop();
                break;
            case 4:
                rotateFragment.applyRotateImage();
                break;
            case 5:
                textFragment.applyText();
                break;
            case 6:
                paintFragment.savePaintImage();
                break;
            case 7:
                enhanceFragment.commitEnhancement();
                break;
        }
    }

    /**
     * 保存到应用自己的图片目录
     */
    private void saveImage() {
        // Uses a millisecond timestamp in the file name so that each save creates a new file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "emoji_" + System.currentTimeMillis() + ".jpg");
        // An IOException from opening, writing or closing the file shows the failure toast. The
        // success toast appears only after compress has returned.
        try (OutputStream out = new FileOutputStream(file)) {
            mainBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            Toast.makeText(this, getString(R.string.saved_to, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private final class BottomGalleryAdapter extends FragmentPagerAdapter {
        BottomGalleryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position equals the mode number, so setCurrentItem(mode) shows that mode's panel.
            // Page 0 and any unknown position get the main menu.
            switch (position) {
                case 1:
                    return stickerFragment;
                case 2:
                    return filterFragment;
                case 3:
                    return cropFragment;
                case 4:
                    return rotateFragment;
                case 5:
                    return textFragment;
                case 6:
                    return paintFragment;
                case 7:
                    return enhanceFragment;
                default:
                    return mainMenuFragment;
            }
        }

        @Override
        public int getCount() {
            // Eight pages, one for each mode 0 through 7.
            return 8;
        }
    }

    /**
     * 底部面板：只随代码翻页，不能滑动
     */
    public static class BottomGallery extends ViewPager {
        public BottomGallery(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning false from both touch hooks lets touches pass through without swiping.
            // setCurrentItem still turns the page.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
