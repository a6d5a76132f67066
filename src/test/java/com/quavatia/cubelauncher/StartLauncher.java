/*
 * Installs three launchable apps, each with an icon in its own single colour, then starts
 * MainActivity. The launcher starts at its first-start intro unless the system property "home" is
 * set, in which case the intro is skipped. The whole window is then drawn onto a dark grey bitmap,
 * saved as a PNG, and its visible texts are printed.
 */
package com.quavatia.cubelauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the launcher in its host (Robolectric) on a device with a few apps, writes a
 * picture of the first screen to target/launcher-start.png and prints the texts it shows. Run it
 * by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        TestUtil.installApp("com.example.maps", "Maps", Color.rgb(60, 160, 80));
        TestUtil.installApp("com.example.camera", "Camera", Color.rgb(200, 60, 60));
        TestUtil.installApp("com.example.mail", "Mail", Color.rgb(60, 90, 200));

        // The system property is read only for being present, not for its value.
        MainActivity activity = TestUtil.startLauncher(System.getProperty("home") == null).get();
        View screen = activity.getWindow().getDecorView();
        // The decor view's size comes from the configured qualifiers: 360x640dp at xhdpi, which is
        // twice mdpi, gives a 720x1280 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY); // the wallpaper behind the launcher
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument does not change the output. The try block
            // closes the file even if compressing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        printTexts(screen);
    }

    /**
     * Walks the tree depth-first in child order and prints only TextViews that are shown on
     * screen. It prints the text, or the hint in brackets when the text is empty but a hint is
     * set, and skips a view that has neither.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                System.out.println("Shown: " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
