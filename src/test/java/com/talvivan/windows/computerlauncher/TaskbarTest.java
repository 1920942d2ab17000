/*
 * Robolectric tests of the taskbar and what it opens. The start menu and the status popup are
 * views added to the main container. Around them are the three bottom app cells, the clock, and
 * the start menu's sorted, searchable and paged app list with its pinned tiles and long-press
 * popups. The status popup has its battery, wifi, bluetooth and volume icons, and stored
 * hidden-app records filter the menu, the pinned tiles and the desktop promos. Tests start the
 * launcher through TestDevice and drive it with clicks, key events and broadcasts, calling idle()
 * so that posted main-looper work runs before each assert. The helpers at the end find rows by
 * their shown text, open popups by long press and click views in the latest PopupWindow.
 */
package com.talvivan.windows.computerlauncher;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.talvivan.windows.computerlauncher.configs.Constant;
import com.talvivan.windows.computerlauncher.databases.DefaultData;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.models.realm.HiddenAppRealmxxxxxxx;
import com.talvivan.windows.computerlauncher.screens.activities.LauncherSettingActivity;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;
import com.talvivan.windows.computerlauncher.views.partials.TaskbarMenuPartial;
import com.talvivan.windows.computerlauncher.views.partials.TaskbarPopupPartial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskbarTest {
    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void taskbarOpensStartMenuBottomAppsStatusPopupAndClock() {
        // Role apps go in before the cells are stored, because storeDefaultCells builds the cells
        // from the handlers installed at that moment; this gives the browser, phone and sms
        // packages expected below.
        TestDevice.installRoleApps();
        storeDefaultCells();
        MainActivity main = TestDevice.startLauncher();
        ViewGroup container = main.findViewById(R.id.rll_activity_main__container);

        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        // The start button toggles: the first click adds the menu as the container's child 0, and
        // the second removes it, leaving no children.
        assertTrue(container.getChildAt(0) instanceof TaskbarMenuPartial);
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        assertEquals(0, container.getChildCount());

        int[] cells = {R.id.imv_partial_taskbar__place1, R.id.imv_partial_taskbar__place2, R.id.imv_partial_taskbar__place3};
        int[] icons = {R.drawable.ic_taskbar_browser, R.drawable.ic_taskbar_phone, R.drawable.ic_taskbar_sms};
        String[] packages = {"com.example.browser", "com.example.phone", "com.example.sms"};
        for (int i = 0; i < cells.length; i++) {
            ImageView cell = main.findViewById(cells[i]);
            // getCreatedFromResId reports which drawable resource the icon was loaded from, so
            // each cell is matched to its expected icon.
            assertEquals(icons[i], shadowOf(cell.getDrawable()).getCreatedFromResId());
            cell.performClick();
            // Each bottom cell starts its app by explicit component, in the same order as the
            // cells.
            assertEquals(packages[i], shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        }

        main.findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        assertTrue(container.getChildAt(0) instanceof TaskbarPopupPartial);
        main.findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        assertEquals(0, container.getChildCount());

        main.findViewById(R.id.tc_partial_taskbar__date_time).performClick();
        // A click on the clock opens the system date settings.
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void homeKeyOrATapOutsideClosesTheStartMenuAndStatusPopup() {
        MainActivity main = TestDevice.startLauncher();
        ViewGroup container = main.findViewById(R.id.rll_activity_main__container);
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        main.findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        // The menu and the popup can be open together, as two children of the container.
        assertEquals(2, container.getChildCount());

        // The system sends this broadcast with reason "homekey" on a home press; idle() lets the
        // launcher's receiver run and close both views.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(0, container.getChildCount());
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        // One click opens the menu again, so closing by broadcast also resets the start button's
        // toggle.
        assertTrue(container.getChildAt(0) instanceof TaskbarMenuPartial);

        main.findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        // A click on the container itself counts as a tap outside and closes everything, so the
        // next arrow click opens the popup alone at index 0.
        container.performClick();
        assertEquals(0, container.getChildCount());
        main.findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        assertTrue(container.getChildAt(0) instanceof TaskbarPopupPartial);
    }

    @Test
    public void startMenuListsSortedAppsSearchesPinsAndOpensSettings() {
        TestDevice.installApp("com.example.zeta", "Zeta");
        // Labels mixing case and an accent, plus one app with its own icon, test that the icon
        // does not affect the list and that sorting handles case and accents.
        TestDevice.installApp("com.example.eclair", "Éclair");
        installAppWithIcon("com.example.alpha", "alpha");
        TestDevice.installApp("com.example.delta", "Delta");
        MainActivity main = TestDevice.startLauncher();
        TaskbarMenuPartial menu = openStartMenu(main);

        // The expected order puts lower-case "alpha" first and "Éclair" between "Delta" and
        // "Zeta", so sorting ignores case and places É between D and Z.
        assertEquals(Arrays.asList("alpha", "Delta", "Éclair", "Zeta"), appRows(menu));
        EditText search = menu.findViewById(R.id.edt_partial_taskbar__search);
        // The two queries show that letter order matters. "ea" keeps Delta and Zeta, where e comes
        // before a with letters between; "ae" keeps nothing. Éclair does not match "ea", so É is
        // not taken as e.
        search.setText("ae");
        idle();
        assertEquals(Arrays.asList(), appRows(menu));
        search.setText("ea");
        idle();
        assertEquals(Arrays.asList("Delta", "Zeta"), appRows(menu));
        // The six pinned tiles stay while searching; only the app list is filtered.
        assertEquals(6, ((RecyclerView) menu.findViewById(R.id.rcv_partial_taskbar__list_pin_app)).getChildCount());

        menu.findViewById(R.id.iv_partial_taskbar__setting).performClick();
        assertEquals(LauncherSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.iv_partial_taskbar__user).performClick();
        assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        ViewGroup container = main.findViewById(R.id.rll_activity_main__container);
        appRow(menu, "Delta").performClick();
        assertEquals("com.example.delta", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // Opening an app from the menu also closes the menu, leaving the container empty.
        assertEquals(0, container.getChildCount());

        openStartMenu(main);
        // Back is sent as a down and then an up event, as a real key press would be; the menu is
        // expected closed after both.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void startMenuShowsTwentyMoreRowsAtTheEndOfTheList() {
        // Installs 45 apps, app10 to app54, so every number has two digits and labels sort in
        // install order.
        for (int i = 10; i < 55; i++) {
            TestDevice.installApp("com.example.app" + i, "App " + i);
        }
        MainActivity main = TestDevice.startLauncher();
        RecyclerView list = openStartMenu(main).findViewById(R.id.rcv_partial_taskbar__list_default_app);

        // The list loads 20 rows at a time. Scrolling to row 19, the last one loaded, adds 20 more
        // for 40; scrolling to row 39 adds only the 5 that are left, for 45.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        idle();
        assertEquals(40, list.getAdapter().getItemCount());
        list.scrollToPosition(39);
        idle();
        assertEquals(45, list.getAdapter().getItemCount());
    }

    @Test
    public void appLongPressUninstallsPinsCreatesShortcutShowsPropertiesAndHides() {
        TestDevice.installApp("com.example.notes", "Notes");
        MainActivity main = TestDevice.startLauncher();
        TaskbarMenuPartial menu = openStartMenu(main);

        // Uninstall is started for a result with KEY_REQUEST_UNINSTALL as its request code, and
        // the intent carries the package URI.
        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_uninstall);
        ShadowActivity.IntentForResult uninstall = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.notes", uninstall.intent.getDataString());
        assertEquals(Constant.KEY_REQUEST_UNINSTALL, uninstall.requestCode);

        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_properties);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());

        // Pin to taskbar opens a second popup for choosing a place, and that popup is the latest
        // one; after choosing place 2, that cell opens Notes.
        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_pin_taskbar);
        clickInPopup(latestPopup(), R.id.tv_popup_pin_taskbar_place2);
        main.findViewById(R.id.imv_partial_taskbar__place2).performClick();
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        RecyclerView pinned = menu.findViewById(R.id.rcv_partial_taskbar__list_pin_app);
        // The first pin adds a seventh tile to the six defaults. A second pin of the same app adds
        // nothing and shows the already-pinned toast instead.
        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_pin_start_menu);
        assertEquals(7, pinned.getChildCount());
        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_pin_start_menu);
        assertEquals(7, pinned.getChildCount());
        assertEquals(main.getString(R.string.toast_pin_to_start_menu_exits), ShadowToast.getTextOfLatestToast());

        // Create shortcut puts a desktop tile labelled with the app's name.
        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_create_shortcut);
        assertTrue(TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell)).contains("Notes"));

        // With the hidden-apps flag off, hiding fails with a toast, opens the settings screen and
        // leaves Notes listed. Once the flag is set in preferences, the same action removes Notes
        // from the list.
        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_hidden_app);
        assertEquals(main.getString(R.string.toast_hidden_app_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(LauncherSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(appRows(menu).contains("Notes"));
        SettingPreferencesUtil.setTagEnable(main, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP, true);
        clickInPopup(longPress(appRow(menu, "Notes")), R.id.tv_popup_taskbar_hidden_app);
        assertFalse(appRows(menu).contains("Notes"));
    }

    @Test
    public void pinnedAppLongPressRemovesItAndShowsProperties() {
        MainActivity main = TestDevice.startLauncher();
        RecyclerView pinned = openStartMenu(main).findViewById(R.id.rcv_partial_taskbar__list_pin_app);

        // The first default pinned tile is the package checked below; properties opens its details
        // page.
        clickInPopup(longPress(pinned.getChildAt(0)), R.id.tv_popup_pin_app_taskbar_properties);
        assertEquals("package:com.google.android.gm", shadowOf(main).getNextStartedActivity().getDataString());

        // Remove drops the tile from the grid and from the glance list stored in Realm, from 6 to
        // 5, with no stored cell left for that package.
        clickInPopup(longPress(pinned.getChildAt(0)), R.id.tv_popup_pin_app_taskbar_remove);
        assertEquals(5, pinned.getChildCount());
        List<GlanceCellRealm> stored = RealmManager.getInstance(main).getItemGlanceList();
        assertEquals(5, stored.size());
        for (GlanceCellRealm cell : stored) {
            assertFalse(cell.getPackageName().equals("com.google.android.gm"));
        }
    }

    @Test
    public void statusPopupShowsBatteryWifiBluetoothVolumeAndOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The battery level is read from the sticky battery broadcast, which is sent before the
        // launcher starts; level 57 is expected to show as "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set on the system stream before start; the asserts expect level 7 to pick
        // the ic_taskbar_volume_10 icon.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 7, 0);
        MainActivity main = TestDevice.startLauncher();
        main.findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        idle();

        assertEquals("57%", ((TextView) main.findViewById(R.id.tv_partial_taskbar__battery)).getText().toString());
        assertIcon(R.drawable.ic_taskbar_volume_10, main.findViewById(R.id.iv_partial_taskbar__volume));
        ImageView wifi = main.findViewById(R.id.iv_partial_taskbar__wifi);
        assertIcon(R.drawable.ic_taskbar_wifi_off, wifi);
        // The wifi and bluetooth clicks switch the adapter and swap the icon at once, without
        // starting any activity.
        wifi.performClick();
        assertTrue(wifiManager.isWifiEnabled());
        assertIcon(R.drawable.ic_taskbar_wifi, wifi);
        ImageView bluetooth = main.findViewById(R.id.iv_partial_taskbar__bluetooth);
        assertIcon(R.drawable.ic_taskbar_bluetooth, bluetooth);
        bluetooth.performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertIcon(R.drawable.ic_taskbar_bluetooth_un, bluetooth);

        main.findViewById(R.id.iv_partial_taskbar__signal).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // A volume click neither changes the system volume nor starts an activity.
        main.findViewById(R.id.iv_partial_taskbar__volume).performClick();
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The battery icon starts nothing while no app handles ACTION_POWER_USAGE_SUMMARY, and
        // starts it once a handler is installed.
        main.findViewById(R.id.iv_partial_taskbar__battery).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        TestDevice.installHandler("com.example.settings", new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        main.findViewById(R.id.iv_partial_taskbar__battery).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void statusPopupWorksWithoutBluetoothAndStopsWatchingWithTheLauncher() {
        // With no bluetooth adapter the icon shows off, and a click leaves it off without failing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        launcher.get().findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        ImageView bluetooth = launcher.get().findViewById(R.id.iv_partial_taskbar__bluetooth);
        assertIcon(R.drawable.ic_taskbar_bluetooth_un, bluetooth);
        bluetooth.performClick();
        assertIcon(R.drawable.ic_taskbar_bluetooth_un, bluetooth);

        ShadowContentResolver resolver = shadowOf(launcher.get().getContentResolver());
        // Exactly one observer watches Settings.System while the launcher lives, and destroy
        // removes it; a registration that outlived the activity would fail this.
        assertEquals(1, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
        launcher.destroy();
        assertTrue(resolver.getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void hiddenAppsLeaveTheStartMenuPinnedGridAndDesktopPromos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.installHandler("com.example.camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        storeDefaultCells();
        TestDevice.installApp("com.example.secret", "Secret");
        TestDevice.installApp("com.example.open", "Open");
        // These promo entries have no info field, and the asserts below expect each one in both
        // the pinned tiles and on the desktop unless a hidden record removes it.
        writePromos(app, "com.example.promo.pinhidden", "Pin Hidden", "com.example.promo.deskhidden", "Desk Hidden");
        // Each hidden type filters one place: TYPE_TASKBAR removes Secret from the app list,
        // TYPE_TASKBAR_PIN removes a pinned tile, and TYPE_DESKTOP removes a desktop tile.
        hide(app, "com.example.secret", HiddenAppRealmxxxxxxx.TYPE_TASKBAR);
        hide(app, "com.example.promo.pinhidden", HiddenAppRealmxxxxxxx.TYPE_TASKBAR_PIN);
        hide(app, "com.example.promo.deskhidden", HiddenAppRealmxxxxxxx.TYPE_DESKTOP);
        // This record's package only extends the pinned-hidden promo's name, and "Pin Hidden"
        // still shows on the desktop, so matching is by exact package.
        hide(app, "com.example.promo.pinhidden.old", HiddenAppRealmxxxxxxx.TYPE_DESKTOP);
        SettingPreferencesUtil.setTagEnable(app, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP, true);
        MainActivity main = TestDevice.startLauncher();
        // Advancing the clock one second lets the delayed promo load run before the menu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TaskbarMenuPartial menu = openStartMenu(main);

        assertTrue(appRows(menu).contains("Open"));
        assertFalse(appRows(menu).contains("Secret"));
        RecyclerView pinned = menu.findViewById(R.id.rcv_partial_taskbar__list_pin_app);
        // Six default tiles plus one promo make 7. The seventh belongs to the desktop-hidden
        // promo, because the other promo is hidden from the pinned tiles.
        assertEquals(7, pinned.getChildCount());
        pinned.getChildAt(6).performClick();
        assertEquals("market://details?id=com.example.promo.deskhidden", shadowOf(main).getNextStartedActivity().getDataString());
        List<String> desktop = TestDevice.shownTexts(main.findViewById(R.id.grv_partial_desktop__cell));
        assertTrue(desktop.toString(), desktop.contains("Pin Hidden"));
        assertFalse(desktop.toString(), desktop.contains("Desk Hidden"));
    }

    /** An app with its own icon, as every app on a device has. */
    private static void installAppWithIcon(String packageName, String label) {
        TestDevice.installApp(packageName, label);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Both the icon resource in the package info and the drawable for the package are set, so
        // the launcher's icon lookup finds a real icon.
        pm.getInternalMutablePackageInfo(packageName).applicationInfo.icon = R.drawable.ic_app_word;
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /** The bottom cells as the first start stores them with this device's handlers installed. */
    private void storeDefaultCells() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the default glance cells in Realm directly, before the launcher starts.
        RealmManager.getInstance(app).addItemGlance(DefaultData.getDefaultGlance(app));
    }

    private TaskbarMenuPartial openStartMenu(MainActivity main) {
        main.findViewById(R.id.imv_partial_taskbar__start).performClick();
        idle();
        // The menu is assumed to be child 0, so nothing else may be open in the container when
        // this is called.
        return (TaskbarMenuPartial) ((ViewGroup) main.findViewById(R.id.rll_activity_main__container)).getChildAt(0);
    }

    private List<String> appRows(TaskbarMenuPartial menu) {
        return TestDevice.shownTexts(menu.findViewById(R.id.rcv_partial_taskbar__list_default_app));
    }

    private static void writePromos(Application app, String package1, String name1, String package2, String name2) throws Exception {
        // Both entries have status 1 and the same icon, with no info field.
        String promos = "[{\"package_name\":\"" + package1 + "\",\"name\":\"" + name1 + "\",\"icon\":\"ic_app_maps\",\"status\":1},"
                + "{\"package_name\":\"" + package2 + "\",\"name\":\"" + name2 + "\",\"icon\":\"ic_app_maps\",\"status\":1}]";
        TestDevice.writeMoreApp(promos);
    }

    private static void hide(Application app, String packageName, int type) {
        HiddenAppRealmxxxxxxx hidden = new HiddenAppRealmxxxxxxx();
        hidden.setPackageName(packageName);
        hidden.setType(type);
        // Stores one hidden-app record of the given type through RealmManager.hiddenAppTaskbar.
        RealmManager.getInstance(app).hiddenAppTaskbar(hidden);
    }

    private View appRow(TaskbarMenuPartial menu, String name) {
        RecyclerView list = menu.findViewById(R.id.rcv_partial_taskbar__list_default_app);
        // Only attached rows are searched, so the wanted row must be on screen; the error lists
        // the rows that are shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestDevice.shownTexts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + appRows(menu));
    }

    private static PopupWindow longPress(View view) {
        // performLongClick returns true only when the long press is handled, and the latest popup
        // is then taken as the one it opened.
        assertTrue(view.performLongClick());
        return latestPopup();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void clickInPopup(PopupWindow popup, int id) {
        // The popup must be showing before the click; afterwards idle() runs work posted by the
        // click.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    private static void assertIcon(int drawable, View view) {
        // Icons are compared by the drawable resource they were created from, not by pixels.
        assertEquals(drawable, shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
    }

    private static void idle() {
        // Runs every main-looper task already due, without moving the clock ahead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
