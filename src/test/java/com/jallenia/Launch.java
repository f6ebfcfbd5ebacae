/*
 * Starts whichever activity the manifest declares as the launcher, lets the main looper settle,
 * then draws the screen and any dialog showing over it into a bitmap saved as a PNG.
 */
package com.jallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what a device does when the player taps the game's icon. It starts the
 * manifest's MAIN/LAUNCHER activity and saves what the screen shows to target/launch.png.
 * Run with: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sets up playable media and a signed package before anything starts, as the tests'
        // @Before does.
        GameHost.giveDevice(context);

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is taken by name from the launch intent, so this follows the manifest rather
        // than a fixed screen.
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Real pixels are drawn only because the class runs in the NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog is drawn on the same canvas, shifted by half the size difference on each
            // axis so it sits centred: a 1080×1920 screen and a 900×600 dialog give an offset of
            // 90, 660.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The relative path resolves against the working directory, so the file lands in target
        // when run from the module root.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
