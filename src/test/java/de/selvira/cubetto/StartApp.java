/*
 * Starts CubettoActivity under Robolectric in native graphics mode, so that drawing produces real
 * pixels. It then draws the window's decor view into a bitmap of the view's own size and saves it
 * as a PNG.
 */
package de.selvira.cubetto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.selvira.cubetto.lite.CubettoActivity;

/**
 * The README's start command, not part of the test run: starts the launcher activity, lets the
 * main looper settle and writes its window to target/cubetto-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CubettoActivity activity = Robolectric.buildActivity(CubettoActivity.class).setup().get();
        // Idling runs the tasks queued on the main thread, so work posted during setup is done
        // before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // target is not created here and must already exist.
        try (FileOutputStream out = new FileOutputStream("target/cubetto-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
