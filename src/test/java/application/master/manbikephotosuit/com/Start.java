/*
 * Finds the launcher activity through the package manager, drives it through its lifecycle and
 * captures its whole window; nothing is asserted, so the run fails only if a step throws.
 */
package application.master.manbikephotosuit.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric stands for the phone, launches the manifest's launcher
 * screen and writes what it shows to target/start.png. Run by name, see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager returns null when the manifest declares no launcher activity, which
        // makes the next line throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The setup call runs create, start and resume and makes the activity visible, so the
        // decor view is laid out before capture.
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        Bitmap shown = FinalEdit.getBitmapFromView(screen);
        // The path is relative to the working directory, and the target folder must already exist
        // or opening fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher screen, " + launcher.getSimpleName() + ", is in target/start.png");
    }
}
