/*
 * Each method starts one screen under Robolectric, prints its visible texts and named images as an
 * indented tree, and writes a rendered PNG to target/. NATIVE graphics mode makes drawing produce
 * real pixels. Device is set as the application, so its installs happen before MyApplication's own
 * start-up. show walks the decor view with print and then draws the same view into a bitmap.
 */
package com.talvivan.windows.computerlauncher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start commands, not a test: each starts a screen under Robolectric as Android
 * would, prints what it shows and saves a picture of it in target/ (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartScreens.Device.class)
public class StartScreens {

    /** The device: its other apps are installed before this app starts. */
    public static class Device extends MyApplication {
        @Override
        public void onCreate() {
            // These installs come before super.onCreate, so anything the application does at start
            // already sees these packages.
            TestDevice.installRoleApps();
            TestDevice.installApp("com.example.clock", "Clock");
            TestDevice.installApp("com.example.calendar", "Calendar");
            // Calling super last keeps MyApplication's start-up running after the extra apps are
            // in place.
            super.onCreate();
        }
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void launcher() throws Exception {
        Activity main = TestDevice.startLauncher();
        // The launcher is captured twice, before and after the start menu opens; idle() lets the
        // menu finish before the second capture.
        show("launcher", main);
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show("launcher-start-menu", main);
    }

    @Test
    public void adTestScreen() throws Exception {
        // This activity comes from another package and is named in full; its simple name is the
        // same as the launcher's MainActivity.
        Activity activity = Robolectric.buildActivity(com.test.kullteam9.MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("ad-test-screen", activity);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
        print(root, "");
        // createBitmap throws if the width or the height is zero, so the decor view must already
        // be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // exist relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/" + name + ".png");
    }

    /** Prints the shown texts, and the ids of the shown pictures, indented by depth. */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views, and images with no drawable or no id, print nothing, but their
        // children are still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent grows only under views that have an id, so unnamed wrapper layouts
                // add no depth.
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == View.NO_ID ? "" : "  "));
            }
        }
    }
}
