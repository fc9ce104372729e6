/*
 * Walks the app through its screens under Robolectric, with native graphics so views really draw.
 * Each pass builds the activity named by the current intent, idles the main looper until the app
 * starts another activity or the wait runs out, then draws the window to a numbered PNG.
 */
package com.zalvomex.inspector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: does the host's part and no more. It starts the backend
 * stand-in, launches the launcher activity as Android would, follows each activity that is
 * started, and writes a PNG of each screen shown under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Restarts the server on TestSupport.STUB_PORT from its seed, so each run sees the same
        // data.
        TestSupport.restartServer();
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Ends after ten screens, or earlier when the launch intent is null or a screen starts
        // nothing.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            intent = null;
            // Up to 150 rounds of 20 ms, about 3 s; idling lets posted work and callbacks run
            // before each check.
            for (int wait = 0; wait < 150 && intent == null; wait++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // %02d pads the index: screen 3 becomes 03-<simple class name>.png, so files sort in
            // the order shown.
            File png = new File(screens, String.format("%02d-%s.png", screen, activityClass.getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen shown: " + activityClass.getName() + " -> " + png);
        }
    }
}
