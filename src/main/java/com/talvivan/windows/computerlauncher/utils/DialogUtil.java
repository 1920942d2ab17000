/*
 * Builds and shows the create-folder dialog and passes the typed name to a callback. The dialog is
 * kept in one static field. Each call dismisses the previous dialog before creating and showing a
 * new one.
 */
package com.talvivan.windows.computerlauncher.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.callbacks.MenuDesktopCallback;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;

public class DialogUtil {
    /**
     * This field is shared by all calls. Both button listeners dismiss whatever dialog it holds
     * when they are clicked.
     */
    private static Dialog mDialog;

    public static void showDialogCreateFolder(Context context, final MenuDesktopCallback menuDesktopCallback) {
        // Dismissing the earlier dialog stops repeated calls from stacking dialogs on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = new Dialog(context, R.style.Theme_Dialog);
        // Window features must be requested before setContentView, so this line has to stay ahead
        // of the layout call.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Taps outside the dialog don't close it, so the buttons are the intended way out.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_create_folder);

        AppCompatTextView txvDialogCreateFolderTitle = mDialog.findViewById(R.id.txv_dialog_create_folder__title);
        final AppCompatEditText edtDialogCreateFolderName = mDialog.findViewById(R.id.edt_dialog_create_folder__name);

        AppCompatButton btnDialogCreateFolderCancel = mDialog.findViewById(R.id.btn_dialog_create_folder__cancel);
        btnDialogCreateFolderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        AppCompatButton btnDialogCreateFolderDone = mDialog.findViewById(R.id.btn_dialog_create_folder__done);
        btnDialogCreateFolderDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed on exactly as typed, even if empty. Any checking is left to
                // the callback.
                menuDesktopCallback.done(edtDialogCreateFolderName.getText().toString());
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    public static void showDialogFolder(FolderInfoModel folderInfoModel) {
    }

}
