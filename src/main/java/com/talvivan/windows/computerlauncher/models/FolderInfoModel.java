/*
 * Models a folder item that owns an ordered list of app entries. Both constructors fix the icon to
 * ic_folder by name and by id, ignoring any icon name stored in the row. The realm constructor
 * restores only the folder's own fields, so its children must be loaded afterwards with addByRealm
 * or add.
 */
package com.talvivan.windows.computerlauncher.models;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.realm.ItemInfoRealm;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder item info
 */

public class FolderInfoModel extends ItemInfoModel {
    private List<ApplicationInfoModel> mApplicationInfoModelArrayList;

    public FolderInfoModel() {
        this.mApplicationInfoModelArrayList = new ArrayList<ApplicationInfoModel>();
        setIconNameResouce("ic_folder");
        setIconResource(R.drawable.ic_folder);
    }

    public FolderInfoModel(ItemInfoRealm itemInfoRealm) {
        mApplicationInfoModelArrayList = new ArrayList<ApplicationInfoModel>();
        this.id = itemInfoRealm.getId();
        this.mItemType = itemInfoRealm.getItem_type();
        setIconNameResouce("ic_folder");
        setIconResource(R.drawable.ic_folder);
        this.mCellX = itemInfoRealm.getCellx();
        this.mCellY = itemInfoRealm.getCelly();
        this.mName = itemInfoRealm.getName();
        this.mContainer = itemInfoRealm.getContainer();
    }

    public List<ApplicationInfoModel> getApplicationInfoModelArrayList() {
        return mApplicationInfoModelArrayList;
    }

    /**
     * Keeps the caller's list object itself rather than copying it, so later add, remove and clear
     * calls change that list.
     */
    public void setApplicationInfoModelArrayList(List<ApplicationInfoModel> applicationInfoModelArrayList) {
        this.mApplicationInfoModelArrayList = applicationInfoModelArrayList;
    }

    public void add(ApplicationInfoModel applicationInfoModel) {
        mApplicationInfoModelArrayList.add(applicationInfoModel);
    }

    /**
     * Appends the rows in the given order without checking for duplicates. Each row goes through
     * ApplicationInfoModel's realm constructor, so icon ids are resolved there.
     */
    public void addByRealm(List<ItemInfoRealm> itemInfoRealms) {
        for (ItemInfoRealm apprealm : itemInfoRealms) {
            ApplicationInfoModel applicationInfoModel = new ApplicationInfoModel(apprealm);
            mApplicationInfoModelArrayList.add(applicationInfoModel);
        }
    }

    /**
     * Neither model class overrides equals, so only the first occurrence of this exact instance is
     * removed.
     */
    public void remove(ApplicationInfoModel applicationInfoModel) {
        mApplicationInfoModelArrayList.remove(applicationInfoModel);
    }

    public void clear() {
        mApplicationInfoModelArrayList.clear();
    }

    public void getSize() {
        mApplicationInfoModelArrayList.size();
    }

}
