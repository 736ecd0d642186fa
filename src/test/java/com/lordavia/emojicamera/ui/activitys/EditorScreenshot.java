/*
 * Renders the editor's first screen to a PNG file outside any assertion, at the qualifier-set
 * screen and with native graphics, so the drawing is real. It lays the activity out, lets posted
 * work run, then draws the window's top view into a bitmap of the same size.
 */
package com.lordavia.emojicamera.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: starts the app as Android does (MyApp, then EditImageActivity with the picture given
 * by -Dpicture as its data) and writes a PNG of the screen to -Dscreenshot (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorScreenshot {
    @Test
    public void run() throws Exception {
        // Without the picture property, new File gets null and throws a NullPointerException, so
        // that property is required.
        Uri picture = Uri.fromFile(new File(System.getProperty("picture")).getAbsoluteFile());
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(Intent.ACTION_EDIT, picture)).setup().get();
        ShadowLooper.idleMainLooper();
        // The decor view is the window's top view and holds everything the activity shows, so
        // drawing it captures the whole screen.
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // With no screenshot property, the PNG goes to target/screenshot.png, resolved against the
        // working directory.
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (OutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot written to " + out);
    }
}
