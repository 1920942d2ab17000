/*
 * Realm entity for a glance cell keyed by id, holding a package, icon, name and type plus a cell
 * in a two-column grid. getPosition and setPosition convert between the cell and a row-major index
 * with a fixed width of 2. The static TYPE_TASKBAR constants are not persisted, since Realm skips
 * static fields.
 */
package com.talvivan.windows.computerlauncher.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GlanceCellRealm extends RealmObject {
    @PrimaryKey
    protected String id;
    private String mPackageName;
    protected int mIconResource;
    protected String mIconNameResouce;
    protected String mName;
    protected int mCellX;
    protected int mCellY;
    protected int mItemType;
    public static int TYPE_TASKBAR_DEFAULT = 0;
    public static int TYPE_TASKBAR_PIN = 1;
    public static int TYPE_TASKBAR_BOTTOM = 2;


    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public int getIconResource() {
        return mIconResource;
    }

    public void setIconResource(int iconResource) {
        this.mIconResource = iconResource;
    }

    public String getIconNameResouce() {
        return mIconNameResouce;
    }

    public void setIconNameResouce(String iconNameResouce) {
        this.mIconNameResouce = iconNameResouce;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getCellX() {
        return mCellX;
    }

    public void setCellX(int cellX) {
        this.mCellX = cellX;
    }

    public int getCellY() {
        return this.mCellY;
    }

    public void setCellY(int cellY) {
        this.mCellY = cellY;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    /**
     * Row-major with two columns, so cell (1, 2) gives 1 + 2*2 = 5.
     */
    public int getPosition() {
        return mCellX + mCellY * 2;
    }

    /**
     * Inverse of getPosition: 5 gives mCellX 1 and mCellY 2, and any pos of 0 or more maps back to
     * itself.
     */
    public void setPosition(int pos) {
        mCellX = pos % 2;
        mCellY = pos / 2;
    }

    public String toString() {
        return id + " - " + mPackageName + " - " + getIconNameResouce() + " - " + mItemType;
    }
}
