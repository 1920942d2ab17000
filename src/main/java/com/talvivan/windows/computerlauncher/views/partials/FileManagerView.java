/*
 * Shows a windowed file browser that adds itself to a given container and removes itself on close.
 * FileManagerAdapter lists the folders and reports back through OnChangeListFile. Opening a folder
 * updates currentPatch, the path label and the title, and pushes the list's scroll state. Closing
 * a folder pops that state back. Selection changes copy the adapter's selection into arrFileSelect
 * and turn toolbar buttons on or off. Cut and copy keep a separate list in arrFileCopy, which
 * paste hands to MyCopyTask. The back key and the back button both leave select mode first, then
 * go up one folder.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldara.pac.Fin;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.adapters.FileManagerAdapter;
import com.talvivan.windows.computerlauncher.callbacks.TaskListener;
import com.talvivan.windows.computerlauncher.dialog.DialogDelete;
import com.talvivan.windows.computerlauncher.dialog.DialogNewFolder;
import com.talvivan.windows.computerlauncher.dialog.DialogProperties;
import com.talvivan.windows.computerlauncher.dialog.DialogRename;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;
import com.talvivan.windows.computerlauncher.tasks.MyCopyTask;
import com.talvivan.windows.computerlauncher.utils.FileUltil;
import com.talvivan.windows.computerlauncher.views.components.FileManagerControlImageView;

import java.util.ArrayList;
import java.util.Stack;

public class FileManagerView extends LinearLayout implements View.OnClickListener {

    private String TAG = "FileManagerView";

    /**
     * The container that openFileManager adds this view to and closeFileManager removes it from.
     */
    private ViewGroup rootView;
    private FileManagerAdapter fileAdapter;

    private ImageView ivFileManagerTitleIcon;
    private TextView tvFileManagerTitleTitle;
    private ImageView ivFileManagerTitleMinimize;
    private ImageView ivFileManagerTitleMaximize;
    private ImageView ivFileManagerTitleClose;

    private FileManagerControlImageView ivControlFileManagerCut;
    private FileManagerControlImageView ivControlFileManagerCopy;
    private FileManagerControlImageView ivControlFileManagerPaste;
    private FileManagerControlImageView ivControlFileManagerDelete;
    private FileManagerControlImageView ivControlFileManagerRename;
    private FileManagerControlImageView ivControlFileManagerNewFolder;
    private FileManagerControlImageView ivControlFileManagerProperties;

    private ImageView ivFileManagerControlBack;
    private ImageView ivFileManagerControlForward;

    private LinearLayout lnlFileManagerControlThisPc;
    private ImageView ivFileManagerControlThisPc;
    private TextView tvFileManagerControlThisPc;

    private LinearLayout lnlFileManagerControlLocal;
    private ImageView ivFileManagerControlLocal;
    private TextView tvFileManagerControlLocal;

    private TextView tvFileManagerPatchFolder;
    private RecyclerView rcvFileManagerListFile;
    private MyComputerPartial lnlFileManagerMyPc;

    /**
     * Saved LayoutManager states, pushed in onOpenFolder and popped in onCloseFolder, so going
     * back restores the parent listing's scroll position; the raw Stack holds Parcelables, which
     * are cast back on pop.
     */
    private Stack stackPosition = new Stack();
    private Stack stackForward = new Stack();
    /**
     * Absolute path of the folder shown, starting at FileUltil.PATH; back handling compares it
     * with PATH to decide between going up and closing.
     */
    private String currentPatch;
    /**
     * A snapshot of the adapter's selection, refreshed on every onSelect. Delete, rename and
     * properties act on it.
     */
    private ArrayList<ItemFileModel> arrFileSelect = new ArrayList<>();
    /**
     * The selection that cut or copy took, which paste acts on whatever is selected later.
     */
    private ArrayList<ItemFileModel> arrFileCopy = new ArrayList<>();
    /**
     * Passed to MyCopyTask at paste: true keeps the source files, false (set by cut) makes the
     * paste a move.
     */
    private boolean isCopy = true;

    /**
     * The layout is inflated into this view, so findViews can look children up on this before
     * anything else touches them.
     */
    public FileManagerView(Context context, ViewGroup root) {
        super(context);
        rootView = root;
        LayoutInflater.from(context).inflate(R.layout.file_manager_view, this);

        // A null listener still makes the view clickable, so taps on empty areas are consumed here
        // instead of reaching views behind it in rootView.
        setOnClickListener(null);
        this.currentPatch = FileUltil.PATH;
        findViews();
        rcvFileManagerListFile.setLayoutManager(new LinearLayoutManager(getContext()));

        fileAdapter = new FileManagerAdapter(new OnChangeListFile() {
            @Override
            public void onOpenFolder(ItemFileModel item, boolean isBack) {
                currentPatch = item.getPath();
                tvFileManagerPatchFolder.setText(FileUltil.getUrl(item));
                tvFileManagerTitleTitle.setText(FileUltil.getFileName(item));
                // Each folder opened pushes exactly one state, which the matching onCloseFolder
                // pops, keeping the stack depth equal to how far below the starting folder the
                // user went.
                stackPosition.push(rcvFileManagerListFile.getLayoutManager().onSaveInstanceState());
            }

            @Override
            public void onCloseFolder(ItemFileModel item, ItemFileModel parent) {
                currentPatch = item.getPath();
                tvFileManagerPatchFolder.setText(FileUltil.getUrl(item));
                tvFileManagerTitleTitle.setText(FileUltil.getFileName(item));
                // Popping an empty Stack throws EmptyStackException, so a close with no saved
                // state just keeps the current scroll.
                if (!stackPosition.isEmpty()) {
                    rcvFileManagerListFile.getLayoutManager().onRestoreInstanceState((Parcelable) stackPosition.pop());
                }
            }

            @Override
            public void onSelect() {
                // Worked cases: three items selected enables cut, copy, delete and properties but
                // turns rename off; one item turns rename back on; zero items ends select mode.
                if (fileAdapter.isSelectMode()) {
                    arrFileSelect.clear();
                    arrFileSelect.addAll(fileAdapter.getListSelect());

                    setEnableSelect(true);
                    if (arrFileSelect.size() == 0) {
                        fileAdapter.setSelectMode(false);
                    } else if (arrFileSelect.size() > 1) {
                        ivControlFileManagerRename.setEnable(false);
                    } else if (arrFileSelect.size() == 1) {
                        ivControlFileManagerRename.setEnable(true);
                    }
                } else {
                    setEnableSelect(false);
                }
            }
        });
        rcvFileManagerListFile.setAdapter(fileAdapter);
        // Focus is needed for the key listener below to receive the back key.
        setFocusableInTouchMode(true);
        requestFocus();
        //action back
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up is acted on, so one press goes up one level, but true is returned
                // for every key, so this view consumes all key events while focused.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e(TAG, "onKey: " + fileAdapter.isSelectMode());
                        if (fileAdapter.isSelectMode()) {
                            fileAdapter.setSelectMode(false);
                        } else if (currentPatch.equals(FileUltil.PATH)) {
                            closeFileManager();
                        } else {
                            fileAdapter.backListFile(FileUltil.getParentFolder(currentPatch));
                        }
                    }
                }
                return true;
            }
        });
    }

    private void findViews() {
        ivFileManagerTitleIcon = findViewById(R.id.iv_file_manager_title_icon);
        tvFileManagerTitleTitle = findViewById(R.id.tv_file_manager_title_title);
        ivFileManagerTitleMinimize = findViewById(R.id.iv_file_manager_title_minimize);
        ivFileManagerTitleMaximize = findViewById(R.id.iv_file_manager_title_maximize);
        ivFileManagerTitleClose = findViewById(R.id.iv_file_manager_title_close);

        ivControlFileManagerCut = findViewById(R.id.iv_control_file_manager__cut);
        ivControlFileManagerCopy = findViewById(R.id.iv_control_file_manager__copy);
        ivControlFileManagerPaste = findViewById(R.id.iv_control_file_manager__paste);
        ivControlFileManagerDelete = findViewById(R.id.iv_control_file_manager__delete);
        ivControlFileManagerRename = findViewById(R.id.iv_control_file_manager__rename);
        ivControlFileManagerNewFolder = findViewById(R.id.iv_control_file_manager__new_folder);
        ivControlFileManagerProperties = findViewById(R.id.iv_control_file_manager__properties);

        ivFileManagerControlBack = findViewById(R.id.iv_file_manager_control__back);
        ivFileManagerControlForward = findViewById(R.id.iv_file_manager_control__forward);

        lnlFileManagerControlThisPc = findViewById(R.id.lnl_file_manager_control__this_pc);
        ivFileManagerControlThisPc = findViewById(R.id.iv_file_manager_control__this_pc);
        tvFileManagerControlThisPc = findViewById(R.id.tv_file_manager_control__this_pc);

        lnlFileManagerControlLocal = findViewById(R.id.lnl_file_manager_control__local);
        ivFileManagerControlLocal = findViewById(R.id.iv_file_manager_control__local);
        tvFileManagerControlLocal = findViewById(R.id.tv_file_manager_control__local);

        tvFileManagerPatchFolder = findViewById(R.id.tv_file_manager_patch_folder);
        rcvFileManagerListFile = findViewById(R.id.rcv_file_manager_list_file);
        lnlFileManagerMyPc = findViewById(R.id.lnl_file_manager_my_pc);

        // Set to PATH first, then replaced below by the This PC label, because openFileManager
        // starts on the My PC panel.
        tvFileManagerPatchFolder.setText(FileUltil.PATH);

        ivFileManagerControlBack.setOnClickListener(this);
        ivFileManagerControlForward.setOnClickListener(this);

        ivControlFileManagerCut.setOnClick(this);
        ivControlFileManagerCopy.setOnClick(this);
        ivControlFileManagerPaste.setOnClick(this);
        ivControlFileManagerDelete.setOnClick(this);
        ivControlFileManagerRename.setOnClick(this);
        ivControlFileManagerNewFolder.setOnClickListener(this);
        ivControlFileManagerProperties.setOnClick(this);
        ivFileManagerTitleClose.setOnClickListener(this);


        lnlFileManagerControlLocal.setOnClickListener(this);
        lnlFileManagerControlThisPc.setOnClickListener(this);
        // Choosing a drive on the My PC panel hides the panel, shows the file list and opens the
        // chosen path in the adapter.
        lnlFileManagerMyPc.setOnClick(new MyComputerPartial.MyOnClick() {
            @Override
            public void onClick(String patch) {
                lnlFileManagerMyPc.setVisibility(View.GONE);
                rcvFileManagerListFile.setVisibility(View.VISIBLE);
                fileAdapter.forwardListFile(patch, false);
            }
        });
        tvFileManagerPatchFolder.setText(getContext().getString(R.string.app_this_pc));
    }

    /**
     * Only buttons that need a selection are switched here; paste depends on arrFileCopy and new
     * folder on currentPatch, so neither is touched.
     */
    private void setEnableSelect(boolean isEnable) {
        ivControlFileManagerCut.setEnable(isEnable);
        ivControlFileManagerCopy.setEnable(isEnable);
        ivControlFileManagerRename.setEnable(isEnable);
        ivControlFileManagerDelete.setEnable(isEnable);
        ivControlFileManagerProperties.setEnable(isEnable);
    }

    /**
     * isUser is passed on to the My PC panel through setType.
     */
    public void openFileManager(boolean isUser) {
        try {
            setFocusableInTouchMode(true);
            requestFocus();
            // addView throws IllegalStateException when this view already has a parent, for
            // example when it is opened twice; the catch then skips the remaining steps.
            rootView.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The adapter is reset to the top folder each time, but the My PC panel is what shows
            // first.
            fileAdapter.forwardListFile(FileUltil.PATH, false);
            lnlFileManagerMyPc.setVisibility(VISIBLE);
            rcvFileManagerListFile.setVisibility(GONE);
            lnlFileManagerMyPc.setType(isUser);

            // getContext() must be an Activity here because it is cast.
            Fin.loadAndShow("start_app", (Activity) getContext());

        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public void closeFileManager() {
        // Select mode is ended before removal so the next open starts without a selection.
        fileAdapter.setSelectMode(false);
        rootView.removeView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The selection is taken from the adapter before select mode is turned off.
            case R.id.iv_control_file_manager__cut: {
                arrFileCopy = fileAdapter.getListSelect();
                Toast.makeText(getContext(), getContext().getString(R.string.toast_click_cut, String.valueOf(arrFileCopy.size())), Toast.LENGTH_SHORT).show();
                fileAdapter.setSelectMode(false);
                ivControlFileManagerPaste.setEnable(true);
                // Marks the pending paste as a move.
                isCopy = false;
                break;
            }
            case R.id.iv_control_file_manager__copy: {
                arrFileCopy = fileAdapter.getListSelect();
                Toast.makeText(getContext(), getContext().getString(R.string.toast_click_cut, String.valueOf(arrFileCopy.size())), Toast.LENGTH_SHORT).show();
                fileAdapter.setSelectMode(false);
                ivControlFileManagerPaste.setEnable(true);
                isCopy = true;
                break;
            }
            case R.id.iv_control_file_manager__paste: {
                // Only the first copied item's parent is compared, which treats the whole
                // selection as coming from one folder.
                if (arrFileCopy.get(0).getParent().equals(currentPatch)) {
                    Toast.makeText(getContext(), getContext().getString(R.string.toast_file_copy_fail_exits), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Nor is a folder pasted into itself or a folder inside it.
                for (ItemFileModel item : arrFileCopy) {
                    // The trailing slashes keep sibling names apart: pasting into /a/bc with item
                    // /a/b gives "/a/bc/" against "/a/b/", which does not match, while /a/b/c
                    // does.
                    if ((currentPatch + "/").startsWith(item.getPath() + "/")) {
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_file_copy_fail_inside), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The copy runs as a task, and the list is refreshed when it ends.
                MyCopyTask task = new MyCopyTask(getContext(), currentPatch, isCopy, new TaskListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(), "Copy xong roi", Toast.LENGTH_SHORT).show();
                        fileAdapter.refreshListFile();
                    }

                    @Override
                    public void onFail() {
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_file_copy_fail), Toast.LENGTH_SHORT).show();
                        fileAdapter.refreshListFile();
                    }
                });
                // The task receives the whole copied list and the target folder currentPatch.
                task.execute(arrFileCopy);
                // A move leaves nothing behind to paste a second time.
                ivControlFileManagerPaste.setEnable(isCopy);
                break;
            }
            case R.id.iv_control_file_manager__delete: {
                DialogDelete dialogDelete = new DialogDelete(getContext());
                dialogDelete.OkButtonOnClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDelete.dismiss();
                        // The dialog is dismissed before the files in arrFileSelect are deleted
                        // and the listing is reloaded.
                        FileUltil.deleteFile(arrFileSelect);
                        fileAdapter.refreshListFile();
                    }
                }).CancelButtonOnClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDelete.dismiss();
                    }
                }).build().show();
                break;
            }
            case R.id.iv_control_file_manager__rename: {
                DialogRename dialogRename = new DialogRename(getContext());
                // Rename works on the first selected item; onSelect enables the button only when
                // exactly one item is selected.
                dialogRename.Content(arrFileSelect.get(0)).OkButtonOnClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUltil.rename(getContext(), arrFileSelect.get(0).getFile(), dialogRename.getNewName());
                        dialogRename.dismiss();

                        fileAdapter.refreshListFile();
                    }
                }).CancelButtonOnClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogRename.dismiss();
                    }
                }).build().show();
                break;
            }
            case R.id.iv_control_file_manager__new_folder: {
                DialogNewFolder dialogNewFolder = new DialogNewFolder(getContext());
                dialogNewFolder
                        .OkButtonOnClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The new folder path is currentPatch joined with the typed name
                                // by a slash.
                                FileUltil.createFolder(getContext(), currentPatch + "/" + dialogNewFolder.getNewName());
                                dialogNewFolder.dismiss();

                                fileAdapter.refreshListFile();
                            }
                        })
                        .CancelButtonOnClick(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNewFolder.dismiss();
                            }
                        })
                        .build().show();
                break;
            }
            case R.id.iv_control_file_manager__properties: {
                // Properties are shown for the first selected item only.
                DialogProperties dialogProperties = new DialogProperties(getContext(), arrFileSelect.get(0));
                dialogProperties.OkButtonOnClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogProperties.dismiss();
                    }
                }).build().show();
                break;
            }
            case R.id.lnl_file_manager_control__this_pc: {
                openMyPC();
                break;
            }
            case R.id.lnl_file_manager_control__local: {
                openLocalDisk();
                break;
            }
            case R.id.iv_file_manager_control__back: {
                // Mirrors the back key, but at the top folder it does nothing instead of closing
                // the window.
                if (fileAdapter.isSelectMode()) {
                    fileAdapter.setSelectMode(false);
                } else if (!currentPatch.equals(FileUltil.PATH)) {
                    fileAdapter.backListFile(FileUltil.getParentFolder(currentPatch));
                }
                break;
            }
            case R.id.iv_file_manager_title_close: {
                closeFileManager();
                break;
            }
        }

    }

    /**
     * Jumps straight to the top folder and shows the list; the title and path label show the local
     * disk name rather than the real path.
     */
    private void openLocalDisk() {
        rcvFileManagerListFile.setVisibility(VISIBLE);
        lnlFileManagerMyPc.setVisibility(GONE);
        fileAdapter.forwardListFile(FileUltil.PATH, false);
        tvFileManagerTitleTitle.setText(getContext().getString(R.string.local_disk));
        tvFileManagerPatchFolder.setText(getContext().getString(R.string.local_disk));
    }

    /**
     * Only swaps the visible panel and labels; currentPatch and the adapter's listing stay as they
     * were.
     */
    private void openMyPC() {
        rcvFileManagerListFile.setVisibility(GONE);
        lnlFileManagerMyPc.setVisibility(VISIBLE);
        tvFileManagerTitleTitle.setText(getContext().getString(R.string.app_this_pc));
        tvFileManagerPatchFolder.setText(getContext().getString(R.string.app_this_pc));
    }

    /**
     * Callbacks through which the adapter reports folder navigation and selection changes back to
     * this view.
     */
    public interface OnChangeListFile {
        void onOpenFolder(ItemFileModel item, boolean isBack);

        void onCloseFolder(ItemFileModel item, ItemFileModel parent);

        void onSelect();
    }
}
