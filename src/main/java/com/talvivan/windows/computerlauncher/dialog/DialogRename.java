/*
 * Renames a file or folder. Content() supplies the item; build() fills the field with its current
 * name, selects the part to replace, and sets the title and listeners. show() brings up the
 * keyboard after a 100 ms delay. Content() must be called before build(), which reads the item's
 * name and File.
 */
package com.talvivan.windows.computerlauncher.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;
import com.talvivan.windows.computerlauncher.utils.FileUltil;

public class DialogRename extends BaseDialog {

    private TextView tvDialogRenameTitle, tvDialogRenameCancel, tvDialogRenameOkie;
    private ItemFileModel file;
    private EditText edtDialogRenameName;


    public DialogRename(Context context) {
        super(context);
        setContentView(R.layout.dialog_rename);
        findViews();
    }

    /**
     * Returns this for chaining, but the BaseDialog setters return BaseDialog, so Content() has to
     * come first in a chain.
     */
    public DialogRename Content(ItemFileModel content) {
        this.file = content;
        return this;
    }

    private void findViews() {
        tvDialogRenameTitle = findViewById(R.id.tv_dialog_rename__title);
        edtDialogRenameName = findViewById(R.id.edt_dialog_rename__name);
        tvDialogRenameCancel = findViewById(R.id.tv_dialog_rename__cancel);
        tvDialogRenameOkie = findViewById(R.id.tv_dialog_rename__okie);
    }

    @Override
    public DialogRename build() {
        tvDialogRenameTitle.setText(title);
        tvDialogRenameCancel.setOnClickListener(cancelListenner);
        tvDialogRenameOkie.setOnClickListener(okListenner);
        edtDialogRenameName.setText(file.getNameFile());
        // A folder name, or a file name with no dot, is selected whole. For another file only the
        // base name is selected, leaving out the dot and extension: "notes.txt" gives 9 - 3 - 1 =
        // 5, so "notes" is selected.
        if (file.getFile().isDirectory() || !file.getNameFile().contains(".")) {
            edtDialogRenameName.setSelection(0, file.getNameFile().length());
        } else
            edtDialogRenameName.setSelection(0, file.getNameFile().length() - FileUltil.getFileExt(file.getNameFile()).length() - 1);
        // Without a title from the caller the dialog shows "Rename".
        if (title == null) {
            tvDialogRenameTitle.setText("Rename");
        }
        return this;
    }

    /**
     * Returns the edited text as typed; this method neither checks it nor renames anything, which
     * leaves both to the caller.
     */
    public String getNewName() {
        return edtDialogRenameName.getText().toString();
    }

    /**
     * Uses the same delayed focus as the other input dialogs: 100 ms after show(), onFinish
     * focuses the name field and requests the keyboard implicitly.
     */
    @Override
    public void show() {
        super.show();
        new CountDownTimer(100, 100) {


            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                edtDialogRenameName.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtDialogRenameName, InputMethodManager.SHOW_IMPLICIT);
            }
        }.start();
    }
}
