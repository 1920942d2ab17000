/*
 * Mutable holder with no logic of its own. Every field stays null, or 0 for the item type, until
 * its setter runs, so code that reads it, such as a desktop shortcut built from it, sees only what
 * the caller set.
 */
package com.talvivan.windows.computerlauncher.models;

import android.graphics.drawable.Drawable;

/**
 * An installed or promoted app as the start menu lists it.
 */
public class AppTaskbarModel {
    private String mName;
    private String mPackageName;
    /**
     * The test code sets 1 for an app added to the desktop.
     */
    private int mItemType;
    private String mIconUrl;
    /**
     * A loaded Drawable, separate from mIconUrl; either may be null.
     */
    private Drawable mIcon;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }
}
