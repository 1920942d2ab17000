/*
 * Base for the launcher's small dialogs, all shown in the alert_dialog style. Fluent setters store
 * a type, a title, an input type and the OK and Cancel listeners in protected fields, and each
 * subclass's build() copies them onto its views. The setters must therefore be called before
 * build(), because a value set afterwards is never shown.
 */
package com.talvivan.windows.computerlauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.talvivan.windows.computerlauncher.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
    }

    public BaseDialog TypeDialog(int type) {
        this.type = type;
        return this;
    }

    public BaseDialog Title(String title) {
        this.title = title;
        return this;
    }

    public BaseDialog OkButtonOnClick(View.OnClickListener listener) {
        okListenner = listener;
        return this;
    }

    public BaseDialog CancelButtonOnClick(View.OnClickListener listener) {
        cancelListenner = listener;
        return this;
    }

    public BaseDialog InputType(int type) {
        inputType = type;
        return this;
    }

    protected int type;
    protected String title;
    protected int inputType;
    protected View.OnClickListener okListenner;
    protected View.OnClickListener cancelListenner;

    public abstract BaseDialog build();
}
