/*
 * Drives the launcher's file manager window through Robolectric, then checks the listed names,
 * path text, icons, dialogs, toasts and files on disk. Each test starts the launcher and opens the
 * window by tapping a desktop item by name, then clicks rows and toolbar controls. setUp writes a
 * fixed Documents tree, and the list assertions show it as A.pdf, b.txt, Work, with the dot-file
 * and the blank name left out. Clicks post work to the main looper, so every step idles it, and
 * paste and dialog actions also wait 300 ms of looper time for the list to reload. Paste copies
 * run on a paused executor that finish drains, and two tests call FileUltil and MyCopyTask
 * directly instead of going through the window.
 */
package com.talvivan.windows.computerlauncher;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.tasks.MyCopyTask;
import com.talvivan.windows.computerlauncher.utils.FileUltil;
import com.talvivan.windows.computerlauncher.views.partials.FileManagerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file manager that This PC and User open on the desktop, on Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /**
     * Robolectric's external storage root for this test; the name and URL checks show FileUltil
     * labels this path Local Disk (C:).
     */
    private File storage;
    /**
     * The Documents folder under the root, holding the tree written in setUp.
     */
    private File documents;
    /**
     * Started lazily by the first open call and reused by a second open in the same test.
     */
    private MainActivity main;
    /**
     * Reassigned by every open call, because a closed window is detached (getParent becomes null)
     * and the next one must be found again.
     */
    private FileManagerView fileManager;

    @Before
    public void setUp() throws Exception {
        // The app reads the storage root once per process, Robolectric gives each test a new one;
        // the public folders (Documents, Download, ...) sit under the root as on a device.
        storage = Environment.getExternalStorageDirectory();
        // FileUltil.PATH is static, so it is set to this test's root before anything lists files
        // or builds a path label.
        FileUltil.PATH = storage.getPath();
        // Public-directory lookups resolve under the same root, so the folders the panel rows open
        // are the ones written and read here.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        documents = new File(storage, Environment.DIRECTORY_DOCUMENTS);
        write(new File(documents, "b.txt"), "bb");
        write(new File(documents, "A.pdf"), "abc");
        // The dot-file and the three-space name below are never listed, and the move test shows
        // they also stay behind when the listed items are moved.
        write(new File(documents, ".hidden"), "h");
        write(new File(documents, "   "), "blank");
        write(new File(documents, "Work/notes.docx"), "notes");
    }

    @After
    public void tearDown() throws Exception {
        // resetSingletons is called after every test so that state from this launcher cannot leak
        // into the next one.
        TestDevice.resetSingletons();
    }

    @Test
    public void thisPcAndUserShowTheirFoldersAndATapListsOne() {
        open("This PC");
        // This PC shows the four public folders and then the disk entry, in that order.
        assertEquals(Arrays.asList("Documents", "Downloads", "Pictures", "Videos", "Local Disk (C:)"), TestDevice.shownTexts(fileManager.findViewById(R.id.lnl_file_manager_my_pc)));

        fileManager.findViewById(R.id.lnl_partial_my_pc_document).performClick();
        idle();
        assertEquals(Arrays.asList("A.pdf", "b.txt", "Work"), listed());
        assertEquals("Documents", text(R.id.tv_file_manager_title_title));
        // The path text is relative to the storage root, so Documents shows as /Documents.
        assertEquals("/Documents", text(R.id.tv_file_manager_patch_folder));

        // The window is closed before User is opened so that find returns the new window rather
        // than the old one.
        fileManager.findViewById(R.id.iv_file_manager_title_close).performClick();
        open("User");
        // User shows the same folders as This PC but without the Local Disk entry.
        assertEquals(Arrays.asList("Documents", "Downloads", "Pictures", "Videos"), TestDevice.shownTexts(fileManager.findViewById(R.id.lnl_file_manager_my_pc)));
    }

    @Test
    public void foldersOpenBackGoesUpAndFilesOpenWithTheirApp() {
        openDocuments();
        row("Work").performClick();
        idle();
        assertEquals(Arrays.asList("notes.docx"), listed());
        assertEquals("/Documents/Work", text(R.id.tv_file_manager_patch_folder));
        // Icons follow the extension: docx gets the Word drawable, and below pdf gets pdf_icon and
        // a folder gets dir_icon.
        assertEquals(R.drawable.ic_app_word, icon("notes.docx"));

        fileManager.findViewById(R.id.iv_file_manager_control__back).performClick();
        idle();
        assertEquals(Arrays.asList("A.pdf", "b.txt", "Work"), listed());
        assertEquals(R.drawable.dir_icon, icon("Work"));
        assertEquals(R.drawable.pdf_icon, icon("A.pdf"));

        // Tapping a file does not list anything: it starts ACTION_VIEW with the MIME type taken
        // from the extension and a file Uri.
        row("A.pdf").performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/pdf", started.getType());
        assertEquals(Uri.fromFile(new File(documents, "A.pdf")), started.getData());

        // Hardware back from Documents goes up to the storage root, titled Local Disk (C:), where
        // only Documents shows because this test created no other folder; a second back removes
        // the window.
        pressBack();
        assertEquals("Local Disk (C:)", text(R.id.tv_file_manager_patch_folder));
        assertEquals(Arrays.asList("Documents"), listed());
        pressBack();
        assertNull(fileManager.getParent());
    }

    @Test
    public void longPressSelectsAndTapsToggleUntilNoneIsLeft() {
        // Enabled here means the control has a click listener. Traced: long-press A gives {A}, so
        // delete and rename are on; tap b gives {A, b}, so rename is off; tap A gives {b}, so
        // rename is on again; tap b gives {}, so delete is off and select mode ends.
        openDocuments();
        assertFalse(enabled(R.id.iv_control_file_manager__delete));
        row("A.pdf").performLongClick();
        assertTrue(row("A.pdf").isSelected());
        assertTrue(enabled(R.id.iv_control_file_manager__delete));
        assertTrue(enabled(R.id.iv_control_file_manager__rename));

        row("b.txt").performClick();
        assertTrue(row("b.txt").isSelected());
        assertFalse(enabled(R.id.iv_control_file_manager__rename));
        row("A.pdf").performClick();
        assertFalse(row("A.pdf").isSelected());
        assertTrue(enabled(R.id.iv_control_file_manager__rename));

        row("b.txt").performClick();
        assertFalse(enabled(R.id.iv_control_file_manager__delete));
        // With select mode over, this tap opens b.txt, which is shown by the text/plain type of
        // the started intent.
        row("b.txt").performClick();
        assertFalse(row("b.txt").isSelected());
        assertEquals("text/plain", shadowOf(main).getNextStartedActivity().getType());
    }

    @Test
    public void cutOrCopyThenPasteIntoAnotherFolder() throws Exception {
        // AsyncTasks are routed to this paused executor, so a paste's copy runs only when finish
        // drains it.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        openDocuments();
        // A.pdf and Work are selected and copied, and pasting them back into Documents, their own
        // folder, is refused with a toast.
        row("A.pdf").performLongClick();
        row("Work").performClick();
        control(R.id.iv_control_file_manager__copy);
        control(R.id.iv_control_file_manager__paste);
        assertEquals("The items are already in this folder", ShadowToast.getTextOfLatestToast());
        // Paste takes what was copied, whatever is selected after.
        row("b.txt").performLongClick();
        row("b.txt").performClick();

        // Pasting into Downloads copies both items, Work with its contents, and leaves the
        // originals in Documents because this was a copy.
        showFolder(R.id.lnl_partial_my_pc_download);
        control(R.id.iv_control_file_manager__paste);
        finish(background);
        assertEquals(Arrays.asList("A.pdf", "Work"), listed());
        File downloads = new File(storage, Environment.DIRECTORY_DOWNLOADS);
        assertEquals("notes", read(new File(downloads, "Work/notes.docx")));
        assertTrue(new File(documents, "Work/notes.docx").exists());

        // Work in Downloads is cut. Tapping it and pasting is refused with the self-paste toast,
        // and the later paste into Pictures moves it, so Downloads/Work is gone.
        row("Work").performLongClick();
        control(R.id.iv_control_file_manager__cut);
        row("Work").performClick();
        control(R.id.iv_control_file_manager__paste);
        assertEquals("A folder can't be pasted into itself", ShadowToast.getTextOfLatestToast());
        showFolder(R.id.lnl_partial_my_pc_picture);
        control(R.id.iv_control_file_manager__paste);
        finish(background);
        assertEquals(Arrays.asList("Work"), listed());
        assertEquals("notes", read(new File(storage, Environment.DIRECTORY_PICTURES + "/Work/notes.docx")));
        assertFalse(new File(downloads, "Work").exists());
        // Pasting again after the move still leaves Pictures/Work/notes.docx with its content.
        control(R.id.iv_control_file_manager__paste);
        finish(background);
        assertEquals("notes", read(new File(storage, Environment.DIRECTORY_PICTURES + "/Work/notes.docx")));
    }

    @Test
    public void theWindowFillsTheDesktopAndReopensOutOfSelectMode() {
        openDocuments();
        // The window's height equals the desktop container's height.
        assertEquals(main.getRllActivityMainDesktop().getHeight(), fileManager.getHeight());
        // The window is closed while A.pdf is selected. After reopening, delete is off and tapping
        // Work opens it, so select mode is not carried over.
        row("A.pdf").performLongClick();
        fileManager.findViewById(R.id.iv_file_manager_title_close).performClick();

        openDocuments();
        assertFalse(enabled(R.id.iv_control_file_manager__delete));
        row("Work").performClick();
        idle();
        assertEquals(Arrays.asList("notes.docx"), listed());
    }

    @Test
    public void deleteRenameNewFolderPropertiesAndClose() throws Exception {
        openDocuments();
        row("A.pdf").performLongClick();
        control(R.id.iv_control_file_manager__properties);
        // The properties dialog's texts, in view order. Index 0 is not checked; 1 to 4 are name,
        // full path, modified time and size in bytes, and A.pdf holds "abc", so its size is 3.
        List<String> properties = TestDevice.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("File name: A.pdf", properties.get(1));
        assertEquals("Path: " + new File(documents, "A.pdf").getPath(), properties.get(2));
        assertTrue(properties.get(3).startsWith("Modified: "));
        assertEquals("Size: 3", properties.get(4));
        okay(R.id.tv_dialog_properties__okie);

        // A.pdf is still selected. Renaming it to b.txt clashes with an existing file and only
        // shows a toast; renaming it to C.pdf puts it after b.txt, so the list order ignores case.
        control(R.id.iv_control_file_manager__rename);
        rename("b.txt");
        assertEquals("An item with this name already exists", ShadowToast.getTextOfLatestToast());
        control(R.id.iv_control_file_manager__rename);
        rename("C.pdf");
        assertEquals(Arrays.asList("b.txt", "C.pdf", "Work"), listed());
        // C.pdf is renamed to a name without an extension and then back; each rename starts with a
        // fresh long press.
        row("C.pdf").performLongClick();
        control(R.id.iv_control_file_manager__rename);
        rename("C");
        row("C").performLongClick();
        control(R.id.iv_control_file_manager__rename);
        rename("C.pdf");

        // The new-folder dialog's default name makes a folder called "New folder", and a second OK
        // with the same name is refused.
        control(R.id.iv_control_file_manager__new_folder);
        okay(R.id.tv_dialog_new_folder__okie);
        assertTrue(new File(documents, "New folder").isDirectory());
        control(R.id.iv_control_file_manager__new_folder);
        okay(R.id.tv_dialog_new_folder__okie);
        assertEquals("An item with this name already exists", ShadowToast.getTextOfLatestToast());

        // Delete asks first: Work still exists until the dialog's OK, after which Work with its
        // contents and b.txt are gone.
        row("Work").performLongClick();
        row("b.txt").performClick();
        control(R.id.iv_control_file_manager__delete);
        assertTrue(new File(documents, "Work").exists());
        okay(R.id.tv_dialog_delete__okie);
        assertEquals(Arrays.asList("C.pdf", "New folder"), listed());

        fileManager.findViewById(R.id.iv_file_manager_title_close).performClick();
        assertNull(fileManager.getParent());
    }

    @Test
    public void namesPathsAndExtensions() {
        // getFileName and getUrl both give the storage root the disk label; any other path is
        // shown relative to the root.
        assertEquals("Local Disk (C:)", FileUltil.getFileName(FileUltil.getItemFile(storage.getPath())));
        assertEquals("Local Disk (C:)", FileUltil.getUrl(FileUltil.getItemFile(storage.getPath())));
        assertEquals("/Documents/Work", FileUltil.getUrl(FileUltil.getItemFile(documents.getPath() + "/Work")));
        assertEquals(documents.getPath(), FileUltil.getParentFolder(documents.getPath() + "/Work"));
        // getFileExt lowercases the text after the last dot; for a name with no dot it returns the
        // whole name lowercased, so README gives "readme".
        assertEquals("jpg", FileUltil.getFileExt("Photo.old.JPG"));
        assertEquals("readme", FileUltil.getFileExt("README"));
        // A folder that does not exist lists as empty rather than failing.
        assertTrue(FileUltil.getAllFile(storage.getPath() + "/missing").isEmpty());
    }

    @Test
    public void iconsFollowTheExtensionInAnyCase() throws Exception {
        write(new File(storage, "Data.ACCDB"), "d");
        write(new File(storage, "sheet.XLSX"), "s");
        write(new File(storage, "README"), "r");
        open("This PC");
        fileManager.findViewById(R.id.lnl_partial_my_pc_local).performClick();
        idle();
        // Extension matching ignores case: ACCDB and XLSX get the Access and Excel icons, and
        // README falls back to the generic file icon.
        assertEquals(R.drawable.ic_app_access, icon("Data.ACCDB"));
        assertEquals(R.drawable.ic_app_excel, icon("sheet.XLSX"));
        assertEquals(R.drawable.ic_app_file, icon("README"));
    }

    @Test
    public void copyReplacesWhatIsThereAndMoveRemovesTheOriginals() throws Exception {
        // .keep sits inside Work, so the move below shows that dot-files inside a moved folder go
        // along with it.
        write(new File(documents, "Work/.keep"), "k");
        File target = new File(storage, "Target");
        // A folder named b.txt is in the way of the copied file, and the copy replaces it with the
        // file.
        write(new File(target, "b.txt/old"), "a folder in the way");
        ArrayList<ItemFileModel> items = FileUltil.getAllFile(documents.getPath());
        // The task is built only to call copyFile directly; its last argument chooses copy (true)
        // or move (false).
        MyCopyTask task = new MyCopyTask(TestDevice.startLauncher(), target.getPath(), true, null);

        task.copyFile(items, target.getPath(), true);
        assertEquals("bb", read(new File(target, "b.txt")));
        assertEquals("notes", read(new File(target, "Work/notes.docx")));
        assertTrue(new File(documents, "Work/notes.docx").exists());

        // A move that fails on the way keeps the originals.
        File blocked = new File(storage, "Blocked");
        // A plain file named Work stops the folder from being created, so the move returns false
        // and nothing in Documents is removed.
        write(new File(blocked, "Work"), "a file in the way");
        assertFalse(task.copyFile(items, blocked.getPath(), false));
        assertEquals("notes", read(new File(documents, "Work/notes.docx")));
        assertTrue(new File(documents, "b.txt").exists());

        File moved = new File(storage, "Moved");
        moved.mkdirs();
        task.copyFile(items, moved.getPath(), false);
        assertEquals("abc", read(new File(moved, "A.pdf")));
        assertEquals("notes", read(new File(moved, "Work/notes.docx")));
        assertEquals("k", read(new File(moved, "Work/.keep")));
        // Only the two entries getAllFile skipped are left; sorting makes the check independent of
        // directory order.
        String[] left = documents.list();
        Arrays.sort(left);
        assertEquals(Arrays.asList("   ", ".hidden"), Arrays.asList(left));
    }

    private void open(String name) {
        // Started only once per test, so a reopen stays in the same launcher.
        if (main == null) {
            main = TestDevice.startLauncher();
        }
        ViewGroup grid = main.findViewById(R.id.grv_partial_desktop__cell);
        // Every desktop cell whose tag is an ApplicationInfoModel with this name is clicked, then
        // the first FileManagerView under the decor view is taken; the test fails if none is
        // found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object item = grid.getChildAt(i).getTag();
            if (item instanceof ApplicationInfoModel && name.equals(((ApplicationInfoModel) item).getName())) {
                grid.getChildAt(i).performClick();
            }
        }
        idle();
        fileManager = find(main.getWindow().getDecorView());
        assertNotNull(fileManager);
    }

    private void openDocuments() {
        open("This PC");
        fileManager.findViewById(R.id.lnl_partial_my_pc_document).performClick();
        idle();
    }

    /** The This PC button beside the list, then a folder of the panel. */
    private void showFolder(int panelRow) {
        // This PC is clicked first so that the panel rows exist to be clicked.
        fileManager.findViewById(R.id.lnl_file_manager_control__this_pc).performClick();
        fileManager.findViewById(panelRow).performClick();
        idle();
    }

    /** The paste's copy on the background executor, its result on the main looper, the list's reload. */
    private static void finish(PausedExecutorService background) {
        background.runAll();
        idle();
        // The list reload is waited for by advancing 300 ms of looper time, as okay also does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void control(int id) {
        fileManager.findViewById(id).performClick();
        idle();
    }

    private boolean enabled(int id) {
        // A disabled control is recognised by having no click listener, not by isEnabled.
        return fileManager.findViewById(id).hasOnClickListeners();
    }

    private void rename(String name) {
        // The name is typed into the latest dialog's field, then the dialog's OK is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_rename__name)).setText(name);
        okay(R.id.tv_dialog_rename__okie);
    }

    /** The latest dialog's button, then the list's reload 300 ms later. */
    private static void okay(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void pressBack() {
        // A full down and up pair is dispatched through the activity, as a real back press would
        // send.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private String text(int id) {
        return ((TextView) fileManager.findViewById(id)).getText().toString();
    }

    private List<String> listed() {
        // The texts shown by the list's rows, in display order.
        return TestDevice.shownTexts(fileManager.findViewById(R.id.rcv_file_manager_list_file));
    }

    private View row(String name) {
        RecyclerView list = fileManager.findViewById(R.id.rcv_file_manager_list_file);
        // Only attached children are searched, so a row that is not laid out is reported as not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_item_file_file_name);
            if (name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed in " + listed());
    }

    private int icon(String name) {
        ImageView icon = row(name).findViewById(R.id.iv_item_file_icon);
        // The resource id the icon's drawable was created from, read through Robolectric's shadow.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search that returns the first FileManagerView found, or null if there is none.
     */
    private static FileManagerView find(View view) {
        if (view instanceof FileManagerView) {
            return (FileManagerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FileManagerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task already posted to the main looper without moving the clock, so delayed
        // posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File file, String text) throws Exception {
        // Parent folders are created first, so nested paths such as Work/notes.docx can be written
        // in one call.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private static String read(File file) throws Exception {
        // Read with the platform default charset, which is enough for the ASCII text written here.
        return new String(Files.readAllBytes(file.toPath()));
    }
}
