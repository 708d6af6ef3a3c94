/*
 * Runs the launch path under Robolectric on a 360×640dp xhdpi screen: it builds the splash
 * activity and prints its texts, then builds the activity the splash started, idles the main
 * looper and reports what shows. A dialog showing over that activity is included both in the text
 * list and in the PNG. The only assertion is that the reached screen exists.
 */
package com.garnovex.haoxue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovex.haoxue.login.StartPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): the stand-in backend, then the app as the host starts it (Application,
 * then the launcher StartPageActivity and its 3 s splash), and what comes up: the screen's visible
 * texts, printed, and a screenshot in target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend: " + server.url());
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        show(splash);
        // This needs the splash to have started an explicit intent. Robolectric only records a
        // started intent, so the component's class is loaded by name and built here.
        Activity screen = Robolectric.buildActivity(Class.forName(nextIntent().getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        // Drains posted main-thread work, such as a dialog shown after creation, before the view
        // tree is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = dialog() != null && dialog().isShowing() ? dialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        // Dialog texts are appended after the screen's own. When no dialog shows, root is the
        // screen's decor view, so it is not walked twice.
        if (root != screen.getWindow().getDecorView()) {
            collect(root, texts);
        }
        System.out.println("Visible texts: " + texts);
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        // 720×1280 pixels is the configured 360×640dp at xhdpi's 2x density.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.getWindow().getDecorView().draw(canvas);
        // The dialog's window is painted over the activity at the canvas origin, not at its
        // on-screen position.
        if (root != screen.getWindow().getDecorView()) {
            root.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertNotNull(screen);
    }

    private static void show(Activity splash) {
        List<String> texts = new ArrayList<>();
        collect(splash.getWindow().getDecorView(), texts);
        System.out.println("Splash " + splash.getClass().getName() + " texts: " + texts);
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree. Texts are trimmed and blank ones dropped, so "  Next " adds "Next" and "   " adds
     * nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
