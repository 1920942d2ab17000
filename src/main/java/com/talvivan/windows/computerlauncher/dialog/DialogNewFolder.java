/*
 * Asks for a new folder's name. The field is prefilled with the localized default name, fully
 * selected, and the keyboard opens shortly after the dialog appears. The caller reads the typed
 * text through getNewName, for example from its OK listener.
 */
package com.talvivan.windows.computerlauncher.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;

public class DialogNewFolder extends BaseDialog {

    private TextView tvDialogNewFolderTitle, tvDialogNewFolderCancel, tvDialogNewFolderOkie;
    private EditText edtDialogNewFolderName;


    public DialogNewFolder(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_new_folder);
        findViews();
    }

    /**
     * Selecting the whole prefilled name, from 0 to its length, means the first keystroke replaces
     * it instead of adding to it.
     */
    @Override
    public DialogNewFolder build() {
        tvDialogNewFolderTitle.setText(getContext().getString(R.string.new_folder));
        tvDialogNewFolderCancel.setOnClickListener(cancelListenner);
        tvDialogNewFolderOkie.setOnClickListener(okListenner);
        edtDialogNewFolderName.setText(getContext().getString(R.string.new_folder));
        edtDialogNewFolderName.setSelection(0, getContext().getString(R.string.new_folder).length());
        return this;
    }

    private void findViews() {
        tvDialogNewFolderTitle = findViewById(R.id.tv_dialog_new_folder__title);
        edtDialogNewFolderName = findViewById(R.id.edt_dialog_new_folder__name);
        tvDialogNewFolderCancel = findViewById(R.id.tv_dialog_new_folder__cancel);
        tvDialogNewFolderOkie = findViewById(R.id.tv_dialog_new_folder__okie);
    }

    public String getNewName() {
        return edtDialogNewFolderName.getText().toString();
    }

    /**
     * A 100 ms one-shot timer starts after the dialog is shown; its onFinish focuses the field and
     * asks the input method to show the keyboard once the dialog window is on screen. onTick is
     * empty because only the finish matters.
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
                edtDialogNewFolderName.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtDialogNewFolderName, InputMethodManager.SHOW_IMPLICIT);
            }
        }.start();
    }
}
