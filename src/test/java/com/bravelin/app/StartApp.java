/*
 * Renders the first screen of every launcher activity to a PNG. Each entry is launched, and its
 * window's decor view is drawn into a bitmap of the view's own size under the fixed 360 by 640 dp
 * mdpi configuration; native graphics mode makes the drawing produce real pixels.
 */
package com.bravelin.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric (mvn -Pstart test): with the ticket-server stand-in running, launches each
 * launcher entry of the manifest and leaves a PNG of its first screen under target/.
 */
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        for (Class<? extends Activity> entry : LaunchTest.launcherEntries()) {
            Activity activity = LaunchTest.launch(entry);
            waitFor(() -> true);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The output directory comes from the start.output system property and falls back to
            // target, with one file per activity simple name.
            File png = new File(System.getProperty("start.output", "target"), entry.getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("first screen of " + entry.getSimpleName() + ": " + png.getAbsolutePath());
        }
    }
}
