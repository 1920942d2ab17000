/*
 * Starts the launcher through TestDevice and checks that the main layout and taskbar are visible
 * and that the desktop grid shows the five built-in items by their labels.
 */
package com.talvivan.windows.computerlauncher;

import android.view.View;

import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void splashLeadsToTheDesktopAndTaskbar() {
        MainActivity main = TestDevice.startLauncher();

        assertEquals(View.VISIBLE, main.findViewById(R.id.rll_activity_main).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_activity_main__bottombar).getVisibility());
        List<String> desktop = TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell));
        // Only containment is checked, so other desktop items may also be present; the list is
        // printed if the check fails.
        assertTrue(desktop.toString(), desktop.containsAll(java.util.Arrays.asList("User", "This PC", "Google", "Recycle Bin", "Folder")));
    }
}
