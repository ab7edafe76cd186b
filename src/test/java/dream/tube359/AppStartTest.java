/*
 * Starts the activity the manifest names for the launcher through TestApp, waits for the first
 * page in its content area to load its icon, then draws the whole window and writes it as a PNG.
 * The 960x540 dp screen at xhdpi gives 1920x1080 pixels, and native graphics mode makes the
 * drawing produce real pixels.
 */
package dream.tube359;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the manifest's launcher activity, shown and drawn to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsTheLauncherActivityAndDrawsItsFirstScreen() throws Exception {
        Activity activity = TestApp.launch();
        // The fragment in android.R.id.content is the first screen; the cast fails if another page
        // is shown.
        app.movies.RoundIconFragment welcome = (app.movies.RoundIconFragment) TestApp.page((androidx.fragment.app.FragmentActivity) activity);
        // The icon is loaded after launch, so the looper runs until it is set before drawing.
        TestApp.waitFor(() -> welcome.iconView.getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path can be changed with the startPicture system property and defaults to
        // target/start.png; a non-empty file shows the PNG was written.
        File out = new File(System.getProperty("startPicture", "target/start.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
