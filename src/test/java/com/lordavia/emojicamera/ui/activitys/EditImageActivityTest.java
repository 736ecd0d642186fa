/*
 * Drives the picture editor end to end under Robolectric with real native graphics: each test
 * opens a generated two-colour picture, presses the editor's buttons, waits for its background
 * work and reads the resulting bitmap's pixels. The helpers share the controller and activity
 * fields that open sets, so open must run first, and a second open replaces both. Click, drag and
 * settle always idle the main looper, so posted work runs before the next check. findInWindows
 * reaches views that the editor shows in popups or dialogs outside its own view tree.
 */
package com.lordavia.emojicamera.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.edit.EnhanceFragment;
import com.lordavia.emojicamera.ui.edit.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * Opaque colours of the left and right halves that open paints, so a pixel's colour tells
     * which half of the source it came from.
     */
    private static final int LEFT = 0xFF2040C0, RIGHT = 0xFF40A040;
    private ActivityController<EditImageActivity> controller;
    private EditImageActivity activity;

    @Test
    public void opensTheGivenPictureAtMostScreenSizedElseAsksForOne() throws Exception {
        // 1000 by 800 comes back as 250 by 200, a quarter on each side with the 5:4 shape kept; x
        // 10 lies in the left half.
        open(1000, 800);
        assertNotNull(activity.mainImage.getDrawable());
        assertEquals(250, activity.mainBitmap.getWidth());
        assertEquals(200, activity.mainBitmap.getHeight());
        assertEquals(LEFT, activity.mainBitmap.getPixel(10, 100));

        // Started without a picture, the editor asks for one through a content picker and finishes
        // when the user cancels.
        Activity picker = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        shadowOf(picker).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void stickerIsDraggedAndApplied() {
        open(320, 240);
        click(R.id.btn_stickers);
        assertEquals(1, activity.mode);
        ViewGroup types = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.stickers_type_list)).getChildAt(0);
        types.getChildAt(1).performClick();  // emoji_0002: solid squares
        ShadowLooper.idleMainLooper();
        // The sticker grid is looked up in all windows because it is not in the activity's own
        // view tree.
        GridView grid = (GridView) findInWindows(R.id.gridview);
        View item = grid.getAdapter().getView(0, null, grid);
        item.findViewById(R.id.img).performClick();
        ShadowLooper.idleMainLooper();
        View stickers = activity.stickerView;
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;  // the sticker's middle
        // Moves the sticker 120 px left and 60 px up. After applying, its colour is at the new
        // spot, while points 20 px either side of the old middle still show the picture's two
        // halves, so no copy is left behind.
        drag(stickers, x, y, x - 120, y - 60);
        click(R.id.btn_apply);
        settle();
        assertEquals(0, activity.mode);
        assertEquals(0xFFAB47BC, activity.mainBitmap.getPixel((int) x - 120, (int) y - 60));  // shape_01
        assertEquals(LEFT, activity.mainBitmap.getPixel((int) x - 20, (int) y));
        assertEquals(RIGHT, activity.mainBitmap.getPixel((int) x + 20, (int) y));

        // Second round: picking a sticker and leaving without applying asks for confirmation;
        // confirming discards it, so the main bitmap is still the same object.
        Bitmap before = activity.mainBitmap;
        click(R.id.btn_stickers);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        clickInPanel(R.id.back_to_main);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.mode);
        assertSame(before, activity.mainBitmap);
        assertTrue(activity.stickerView.e());
    }

    @Test
    public void recreatedEditorOpensItsPictureAgainAndItsPanels() {
        open(200, 160);
        // recreate destroys the activity and builds a new one, so the field must be read again;
        // the new editor loads its picture again from the same intent.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(LEFT, activity.mainBitmap.getPixel(10, 80));
        click(R.id.btn_stickers);
        assertEquals(1, activity.mode);
        assertTrue(activity.findViewById(R.id.stickers_type_list).isShown());
    }

    @Test
    public void panelsMadeByTheSystemFindTheirEditor() {
        open(200, 160);
        MainMenuFragment menu = new MainMenuFragment();  // as the system re-creates it
        EnhanceFragment enhance = new EnhanceFragment();
        // The enhance panel is handed the current bitmap as the editor would do. Both panels are
        // added straight to the content view rather than through the editor, so the check is that
        // the menu button still reaches the editor and switches it to mode 1.
        enhance.setCurrentBitmap(activity.mainBitmap);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, menu).add(android.R.id.content, enhance).commit();
        ShadowLooper.idleMainLooper();
        menu.getView().findViewById(R.id.btn_stickers).performClick();
        assertEquals(1, activity.mode);
    }

    @Test
    public void filterThumbnailsAndApply() {
        open(200, 160);
        Bitmap original = activity.mainBitmap;
        click(R.id.btn_fliter);
        LinearLayout group = (LinearLayout) activity.findViewById(R.id.fliter_group);
        // One thumbnail per entry of the fliters array.
        assertEquals(activity.getResources().getStringArray(R.array.fliters).length, group.getChildCount());
        group.getChildAt(3).performClick();
        settle();
        // Going back to the first thumbnail before applying leaves the picture untouched: the same
        // bitmap object is kept.
        group.getChildAt(0).performClick();
        click(R.id.btn_apply);
        assertSame(original, activity.mainBitmap);

        click(R.id.btn_fliter);
        group = (LinearLayout) activity.findViewById(R.id.fliter_group);
        group.getChildAt(3).performClick();
        settle();
        click(R.id.btn_apply);
        // Applied, filter 3 gives a new bitmap whose left-half pixel differs from the original.
        assertNotSame(original, activity.mainBitmap);
        assertNotEquals(original.getPixel(10, 80), activity.mainBitmap.getPixel(10, 80));
    }

    @Test
    public void cropToSquareAndFree() {
        open(200, 160);
        click(R.id.btn_crop);
        LinearLayout ratios = (LinearLayout) activity.findViewById(R.id.ratio_list_group);
        ratios.getChildAt(1).performClick();  // 1:1
        click(R.id.btn_apply);
        settle();
        assertEquals(activity.mainBitmap.getWidth(), activity.mainBitmap.getHeight());

        open(200, 160);
        click(R.id.btn_crop);
        ratios = (LinearLayout) activity.findViewById(R.id.ratio_list_group);
        ratios.getChildAt(0).performClick();  // free
        View crop = activity.cropPanel;
        // The picture is fitted into the crop view with its shape kept and is centred, so scale,
        // left and top map picture pixels to view pixels; for a 400 by 400 view, scale is 2 and
        // the picture spans x 0 to 400 and y 40 to 360.
        float scale = Math.min(crop.getWidth() / 200f, crop.getHeight() / 160f);
        float left = (crop.getWidth() - 200 * scale) / 2, top = (crop.getHeight() - 160 * scale) / 2;
        // Drags the frame's top-left corner 100 picture pixels right and 20 down; starting from
        // the whole picture this leaves 100 by 140 of the 200 by 160, a ratio of about 0.71.
        drag(crop, left, top, left + 100 * scale, top + 20 * scale);
        click(R.id.btn_apply);
        settle();
        float ratio = activity.mainBitmap.getWidth() / (float) activity.mainBitmap.getHeight();
        assertEquals(100 / 140f, ratio, 0.05);
    }

    @Test
    public void rotateSwapsWidthAndHeight() {
        open(200, 160);
        click(R.id.btn_rotate);
        // A 90 degree turn: 200 by 160 becomes 160 by 200 and the left half ends up in the top
        // rows, so (80, 10) is LEFT.
        activity.rotateFragment.rotateBar.setProgress(90);
        click(R.id.btn_apply);
        assertEquals(160, activity.mainBitmap.getWidth());
        assertEquals(200, activity.mainBitmap.getHeight());
        assertEquals(LEFT, activity.mainBitmap.getPixel(80, 10));
    }

    @Test
    public void textIsDrawnInTheChosenColour() {
        open(200, 160);
        Bitmap original = activity.mainBitmap;
        click(R.id.btn_text);
        // Leaving the text panel without typing returns to the main mode and keeps the same
        // bitmap.
        clickInPanel(R.id.back_to_main);
        assertEquals(0, activity.mode);
        assertSame(original, activity.mainBitmap);

        click(R.id.btn_text);
        ((EditText) activity.findViewById(R.id.text_input)).setText("WWWW");
        // The colour picker opens in another window; the first swatch of its first row is taken.
        clickInPanel(R.id.text_color);
        ViewGroup swatches = (ViewGroup) ((ViewGroup) findInWindows(android.R.id.custom)).getChildAt(0);
        View swatch = ((ViewGroup) swatches.getChildAt(0)).getChildAt(0);
        swatch.performClick();  // red
        click(R.id.btn_apply);
        settle();
        assertEquals(0, activity.mode);
        // More than 20 pure red pixels show that the text was drawn; their mean position must lie
        // within 10 px of (100, 80), the middle of the 200 by 160 picture.
        assertTrue(count(activity.mainBitmap, Color.RED) > 20);
        assertEquals(LEFT, activity.mainBitmap.getPixel(1, 1));  // the rest keeps its colours
        float[] centre = centre(activity.mainBitmap, Color.RED);  // placed mid-view: mid-picture
        assertEquals(100, centre[0], 10);
        assertEquals(80, centre[1], 10);
    }

    @Test
    public void paintStrokeIsDrawnOnThePicture() {
        open(200, 160);
        click(R.id.btn_paint);
        assertEquals(6, activity.mode);
        View paint = activity.paintView;
        float y = paint.getHeight() / 2f;
        // A 100 px horizontal stroke across the paint view's middle. After applying, more than 50
        // of the 200 pixels in row 80 must differ from the old bitmap.
        drag(paint, paint.getWidth() / 2f - 50, y, paint.getWidth() / 2f + 50, y);
        Bitmap before = activity.mainBitmap;
        click(R.id.btn_apply);
        settle();
        assertEquals(0, activity.mode);
        int changed = 0;
        for (int x = 0; x < 200; x++) if (activity.mainBitmap.getPixel(x, 80) != before.getPixel(x, 80)) changed++;
        assertTrue(changed > 50);
    }

    @Test
    public void enhanceBrightensAndLeavesAtOnceWhenUnchanged() {
        open(200, 160);
        click(R.id.btn_enhance);
        // With the seek bar untouched, back returns to the main mode at once, with no dialog to
        // answer.
        clickInPanel(R.id.back_to_main);
        assertEquals(0, activity.mode);

        Bitmap original = activity.mainBitmap;
        click(R.id.btn_enhance);
        View bar = activity.findViewById(R.id.enhance_seekbar);
        // Drags the seek bar's thumb from the middle to the right end; the blue component of a
        // left-half pixel must then rise.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() - 1, bar.getHeight() / 2f);
        click(R.id.btn_apply);
        settle();
        assertEquals(0, activity.mode);
        assertTrue(Color.blue(activity.mainBitmap.getPixel(10, 80)) > Color.blue(original.getPixel(10, 80)));
    }

    @Test
    public void saveWritesAJpegToThePicturesFolder() throws Exception {
        open(200, 160);
        click(R.id.btn_save);
        // Saving writes into the app's external pictures folder, which must hold only this one
        // file; decoding it checks that the 200 by 160 size was kept.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg;
        try (InputStream in = new FileInputStream(saved[0])) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, jpeg.getWidth());
        assertEquals(160, jpeg.getHeight());
    }

    @Test
    public void wheelButtonOpensThePrizeWheelAndBackClosesIt() {
        open(200, 160);
        click(R.id.btn_wheel);
        assertTrue(activity.findViewById(R.id.fgt_lucky_roller).isShown());
        // Back removes the wheel fragment, so its view is gone from the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.fgt_lucky_roller));
    }

    /**
     * Paints RIGHT over the whole picture, then LEFT over the clipped left half, so pixels with x
     * below width/2 are LEFT; for 200 by 160 that is columns 0 to 99. The picture goes to a
     * temporary PNG, and the editor is started on its file URI with ACTION_EDIT. Checked
     * exceptions become AssertionError, so the tests need not declare them.
     */
    private void open(int width, int height) {
        try {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(RIGHT);
            canvas.clipRect(0, 0, width / 2, height);
            canvas.drawColor(LEFT);
            File file = File.createTempFile("picture", ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            controller = Robolectric.buildActivity(EditImageActivity.class,
                    new Intent(Intent.ACTION_EDIT, Uri.fromFile(file))).setup();
            activity = controller.get();
            ShadowLooper.idleMainLooper();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks a view of the activity, then runs whatever the click posted to the main looper.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view of that id in the panel now shown (each panel has its own back button). */
    private void clickInPanel(int id) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so the
        // page at the position equal to mode is the panel now shown.
        View page = activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.bottom_gallery + ":" + activity.mode).getView();
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the panel's background work: its loading dialog closes when it is done. */
    private static void settle() {
        // Up to 200 rounds of 25 ms, about five seconds, before failing. It returns as soon as the
        // latest dialog is not a ProgressDialog or is no longer showing, and also when the thread
        // is interrupted.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) return;
            SystemClock.sleep(0);
            try { Thread.sleep(25); } catch (InterruptedException e) { return; }
        }
        throw new AssertionError("background work did not finish");
    }

    /**
     * Searches the root view of every window, such as dialogs and popups, and returns the first
     * match; fails if no window has the id.
     */
    private static View findInWindows(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View found = windows.getRootView(name).findViewById(id);
            if (found != null) return found;
        }
        throw new AssertionError("no view " + id + " in any window");
    }

    /**
     * Sends a DOWN, ten evenly spaced MOVE events 10 ms apart, then an UP, all sharing the DOWN
     * time. From (0, 0) to (100, 50), each move steps 10 px across and 5 px down.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Mean position of the pixels exactly equal to color; with no such pixel, n is 0 and both
     * values are NaN.
     */
    private static float[] centre(Bitmap bitmap, int color) {
        float sumX = 0, sumY = 0;
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color) { sumX += x; sumY += y; n++; }
        return new float[]{sumX / n, sumY / n};
    }

    /**
     * Counts only pixels exactly equal to color, so blended edge pixels of text or strokes are
     * left out.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }
}
