/*
 * Confirmation dialog for deleting a file: the constructor inflates the layout and finds the
 * views, and build() fills in fixed title and message texts and attaches the caller's OK and
 * Cancel listeners.
 */
package com.talvivan.windows.computerlauncher.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;

public class DialogDelete extends BaseDialog {

    private TextView tvDialogDeleteTitle, edtDialogDeleteName, tvDialogDeleteCancel, tvDialogDeleteOkie;

    public DialogDelete(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_delete);
        findViews();
    }

    /**
     * Any Title() value is ignored, because both texts come from resources. A listener that was
     * never set is null, so its button does nothing when tapped.
     */
    @Override
    public BaseDialog build() {
        tvDialogDeleteTitle.setText(getContext().getString(R.string.delete_file));
        tvDialogDeleteCancel.setOnClickListener(cancelListenner);
        tvDialogDeleteOkie.setOnClickListener(okListenner);
        edtDialogDeleteName.setText(getContext().getString(R.string.dialog_delete_file));
        return this;
    }

    private void findViews() {
        tvDialogDeleteTitle = findViewById(R.id.tv_dialog_delete__title);
        edtDialogDeleteName = findViewById(R.id.edt_dialog_delete__name);
        tvDialogDeleteCancel = findViewById(R.id.tv_dialog_delete__cancel);
        tvDialogDeleteOkie = findViewById(R.id.tv_dialog_delete__okie);
    }


}
