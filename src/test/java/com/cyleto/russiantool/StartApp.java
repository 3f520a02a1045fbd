/*
 * Runs one Robolectric test from a plain main method to walk through the app's startup as a device
 * would. The test builds the launcher activity. It then polls for newly started activities in 60
 * rounds and builds each one in turn. For each activity it prints the class and saves a numbered
 * PNG of its window, plus any dialog showing over it. main exits with 0 only when the run passed,
 * and prints each failure's trace otherwise.
 */
package com.cyleto.russiantool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as a device would: the manifest's Application, the launcher
 * activity from its launcher intent, the main looper run for a while. Prints each activity that
 * comes to the front and saves a screenshot of it in target/screens/.
 */
public class StartApp {
    public static void main(String[] args) {
        // The nested class carries the Robolectric runner and config, so JUnitCore takes them from
        // its annotations.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics make draw() paint real pixels. The qualifiers fix the screen at 360 by 640
     * dp at xhdpi, which is 720 by 1280 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        /**
         * Counter that numbers the screenshot files in the order they were taken.
         */
        private int shots;

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity front = bringToFront(intent);
            // Each round sleeps 100 ms of real time so background threads can progress, then
            // advances the main looper by 200 ms. That gives 12 s of looper time in all.
            for (int i = 0; i < 60; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // Only one started intent is taken per round. An intent without a component, such
                // as an implicit view intent, is skipped.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    front = bringToFront(next);
                }
            }
            // The last front activity is shot again after the loop, so its state after all the
            // waiting is saved too.
            screenshot(front);
        }

        private Activity bringToFront(Intent intent) throws Exception {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so it has a
            // laid-out window to draw.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Activity at the front: " + type.getName());
            screenshot(activity);
            return activity;
        }

        /** Draws the activity's window and the dialog showing over it into one PNG. */
        private void screenshot(Activity activity) throws Exception {
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. A decor with zero width or height
            // would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog is drawn only while it is still showing and is owned by this activity.
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                View view = dialog.getWindow().getDecorView();
                canvas.save();
                // The dialog is centered on the bitmap. For example, a 600 by 400 dialog on a 720
                // by 1280 bitmap is drawn at 60, 440.
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            // The counter prefix keeps file names unique, so the same activity shot twice gives
            // two files.
            File file = new File(dir, (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot " + file.getPath());
        }
    }
}
