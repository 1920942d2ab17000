/*
 * Builds MainActivity under Robolectric, presses its ad buttons and back, and checks the exact
 * order of ad callbacks collected by a recording listener set on Fin, then that a view tagged
 * "banner" was added under the content view.
 */
package com.test.kullteam9;

import android.os.Looper;

import com.talvivan.windows.computerlauncher.TestDevice;
import com.veldara.pac.Fin;

import a.a.AdsListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTestScreenTest {
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void buttonsAndBackReachTheAdListener() {
        // Set before the activity is built, so callbacks from setup are caught too; each one is
        // recorded as its kind plus the placement id.
        Fin.adsListener = new AdsListener() {
            @Override
            public void onError(String id, String error) {
                calls.add("error " + id);
            }

            @Override
            public void onDismissed(String id) {
                calls.add("dismissed " + id);
            }

            @Override
            public void onLoaded(String id) {
                calls.add("loaded " + id);
            }
        };
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops whatever setup recorded, so only the clicks and back press below are checked.
        calls.clear();

        activity.findViewById(R.id.btn_load).performClick();
        activity.findViewById(R.id.btn_show).performClick();
        activity.findViewById(R.id.btn_loadandshow).performClick();
        activity.onBackPressed();
        // Runs anything the clicks and back press posted to the main looper before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Load then show give a loaded and a dismissed for play_game, load-and-show gives that
        // pair again, and back gives the pair for exit; the comparison is on the whole list's
        // text, so any change in order or id fails.
        assertEquals("[loaded play_game, dismissed play_game, loaded play_game, dismissed play_game, loaded exit, dismissed exit]", calls.toString());

        activity.findViewById(R.id.btn_banner).performClick();
        assertNotNull(activity.findViewById(android.R.id.content).findViewWithTag("banner"));
    }
}
