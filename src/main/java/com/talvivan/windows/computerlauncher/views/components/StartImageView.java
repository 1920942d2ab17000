/*
 * An AppCompat image view that joins the ThemeTarget contract. Its two theme callbacks leave the
 * image unchanged.
 */
package com.talvivan.windows.computerlauncher.views.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.talvivan.windows.computerlauncher.controllers.ThemeController;
import com.talvivan.windows.computerlauncher.themes.ThemeTarget;

public class StartImageView extends AppCompatImageView implements ThemeTarget {
    public StartImageView(Context context) {
        super(context);
    }

    /**
     * Only this XML-inflation constructor registers the view with ThemeController. A view built in
     * code with a context alone is not registered.
     */
    public StartImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ThemeController.getInstance().addtoTheme(this);
    }

    @Override
    public void setTheme(String pathTheme) {

    }

    @Override
    public void setThemeDefault() {

    }
}
