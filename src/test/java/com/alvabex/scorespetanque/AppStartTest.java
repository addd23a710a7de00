/*
 * Starts the app as a fresh install from the launcher and checks that the main screen shows both
 * default team names with scores at 0. It then saves a picture of the whole window.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: a new install opens the main screen from the launcher; its picture goes to target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class AppStartTest extends AppTest {

    /**
     * Each name is compared with its string resource, so the check holds in any locale.
     */
    @Test
    public void newInstallShowsBaseTeamsAtZero() throws Exception {
        MainActivity main = startMain().get();

        assertEquals(context().getString(R.string.nomEquipe1), ((TextView) main.findViewById(R.id.textView_nom_eq1)).getText().toString());
        assertEquals(context().getString(R.string.nomEquipe2), ((TextView) main.findViewById(R.id.textView_nom_eq2)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.textView_score_eq1)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.textView_score_eq2)).getText().toString());

        // Native graphics mode gives real pixels, and the qualifiers fix the window at 400 by 720
        // dp at xhdpi (twice the density), which is 800 by 1440 pixels.
        View root = main.getWindow().getDecorView().getRootView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the test's working directory.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
