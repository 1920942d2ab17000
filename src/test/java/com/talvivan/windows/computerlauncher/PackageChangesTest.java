/*
 * Checks how the running launcher reacts to package changes. Added and removed package broadcasts
 * refresh the start menu's default and pinned lists and the desktop. An uninstall result for
 * request 3 removes a desktop item, unless it is cancelled while the package is still installed.
 * Apps are faked in the shadow package manager and removed with the local uninstall helper, which
 * runs before the matching broadcast or result so that the launcher sees the new state.
 */
package com.talvivan.windows.computerlauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.screens.activities.SplActivity;
import com.talvivan.windows.computerlauncher.utils.AndroidPackageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageChangesTest {
    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void packageBroadcastsRefreshStartMenuPinnedGridAndDesktop() throws Exception {
        // Before the launcher runs there is nothing to refresh.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.alpha");
        TestDevice.installApp("com.alpha", "Alpha");
        MainActivity main = TestDevice.startLauncher();
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        RecyclerView pinned = main.findViewById(R.id.rcv_partial_taskbar__list_pin_app);
        // The pinned count is read once the start menu has been opened, then compared after the
        // broadcast.
        int pinnedBefore = pinned.getAdapter().getItemCount();

        TestDevice.installApp("com.beta", "Beta");
        // The more-app entry for com.promo must be in place before the broadcast; after it the
        // pinned list grows by exactly one, the desktop shows Promo, and Beta joins the default
        // list.
        TestDevice.writeMoreApp("[{\"package_name\":\"com.promo\",\"icon\":\"ic_app_maps\",\"name\":\"Promo\",\"status\":1,\"info\":\"3\"}]");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.beta");
        assertEquals(Arrays.asList("Alpha", "Beta"), TestDevice.shownTexts(main.findViewById(R.id.rcv_partial_taskbar__list_default_app)));
        assertEquals(pinnedBefore + 1, pinned.getAdapter().getItemCount());
        assertTrue(TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell)).contains("Promo"));

        // The package is removed before its broadcast, so the refresh no longer finds Alpha.
        uninstall("com.alpha");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.alpha");
        assertEquals(Arrays.asList("Beta"), TestDevice.shownTexts(main.findViewById(R.id.rcv_partial_taskbar__list_default_app)));
    }

    @Test
    public void uninstallResultRemovesTheDesktopItemUnlessCancelledWhileStillInstalled() {
        TestDevice.installApp("com.alpha", "Alpha");
        TestDevice.installApp("com.beta", "Beta");
        TestDevice.installApp("com.gamma", "Gamma");
        ActivityController<MainActivity> controller = startLauncher();
        MainActivity main = controller.get();
        // Three desktop items are added directly, then posted work is run so their cells exist.
        main.addNewItemToDesktop(app("com.alpha", "Alpha"));
        main.addNewItemToDesktop(app("com.beta", "Beta"));
        main.addNewItemToDesktop(app("com.gamma", "Gamma"));
        shadowOf(Looper.getMainLooper()).idle();

        // Alpha: Uninstall from its desktop menu (edit mode, then the cell's menu button), done.
        TestDevice.desktopCell(main, "Alpha").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestDevice.desktopCell(main, "Alpha").findViewById(R.id.imv_item_grv_cell__menu).performClick();
        // The popup card's child whose texts include Uninstall is clicked; answerUninstall then
        // checks that it started the ACTION_DELETE request.
        ViewGroup card = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lnl_popup_crard__rootview);
        for (int i = 0; i < card.getChildCount(); i++) {
            if (TestDevice.shownTexts(card.getChildAt(i)).contains("Uninstall")) {
                card.getChildAt(i).performClick();
            }
        }
        // Alpha is removed before the OK result, as a finished uninstall would leave it.
        uninstall("com.alpha");
        answerUninstall(controller, "com.alpha", Activity.RESULT_OK);
        // Beta: the user cancels. Gamma: cancelled, yet the package is gone.
        AndroidPackageUtils.uninstallApp(main, "com.beta");
        answerUninstall(controller, "com.beta", Activity.RESULT_CANCELED);
        AndroidPackageUtils.uninstallApp(main, "com.gamma");
        uninstall("com.gamma");
        // Gamma is cancelled but its package is already removed, so it goes from the desktop like
        // Alpha, while Beta stays.
        answerUninstall(controller, "com.gamma", Activity.RESULT_CANCELED);

        List<String> desktop = TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell));
        assertTrue(desktop.toString(), desktop.contains("Beta"));
        assertFalse(desktop.toString(), desktop.contains("Alpha") || desktop.contains("Gamma"));
    }

    /** The system uninstaller covers the launcher, then returns its result to request 3. */
    private void answerUninstall(ActivityController<MainActivity> controller, String packageName, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(Intent.ACTION_DELETE, started.intent.getAction());
        assertEquals("package:" + packageName, started.intent.getDataString());
        // Pausing, delivering the result and then resuming mimics the uninstaller covering the
        // launcher and returning.
        controller.pause();
        shadowOf(controller.get()).receiveResult(started.intent, resultCode, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void uninstall(String packageName) {
        // Both the package.Main activity and the package record are removed from the shadow
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName(packageName, packageName + ".Main"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
    }

    private void broadcast(String action, String packageName) {
        // The broadcast carries a package: data Uri, and idling delivers it to the registered
        // receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a desktop item with the given package and name and item type 1.
     */
    private AppTaskbarModel app(String packageName, String name) {
        AppTaskbarModel app = new AppTaskbarModel();
        app.setPackageName(packageName);
        app.setName(name);
        app.setItemType(1);
        return app;
    }

    /** Like TestDevice.startLauncher, keeping MainActivity's controller to pause and resume it. */
    private ActivityController<MainActivity> startLauncher() {
        // MainActivity is built from the intent that SplActivity started, as the splash screen
        // hands over to it.
        SplActivity spl = Robolectric.buildActivity(SplActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(spl).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
