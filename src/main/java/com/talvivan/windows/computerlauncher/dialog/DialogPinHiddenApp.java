/*
 * Password prompt for hidden apps. build() sets the title, the caller's listeners and the field's
 * input type, show() opens the keyboard on the field after a 100 ms delay, and getPassword returns
 * what was typed.
 */
package com.talvivan.windows.computerlauncher.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;

public class DialogPinHiddenApp extends BaseDialog {

    private TextView tvDialogPinTitle, tvDialogPinCancel, tvDialogPinOkie;
    private EditText edtDialogPinName;


    public DialogPinHiddenApp(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_pin_hidden_app);
        findViews();
    }

    /**
     * The field gets the value passed to InputType(). If that was never called, the value is 0, so
     * callers set it before build(), for example to a password type so the text is masked.
     */
    @Override
    public DialogPinHiddenApp build() {
        tvDialogPinTitle.setText(getContext().getString(R.string.pin_hidden_app));
        tvDialogPinCancel.setOnClickListener(cancelListenner);
        tvDialogPinOkie.setOnClickListener(okListenner);
        edtDialogPinName.setInputType(inputType);
        return this;
    }

    private void findViews() {
        tvDialogPinTitle = findViewById(R.id.tv_dialog_pin__title);
        edtDialogPinName = findViewById(R.id.edt_dialog_pin__name);
        tvDialogPinCancel = findViewById(R.id.tv_dialog_pin__cancel);
        tvDialogPinOkie = findViewById(R.id.tv_dialog_pin__okie);
    }

    /**
     * Returns the raw text, which may be empty; no check against any stored value happens here.
     */
    public String getPassword() {
        return edtDialogPinName.getText().toString();
    }

    @Override
    public void show() {
        super.show();
        new CountDownTimer(100, 100) {


            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                edtDialogPinName.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtDialogPinName, InputMethodManager.SHOW_IMPLICIT);
            }
        }.start();
    }
}
