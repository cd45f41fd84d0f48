/*
 * Builds the main activity through create, start and resume, and draws its decor view into a
 * bitmap of its laid-out size. The bitmap is written as a PNG. Then the text of each visible
 * TextView is printed by a depth-first walk of the view tree.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;

/**
 * The README's start command: Robolectric, the host, builds, starts and resumes the launcher
 * activity; this saves its screen as target/start.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        iLockMainActivity activity = Robolectric.buildActivity(iLockMainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the window's measured size; setup has already laid the window out, so
        // width and height are set here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start.png; its texts:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so text inside
        // hidden or gone groups is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
