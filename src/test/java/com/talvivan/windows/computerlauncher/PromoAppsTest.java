/*
 * Robolectric tests of how promo entries written with TestDevice.writeMoreApp reach the launcher.
 * Each entry's status and info decide whether it shows on the desktop grid, in the start menu's
 * pinned tiles, in both or in neither, and a later reload with an empty list removes the earlier
 * entries. Each test writes the promo JSON before the launcher starts, lets the delayed load run,
 * and then reads the shown texts and the intents that clicks start.
 */
package com.talvivan.windows.computerlauncher;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoAppsTest {
    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void promoAppsGoToPinnedGridDesktopOrBothAndOpenByClick() throws Exception {
        // Info "1" is expected only in the pinned tiles, "2" only on the desktop and "3" in both,
        // while status 0 leaves the entry out even with info "3".
        TestDevice.writeMoreApp("[" + promo("com.promo.pin", "Promo Pin", 1, "1") + ","
                + promo("com.promo.desk", "Promo Desk", 1, "2") + ","
                + promo("com.promo.both", "Promo Both", 1, "3") + ","
                + promo("com.promo.off", "Promo Off", 0, "3") + "]");
        // One promo package is installed, so an installed promo is covered too; pinnedPackages
        // accepts both a component launch and a market link.
        TestDevice.installApp("com.promo.both", "Promo Both");
        MainActivity main = startLauncherWithPromo();

        List<String> desktop = TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell));
        assertTrue(desktop.toString(), desktop.containsAll(Arrays.asList("Promo Desk", "Promo Both")));
        // Joining the two checks with || lets one assert catch either unwanted name, with the
        // list's text as the failure message.
        assertFalse(desktop.toString(), desktop.contains("Promo Pin") || desktop.contains("Promo Off"));
        List<String> pinned = pinnedPackages(main);
        assertTrue(pinned.toString(), pinned.containsAll(Arrays.asList("com.promo.pin", "com.promo.both")));
        assertFalse(pinned.toString(), pinned.contains("com.promo.desk") || pinned.contains("com.promo.off"));

        // A desktop promo tile for a package that is not installed opens that package's market
        // details page.
        TestDevice.desktopCell(main, "Promo Desk").performClick();
        assertEquals("market://details?id=com.promo.desk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyPromoListRemovesTheOldPromoAppsAndAddsNone() throws Exception {
        TestDevice.writeMoreApp("[" + promo("com.promo.both", "Promo Both", 1, "3") + "]");
        MainActivity main = startLauncherWithPromo();
        assertTrue(TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell)).contains("Promo Both"));

        // Rewriting the list as an empty array and calling updateLauncher reloads the promos, and
        // idle() runs the posted work before the asserts.
        TestDevice.writeMoreApp("[]");
        main.updateLauncher();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell)).contains("Promo Both"));
        assertFalse(pinnedPackages(main).contains("com.promo.both"));
    }

    /**
     * Values are joined without escaping, so names must not contain quotes; every entry uses the
     * same icon name.
     */
    private String promo(String packageName, String name, int status, String info) {
        return "{\"package_name\":\"" + packageName + "\",\"icon\":\"ic_app_maps\",\"name\":\"" + name
                + "\",\"status\":" + status + ",\"info\":\"" + info + "\"}";
    }

    /** The launcher, and the second promo load that MainActivity runs a second after the splash. */
    private MainActivity startLauncherWithPromo() {
        MainActivity main = TestDevice.startLauncher();
        // idleFor moves the looper clock one second ahead, so the delayed load runs; a plain
        // idle() runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Opens the start menu and taps each pinned tile: the package that each one opens. */
    private List<String> pinnedPackages(MainActivity main) {
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pinned = main.findViewById(R.id.rcv_partial_taskbar__list_pin_app);
        List<String> packages = new ArrayList<>();
        // getChildCount counts only attached tile views, so tiles scrolled off screen would not be
        // read.
        for (int i = 0; i < pinned.getChildCount(); i++) {
            pinned.getChildAt(i).performClick();
            // getNextStartedActivity pops one intent per click, so packages come out in tile
            // order. An explicit component gives the package directly; otherwise the package is
            // the id parameter of the market URI.
            Intent started = shadowOf(main).getNextStartedActivity();
            packages.add(started.getComponent() != null ? started.getComponent().getPackageName()
                    : started.getData().getQueryParameter("id"));
        }
        // A second click on the start button closes the menu again, so the launcher returns to the
        // state it had before.
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        return packages;
    }
}
