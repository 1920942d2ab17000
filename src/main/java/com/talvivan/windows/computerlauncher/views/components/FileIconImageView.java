/*
 * An AppCompat image view that takes part in the ThemeTarget contract, so a theme controller can
 * pass it a theme path or ask for the default look. Both callbacks leave the view as it is, and
 * neither constructor registers it with ThemeController.
 */
package com.talvivan.windows.computerlauncher.views.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.talvivan.windows.computerlauncher.themes.ThemeTarget;

public class FileIconImageView extends AppCompatImageView implements ThemeTarget {
    public FileIconImageView(Context context) {
        super(context);
    }

    public FileIconImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTheme(String pathTheme) {

    }

    @Override
    public void setThemeDefault() {

    }
}
