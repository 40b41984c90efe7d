/*
 * Launches whichever activity the manifest marks as the launcher for the app's own package, forces
 * its window to 720x1280 and draws it into a bitmap saved as target/start.png. It then walks the
 * view tree, collects the visible texts (falling back to hints for empty fields), prints them, and
 * asserts that 登录 is among them.
 */
package cn.com.ixletec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the server replacement, then the app from the manifest's launcher activity;
 * the first screen is drawn to target/start.png and its visible texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

    @Test
    public void showsTheFirstScreen() throws Exception {
        // Resolving the launch intent from the package manager means the test follows whatever the
        // manifest declares. The same intent is handed to buildActivity, so the activity sees what
        // a real launch would give it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out with EXACTLY specs fixes the decor view to the bitmap's
        // 720x1280, so the drawing fills the picture.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; FileOutputStream throws if target/ does
        // not exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<String> texts = new ArrayList<String>();
        collectTexts(screen, texts);
        System.out.println("Screen " + first.getSimpleName() + " (target/start.png): " + texts);
        assertTrue(texts.contains("登录"));
    }

    /**
     * Walks depth-first in child order. An invisible or gone view returns before its children are
     * visited, so a hidden container hides its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field contributes its hint instead, e.g. an empty input box shows its
            // placeholder text.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            // getHint can be null when no hint is set, hence the null check.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
