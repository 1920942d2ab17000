/*
 * Represents one launcher app entry on top of the shared item fields, built either from a taskbar
 * model or from a stored ItemInfoRealm row; ItemInfoRealm's own constructor reads getPackageName
 * to store the entry back. Only the icon name is persisted, so the realm path turns that name back
 * into a drawable id. The loaded Drawable is held in memory only and neither constructor sets it.
 */
package com.talvivan.windows.computerlauncher.models;

import android.graphics.drawable.Drawable;

import com.talvivan.windows.computerlauncher.models.realm.ItemInfoRealm;
import com.talvivan.windows.computerlauncher.utils.ApplicationUtil;

/**
 * Class present information about each application info
 */

public class ApplicationInfoModel extends ItemInfoModel {
    private String mPackageName;
    private Drawable mIconDrawable;

    public ApplicationInfoModel() {
    }

    /**
     * The package name doubles as the id, so two entries for one package share an id. The literal
     * "package_name" becomes the icon name when the taskbar model has no icon URL. Cell and
     * container keep their defaults of 0, 0 and null.
     */
    public ApplicationInfoModel(AppTaskbarModel appTaskbarModel) {
        this.id = appTaskbarModel.getPackageName();
        this.mPackageName = appTaskbarModel.getPackageName();
        this.mItemType = appTaskbarModel.getItemType();

        if (appTaskbarModel.getIconUrl() == null)
            this.mIconNameResouce = "package_name";
        else
            this.mIconNameResouce = appTaskbarModel.getIconUrl();

        this.mName = appTaskbarModel.getName();
    }

    public ApplicationInfoModel(ItemInfoRealm itemInfoRealm) {
        this.id = itemInfoRealm.getId();
        this.mPackageName = itemInfoRealm.getPackage_name();
        this.mItemType = itemInfoRealm.getItem_type();

        // Non-application items resolve their icon from a drawable resource name
        if (mItemType != ITEM_TYPE_APPLICATION)
            this.mIconResource = getIdDrawableFromName(itemInfoRealm.getIcon_name_resource());
        this.mIconNameResouce = itemInfoRealm.getIcon_name_resource();
        this.mCellX = itemInfoRealm.getCellx();
        this.mCellY = itemInfoRealm.getCelly();
        this.mName = itemInfoRealm.getName();
        this.mContainer = itemInfoRealm.getContainer();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in this app's package, which
     * leaves mIconResource at 0.
     */
    private int getIdDrawableFromName(String nameResrouce) {
        return ApplicationUtil.getContext().getResources().getIdentifier(nameResrouce,
                "drawable", ApplicationUtil.getContext().getPackageName());
    }

    public String toString() {
        return id + " " + mName + "  " + getPosition() + " " + getPositionOrg();
    }

}
