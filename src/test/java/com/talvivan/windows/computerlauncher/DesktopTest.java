/*
 * Drives the launcher under Robolectric the way a finger would. Synthetic touch events go through
 * the window's decor view, so the DragLayer and the grid handle them as real taps, long presses
 * and drags. Each test starts the launcher with two fake apps installed, acts on grid cells by
 * number, and checks cell texts, started intents, dialogs, popups and toasts. Storage is checked
 * by restart, which resets the singletons and starts a fresh MainActivity that has to show the
 * stored layout.
 */
package com.talvivan.windows.computerlauncher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The desktop grid as a finger uses it: items, edit mode, the menus and folders. Cells are
 * numbered row by row, 4 a row: the first install puts User, This PC, Google, Recycle Bin and
 * Folder down the first column.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {
    /** One promo app for the desktop, as the ad SDK's list gives it. */
    private static final String PROMO = "[{\"package_name\":\"com.example.promo\",\"icon\":\"ic_app_gmail\",\"name\":\"Promo\",\"status\":1,\"info\":\"2\"}]";
    /**
     * First-column cell numbers, 4 apart. NEXT_FREE is the cell under Folder, where the first
     * added item lands even though cell 1 is empty, so new items fill the first column before the
     * second.
     */
    private static final int USER = 0, THIS_PC = 4, GOOGLE = 8, RECYCLE_BIN = 12, FOLDER = 16, NEXT_FREE = 20;

    @Before
    public void setUp() {
        // A phone's screen is in touch mode, where only views focusable in touch mode take keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Installed so their shortcuts can launch and be uninstalled; addApp turns "Notes" into
        // com.example.notes to match.
        TestDevice.installApp("com.example.notes", "Notes");
        TestDevice.installApp("com.example.mail", "Mail");
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void aTapOpensEachDesktopItem() {
        MainActivity main = TestDevice.startLauncher();

        tap(main, USER);
        // User opens the file manager with the local-drive panel hidden; This PC opens it with the
        // panel shown, and the window is closed before the next tap.
        assertEquals(View.GONE, main.findViewById(R.id.lnl_partial_my_pc_local).getVisibility());
        main.findViewById(R.id.iv_file_manager_title_close).performClick();
        tap(main, THIS_PC);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_partial_my_pc_local).getVisibility());
        main.findViewById(R.id.iv_file_manager_title_close).performClick();

        tap(main, GOOGLE);
        assertEquals(Intent.ACTION_WEB_SEARCH, started(main).getAction());
        tap(main, FOLDER);
        // An empty folder gives a toast instead of a dialog.
        assertEquals("Folder is Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortcutOpensItsAppAndAPromoItemItsPackage() throws Exception {
        TestDevice.writeMoreApp(PROMO);
        MainActivity main = TestDevice.startLauncher();
        // Runs the main looper's delayed work, after which the promo item stands at NEXT_FREE and
        // pushes Notes one cell down, to NEXT_FREE + 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        addApp(main, "Notes");

        tap(main, NEXT_FREE);
        // The promo package is not installed, so its tap ends in the store intent, the first one
        // launcherMarket tries.
        assertEquals("market://details?id=com.example.promo", started(main).getDataString());
        tap(main, NEXT_FREE + 4);
        assertEquals("com.example.notes", started(main).getComponent().getPackageName());
    }

    @Test
    public void aLongPressThenADragMovesAnItemForGood() {
        MainActivity main = TestDevice.startLauncher();

        longPress(main, USER);
        // Edit mode shows the menu button on items such as This PC but not on the empty cell 1,
        // which instead gets a background.
        assertEquals(View.VISIBLE, menuButton(main, THIS_PC).getVisibility());
        assertEquals(View.GONE, menuButton(main, 1).getVisibility());
        assertNotNull(cell(main, 1).findViewById(R.id.rll_item_grv_cell__root).getBackground());
        drag(main, USER, 5);
        assertEquals("", name(main, USER));
        assertEquals("User", name(main, 5));
        // A finished drop also ends edit mode, so the moved item shows no menu button.
        assertEquals(View.GONE, menuButton(main, 5).getVisibility());

        main = restart();
        assertEquals("User", name(main, 5));
    }

    @Test
    public void dropsOnACustomItemAFolderAndTheRecycleBin() {
        MainActivity main = TestDevice.startLauncher();
        addApp(main, "Notes");

        longPress(main, THIS_PC);
        // Dropping one default item on another swaps the two.
        drag(main, THIS_PC, GOOGLE);
        assertEquals("Google", name(main, THIS_PC));
        assertEquals("This PC", name(main, GOOGLE));
        longPress(main, NEXT_FREE);
        // An app dropped on a folder moves inside it and leaves its cell empty.
        drag(main, NEXT_FREE, FOLDER);
        assertEquals("", name(main, NEXT_FREE));
        longPress(main, USER);
        // User dropped on the Recycle Bin is removed from the desktop.
        drag(main, USER, RECYCLE_BIN);
        assertEquals("", name(main, USER));

        main = restart();
        assertEquals("Google", name(main, THIS_PC));
        assertEquals("This PC", name(main, GOOGLE));
        assertEquals("", name(main, USER));
        tap(main, FOLDER);
        assertTrue(TestDevice.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Notes"));
        ShadowDialog.getLatestDialog().dismiss();

        addApp(main, "Mail");
        // The cell User freed, 0, is now the first free one, so Mail lands there.
        assertEquals("Mail", name(main, USER));
        longPress(main, USER);
        drag(main, USER, RECYCLE_BIN);
        IntentForResult uninstall = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.mail", uninstall.intent.getDataString());
        // Dropping an installed app on the Recycle Bin starts the uninstall for a result; 3 is the
        // request code MainActivity gets for it.
        assertEquals(3, uninstall.requestCode);
    }

    @Test
    public void theBackAndHomeKeysEndEditMode() {
        MainActivity main = TestDevice.startLauncher();

        longPress(main, GOOGLE);
        assertEquals(View.VISIBLE, menuButton(main, GOOGLE).getVisibility());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back needs both the down and the up event, and the looper run, before edit mode is gone.
        idle();
        assertEquals(View.GONE, menuButton(main, GOOGLE).getVisibility());
        tap(main, GOOGLE);
        // Outside edit mode a tap opens the item again.
        assertEquals(Intent.ACTION_WEB_SEARCH, started(main).getAction());

        longPress(main, GOOGLE);
        assertEquals(View.VISIBLE, menuButton(main, GOOGLE).getVisibility());
        // The same broadcast the home key sends, with the reason HomeWatcher maps to
        // onHomePressed.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(View.GONE, menuButton(main, GOOGLE).getVisibility());
        tap(main, GOOGLE);
        assertEquals(Intent.ACTION_WEB_SEARCH, started(main).getAction());
    }

    @Test
    public void theItemMenuOpensUninstallsShowsPropertiesAndRemoves() {
        MainActivity main = TestDevice.startLauncher();
        addApp(main, "Notes");
        longPress(main, NEXT_FREE);

        menuButton(main, NEXT_FREE).performClick();
        // An app shortcut's menu has four rows in this order; each click below opens the popup
        // again first.
        assertEquals(Arrays.asList("Open", "Uninstall", "Remove", "Properties"), TestDevice.shownTexts(popup()));
        clickRow("Open");
        assertEquals("com.example.notes", started(main).getComponent().getPackageName());
        menuButton(main, NEXT_FREE).performClick();
        clickRow("Uninstall");
        // Uninstall from the menu uses the same request code as a drop on the Recycle Bin.
        assertEquals(3, shadowOf(main).getNextStartedActivityForResult().requestCode);
        menuButton(main, NEXT_FREE).performClick();
        clickRow("Properties");
        Intent properties = started(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, properties.getAction());
        assertEquals("package:com.example.notes", properties.getDataString());
        menuButton(main, NEXT_FREE).performClick();
        clickRow("Remove");
        // Remove clears the cell without an uninstall, and the restart shows that the removal was
        // stored.
        assertEquals("", name(main, NEXT_FREE));

        main = restart();
        assertEquals("", name(main, NEXT_FREE));
    }

    @Test
    public void theItemMenuOpensGoogleAndAPromoItemAsATapDoes() throws Exception {
        TestDevice.writeMoreApp(PROMO);
        MainActivity main = TestDevice.startLauncher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        longPress(main, GOOGLE);
        menuButton(main, GOOGLE).performClick();
        // Google's menu has only Open and Remove, since it is not an installed app.
        assertEquals(Arrays.asList("Open", "Remove"), TestDevice.shownTexts(popup()));
        clickRow("Open");
        assertEquals(Intent.ACTION_WEB_SEARCH, started(main).getAction());
        menuButton(main, NEXT_FREE).performClick();
        clickRow("Open");
        assertEquals("market://details?id=com.example.promo", started(main).getDataString());
    }

    @Test
    public void aCameraOrGalleryPictureBecomesTheWallpaperForGood() throws Exception {
        MainActivity main = TestDevice.startLauncher();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        IntentForResult camera = pickWallpaper(main, "Camera");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera returns a thumbnail bitmap in the "data" extra, and that same object becomes
        // the wallpaper.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(photo, wallpaper(main));
        main = restart();
        // After a restart the wallpaper is a reloaded bitmap, so only its 40x30 size can be
        // compared.
        assertEquals(40, wallpaper(main).getWidth());
        assertEquals(30, wallpaper(main).getHeight());

        IntentForResult gallery = pickWallpaper(main, "Gallery");
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        main = restart();
        // Under Robolectric the content URI decodes to some bitmap; the restarted wallpaper has to
        // match its size.
        Bitmap picked = MediaStore.Images.Media.getBitmap(main.getContentResolver(), picture);
        assertEquals(picked.getWidth(), wallpaper(main).getWidth());
        assertEquals(picked.getHeight(), wallpaper(main).getHeight());
    }

    @Test
    public void createFolderAddsANewFolderInTheFirstFreeCellOnce() {
        MainActivity main = TestDevice.startLauncher();

        longPress(main, 1);
        // A long press on an empty cell opens the desktop menu, not edit mode.
        assertEquals(Arrays.asList("Wallpaper", "Create folder"), TestDevice.shownTexts(main.findViewById(R.id.rll_partial_desktop__menu)));
        createFolder(main, "Games");
        assertEquals("Games", name(main, NEXT_FREE));
        longPress(main, 1);
        createFolder(main, "Games");
        // A second folder with the same name is refused, so the next free cell stays empty even
        // though the dialog closes.
        assertEquals("", name(main, NEXT_FREE + 4));
    }

    @Test
    public void aNewFolderKeepsWhatIsDroppedInItAndAFullGridTakesNoFolder() {
        MainActivity main = TestDevice.startLauncher();
        longPress(main, USER);
        drag(main, USER, RECYCLE_BIN);
        longPress(main, 1);
        createFolder(main, "Games");
        // The folder takes cell 0, freed by the Recycle Bin drop, ahead of NEXT_FREE.
        assertEquals("Games", name(main, USER));
        addApp(main, "Notes");
        longPress(main, NEXT_FREE);
        drag(main, NEXT_FREE, USER);

        main = restart();
        tap(main, USER);
        assertTrue(TestDevice.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Notes"));

        // Fills the remaining free cells with 23 more folders.
        for (int i = 0; i < 23; i++) {
            main.getRllActivityMainDesktop().addNewFolder("F" + i);
        }
        main.getRllActivityMainDesktop().addNewFolder("One too many");
        int onDesktop = 0;
        for (ItemInfoModel item : RealmManager.getInstance(main).getAllItemInfo()) {
            assertFalse(item.getName().equals("One too many"));
            onDesktop += item.getPositionOrg() >= 0 ? 1 : 0;
        }
        // Four defaults left after User went, plus Games and 23 folders, make 28. Notes sits
        // inside Games, and a positionOrg of 0 or more for it would give 29, so items inside
        // folders are not counted as on the desktop.
        assertEquals(28, onDesktop);
    }

    @Test
    public void theFolderDialogListsItsAppsAndATapOpensOneAndCloses() {
        MainActivity main = TestDevice.startLauncher();
        addApp(main, "Notes");
        longPress(main, NEXT_FREE);
        drag(main, NEXT_FREE, FOLDER);
        longPress(main, THIS_PC);
        drag(main, THIS_PC, FOLDER);

        tap(main, FOLDER);
        // The dialog shows the folder name, then its apps in the order they were dropped.
        assertEquals(Arrays.asList("Folder", "Notes", "This PC"), TestDevice.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        tapInFolder(0);
        assertEquals("com.example.notes", started(main).getComponent().getPackageName());
        // A tap in the folder opens the app and also dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(main, FOLDER);
        tapInFolder(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_partial_my_pc_local).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Runs every task already posted to the main looper, such as work posted by click and drop
     * handlers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent the launcher started, with or without asking for a result. */
    private static Intent started(MainActivity main) {
        // Consumes the intent, so each call returns the one after the last call's.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static MainActivity restart() {
        try {
            // Reset throws a checked exception; wrapping it spares every test a throws clause.
            TestDevice.resetSingletons();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return TestDevice.startLauncher();
    }

    /** An app on the desktop, as the start menu's "create shortcut" puts it there. */
    private static void addApp(MainActivity main, String name) {
        AppTaskbarModel app = new AppTaskbarModel();
        app.setName(name);
        app.setPackageName("com.example." + name.toLowerCase());
        app.setItemType(1);
        // The launcher places the shortcut itself in the first free cell.
        main.addNewItemToDesktop(app);
        idle();
    }

    private static View cell(MainActivity main, int index) {
        // Child index stands for the cell number, which holds while the grid's first visible
        // position is 0.
        return ((GridView) main.findViewById(R.id.grv_partial_desktop__cell)).getChildAt(index);
    }

    private static String name(MainActivity main, int index) {
        return ((TextView) cell(main, index).findViewById(R.id.txv_item_grv_cell__name)).getText().toString();
    }

    private static View menuButton(MainActivity main, int index) {
        return cell(main, index).findViewById(R.id.imv_item_grv_cell__menu);
    }

    private static void touch(MainActivity main, int action, int index, long downTime) {
        View at = cell(main, index);
        int[] location = new int[2];
        // Window coordinates of the cell; a cell at (100, 200) sized 80x60 is touched at (140,
        // 230), its centre.
        at.getLocationInWindow(location);
        // Every event of one gesture carries the same downTime so the views treat them as one
        // gesture.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                action, location[0] + at.getWidth() / 2f, location[1] + at.getHeight() / 2f, 0));
    }

    private static void tap(MainActivity main, int index) {
        long down = SystemClock.uptimeMillis();
        touch(main, MotionEvent.ACTION_DOWN, index, down);
        touch(main, MotionEvent.ACTION_UP, index, down);
        // The tap's pressed look ends before the next touch, or it would cancel a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    private static void longPress(MainActivity main, int index) {
        long down = SystemClock.uptimeMillis();
        touch(main, MotionEvent.ACTION_DOWN, index, down);
        // Waiting past the long-press timeout lets the long press fire before the UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(main, MotionEvent.ACTION_UP, index, down);
        idle();
    }

    /** Touch down on one cell, move over the grid and release over another. */
    private static void drag(MainActivity main, int from, int to) {
        long down = SystemClock.uptimeMillis();
        touch(main, MotionEvent.ACTION_DOWN, from, down);
        // Passes over a middle cell first; from 0 to 5 this is cell 2 by integer division, so the
        // drag leaves the start cell before it reaches the end.
        touch(main, MotionEvent.ACTION_MOVE, (from + to) / 2, down);
        touch(main, MotionEvent.ACTION_MOVE, to, down);
        // The UP over the target cell is what makes DragController drop.
        touch(main, MotionEvent.ACTION_UP, to, down);
        idle();
    }

    private static ViewGroup popup() {
        // Menus here are popup windows; their content view holds one child per row.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickRow(String text) {
        ViewGroup rows = popup();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose shown texts contain the label is clicked.
            if (TestDevice.shownTexts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Long press on an empty cell, Wallpaper, then Camera or Gallery. */
    private static IntentForResult pickWallpaper(MainActivity main, String source) {
        // Cell 1 is empty in the default layout, so the long press opens the desktop menu.
        longPress(main, 1);
        main.findViewById(R.id.lnl_partial_menu_desktop__wallpaper).performClick();
        idle();
        clickRow(source);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static Bitmap wallpaper(MainActivity main) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_activity_main__bg)).getDrawable()).getBitmap();
    }

    /** The desktop menu's Create folder, the name typed, Done. */
    private static void createFolder(MainActivity main, String name) {
        main.findViewById(R.id.lnl_partial_menu_desktop__create_folder).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_create_folder__name)).setText(name);
        dialog.findViewById(R.id.btn_dialog_create_folder__done).performClick();
        idle();
        // The dialog closes after Done even when the folder is refused, as with the duplicate
        // name.
        assertFalse(dialog.isShowing());
    }

    private static void tapInFolder(int position) {
        GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.grv_dialog_folder__app);
        // The position also serves as the item id.
        apps.performItemClick(apps.getChildAt(position), position, position);
        idle();
    }
}
