/*
 * Base of the launcher grid items, holding the fields shared by apps and folders plus two ways of
 * turning a cell into a linear index. getPosition counts row by row over MAX_COLUMN, while
 * getPositionOrg counts column by column over MAX_ROW. setPosition decodes the column-major form,
 * so getPositionOrg is its inverse and is the index used for sorting and for persisting. The
 * private position field only feeds toString.
 */
package com.talvivan.windows.computerlauncher.models;

import com.talvivan.windows.computerlauncher.configs.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Item info model
 */

public class ItemInfoModel implements Serializable {
    public final static int ITEM_TYPE_APPLICATION = 1;
    public final static int ITEM_TYPE_FOLDER = 2;
    public final static int ITEM_TYPE_CUSTOM = 3;
    public final static int ITEM_TYPE_PROMO = 4;

    protected String id;
    protected int mItemType;
    protected int mIconResource;
    protected String mIconNameResouce;
    protected String mName;
    protected int mCellX;
    protected int mCellY;
    protected String mContainer;
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIconResource() {
        return mIconResource;
    }

    public String getIconNameResouce() {
        return mIconNameResouce;
    }

    public void setIconNameResouce(String mIconNameResouce) {
        this.mIconNameResouce = mIconNameResouce;
    }

    public void setIconResource(int iconResource) {
        this.mIconResource = iconResource;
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

    public String getContainer() {
        return mContainer;
    }

    public void setContainer(String container) {
        this.mContainer = container;
    }

    public int getPosition() {
        return mCellY * Constant.MAX_COLUMN + mCellX;
    }

    public int getPositionOrg() {
        return mCellX * Constant.MAX_ROW + mCellY;
    }

    /**
     * Example with MAX_ROW of 4: position 9 gives cellY 1 and cellX 2, and getPositionOrg then
     * returns 2*4+1 = 9 again.
     */
    public void setPosition(int position) {
        this.position = position;
        this.mCellY = position % Constant.MAX_ROW;
        this.mCellX = position / Constant.MAX_ROW;
    }

    public String toString() {
        return id + " " + mName + " " + position;
    }

    /**
     * Walks backwards so removals do not shift items still to be visited, dropping any item whose
     * column-major index is negative. It then sorts the rest ascending by that index;
     * Collections.sort is stable, so equal indexes keep their order. The list is changed in place.
     */
    public static void sortArrayList(ArrayList<ItemInfoModel> arr) {
        for (int i = arr.size() - 1; i >= 0; i--) {
            ItemInfoModel item = arr.get(i);
            if (item.getPositionOrg() < 0)
                arr.remove(item);
        }

        Collections.sort(arr, new Comparator<ItemInfoModel>() {
            public int compare(ItemInfoModel sv1, ItemInfoModel sv2) {
                return sv1.getPositionOrg() < sv2.getPositionOrg() ? -1 : sv1.getPositionOrg() == sv2.getPositionOrg() ? 0 : 1;
            }
        });
    }
}
