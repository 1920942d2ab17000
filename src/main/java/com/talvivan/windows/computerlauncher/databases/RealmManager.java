/*
 * Persists the launcher's desktop items, taskbar cells and hidden-app records in one Realm file,
 * and turns stored rows back into model objects. getInstance creates one shared manager whose
 * single Realm, opened with the default configuration the constructor installs, serves every
 * method. Writes run inside executeTransaction, so each call either commits as a unit or is
 * cancelled when its block throws. The list getters return live query results from that same
 * Realm. Desktop items are ItemInfoRealm rows whose container field holds a parent folder's id,
 * which getAllItemInfo uses to rebuild folders with their contents.
 */
package com.talvivan.windows.computerlauncher.databases;

import android.content.Context;
import android.util.Log;

import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.models.realm.HiddenAppRealmxxxxxxx;
import com.talvivan.windows.computerlauncher.models.realm.ItemInfoRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class RealmManager {
    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static RealmManager mRealmManager;
    /**
     * A Realm instance is bound to the thread that opened it, so this one may only be used on the
     * thread that first called getInstance.
     */
    private Realm mRealm;

    public Realm getRealm() {
        return mRealm;
    }

    /**
     * Replaces the instance that all later calls use; the previous instance is not closed here.
     */
    public void setRealm(Realm realm) {
        mRealm = realm;
    }

    /**
     * Installs a process-wide default configuration for the file "computerlauncher.realm" and then
     * opens it, so any later Realm.getDefaultInstance call elsewhere opens this same file.
     */
    public RealmManager(Context context) {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("computerlauncher.realm")
                .build();
        // Use the config
        Realm.setDefaultConfiguration(config);
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * The context passed on later calls is not used, because the manager built on the first call
     * is returned as is.
     */
    public static RealmManager getInstance(Context context) {
        if (mRealmManager == null) {
            mRealmManager = new RealmManager(context);
        }
        return mRealmManager;
    }


    /**
     * Wraps the model in a new ItemInfoRealm and inserts it; insert stores the row without handing
     * back a managed copy.
     */
    public void addItem(ItemInfoModel itemInfoModel) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ItemInfoRealm itemInfoRealm = new ItemInfoRealm(itemInfoModel);
                mRealm.insert(itemInfoRealm);
            }
        });
    }

    /**
     * All inserts share one transaction, so either every non-null entry is stored or none are;
     * null entries are skipped.
     */
    public void addItemList(List<ItemInfoModel> applicationInfoModelList) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ItemInfoModel applicationInfoModel : applicationInfoModelList) {
                    if (applicationInfoModel != null) {
                        ItemInfoRealm itemInfoRealm = new ItemInfoRealm(applicationInfoModel);
                        mRealm.insert(itemInfoRealm);
                    }
                }
            }
        });
    }

    /**
     * copyToRealmOrUpdate upserts by primary key: a cell whose key already exists is overwritten,
     * and a new key adds a row.
     */
    public void addItemGlance(List<GlanceCellRealm> glanceCellRealmList) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (GlanceCellRealm glanceCellRealm : glanceCellRealmList) {
                    mRealm.copyToRealmOrUpdate(glanceCellRealm);
                }
            }
        });
    }

    public void addItemGlance(GlanceCellRealm app) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.copyToRealmOrUpdate(app);
            }
        });
    }

    /**
     * The setters run inside the transaction because a cell that Realm already manages may only be
     * changed there. The icon-name field is set to the literal "package_name" before the cell is
     * upserted.
     */
    public void updateItemGlance(GlanceCellRealm app, String newPackageName) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                app.setPackageName(newPackageName);
                app.setIconNameResouce("package_name");
                mRealm.copyToRealmOrUpdate(app);
            }
        });
    }

    /**
     * Deletes every cell whose id equals this cell's id; if none match, nothing changes.
     */
    public void deleteItemGlance(GlanceCellRealm app) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<GlanceCellRealm> result = realm.where(GlanceCellRealm.class).equalTo("id", app.getId()).findAll();
                result.deleteAllFromRealm();
            }
        });
    }

    /**
     * Returns a live result of the TYPE_TASKBAR_PIN cells, which follows later changes to the
     * table and is tied to this Realm's thread.
     */
    public List<GlanceCellRealm> getItemGlanceList() {
        mRealm.beginTransaction();
        List<GlanceCellRealm> glanceCellRealmList = mRealm.where(GlanceCellRealm.class).equalTo("mItemType", GlanceCellRealm.TYPE_TASKBAR_PIN).findAll();
        mRealm.commitTransaction();
        return glanceCellRealmList;
    }

    /**
     * Works like getItemGlanceList, but for cells of type TYPE_TASKBAR_BOTTOM.
     */
    public List<GlanceCellRealm> getItemGlanceBottomList() {
        mRealm.beginTransaction();
        List<GlanceCellRealm> glanceCellRealmList = mRealm.where(GlanceCellRealm.class).equalTo("mItemType", GlanceCellRealm.TYPE_TASKBAR_BOTTOM).findAll();
        mRealm.commitTransaction();
        return glanceCellRealmList;
    }

    /**
     * Only counts the items whose container equals idFolder and logs that count with the folder
     * id; nothing is returned or stored.
     */
    public void getListItemInFolder(String idFolder) {
        List<ItemInfoRealm> appInFolder = mRealm.where(ItemInfoRealm.class).equalTo("container", idFolder).findAll();
        Log.e("XXX", "getListItemInFolder: " + appInFolder.size() + "  " + idFolder);
    }

    /**
     * Upserts by primary key, so hiding the same record twice still leaves one row.
     */
    public void hiddenAppTaskbar(HiddenAppRealmxxxxxxx app) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.copyToRealmOrUpdate(app);
            }
        });
    }

    /**
     * Live list of TYPE_TASKBAR hidden-app records; the desktop and pin-taskbar getters below
     * differ only in the type they match.
     */
    public List<HiddenAppRealmxxxxxxx> getListHiddenAppTaskbar() {
        mRealm.beginTransaction();
        List<HiddenAppRealmxxxxxxx> applicationInfoRealmList = mRealm.where(HiddenAppRealmxxxxxxx.class)
                .equalTo("mItemType", HiddenAppRealmxxxxxxx.TYPE_TASKBAR).findAll();
        mRealm.commitTransaction();
        return (applicationInfoRealmList == null) ? new ArrayList<HiddenAppRealmxxxxxxx>() : applicationInfoRealmList;
    }

    public List<HiddenAppRealmxxxxxxx> getListHiddenAppDesktop() {
        mRealm.beginTransaction();
        List<HiddenAppRealmxxxxxxx> applicationInfoRealmList = mRealm.where(HiddenAppRealmxxxxxxx.class)
                .equalTo("mItemType", HiddenAppRealmxxxxxxx.TYPE_DESKTOP).findAll();
        mRealm.commitTransaction();
        return (applicationInfoRealmList == null) ? new ArrayList<HiddenAppRealmxxxxxxx>() : applicationInfoRealmList;
    }

    public List<HiddenAppRealmxxxxxxx> getListHiddenAppPinTaskbar() {
        mRealm.beginTransaction();
        List<HiddenAppRealmxxxxxxx> applicationInfoRealmList = mRealm.where(HiddenAppRealmxxxxxxx.class)
                .equalTo("mItemType", HiddenAppRealmxxxxxxx.TYPE_TASKBAR_PIN).findAll();
        mRealm.commitTransaction();
        return (applicationInfoRealmList == null) ? new ArrayList<HiddenAppRealmxxxxxxx>() : applicationInfoRealmList;
    }

    /**
     * Rebuilds the model list from every stored item row. A row typed ITEM_TYPE_FOLDER becomes a
     * FolderInfoModel filled with the rows whose container is that folder's id. Any other row
     * becomes an ApplicationInfoModel.
     */
    public ArrayList<ItemInfoModel> getAllItemInfo() {
        List<ItemInfoRealm> itemInfoRealmList = mRealm.where(ItemInfoRealm.class).findAll();
        final ArrayList<ItemInfoModel> applicationInfoModelArrayList = new ArrayList<>();
        for (ItemInfoRealm itemInfoRealm : itemInfoRealmList) {
            if (itemInfoRealm.getItem_type() == ItemInfoModel.ITEM_TYPE_FOLDER) {
                FolderInfoModel folderInfoModel = new FolderInfoModel(itemInfoRealm);
                // Looks up the folder's children by container id, which costs one extra query for
                // each folder.
                List<ItemInfoRealm> appInFolder = mRealm.where(ItemInfoRealm.class).equalTo("container", itemInfoRealm.getId()).findAll();
                folderInfoModel.addByRealm(appInFolder);
                applicationInfoModelArrayList.add(folderInfoModel);
            } else {
                ApplicationInfoModel applicationInfoModel = new ApplicationInfoModel(itemInfoRealm);
                applicationInfoModelArrayList.add(applicationInfoModel);
            }
        }
        return applicationInfoModelArrayList;
    }

    /**
     * Deletes the rows that have the model's current id, then extends the id with the container id
     * and stores the row again. For example, id "a1" with container "f2" is stored as "a1f2", and
     * with a null container it stays "a1". The model itself is changed, so the caller's object
     * carries the new id afterwards.
     */
    public void update(final ItemInfoModel itemInfoModel) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<ItemInfoRealm> result = realm.where(ItemInfoRealm.class).equalTo("id", itemInfoModel.getId()).findAll();
                result.deleteAllFromRealm();
                itemInfoModel.setId(itemInfoModel.getId() + (itemInfoModel.getContainer() == null ? "" : itemInfoModel.getContainer()));
                ItemInfoRealm itemInfoRealm = new ItemInfoRealm(itemInfoModel);
                mRealm.copyToRealmOrUpdate(itemInfoRealm);

            }
        });
    }

    /**
     * Deletes every item row with the model's id; rows whose container points at this id are not
     * touched.
     */
    public void removeDesktopItem(final ItemInfoModel itemInfoModel) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<ItemInfoRealm> result = realm.where(ItemInfoRealm.class).equalTo("id", itemInfoModel.getId()).findAll();
                result.deleteAllFromRealm();
            }
        });
    }

    /**
     * Clears promo entries from both tables: cells are matched on mItemType and items on
     * item_type, each against ITEM_TYPE_PROMO.
     */
    public void removeAllItemPromo() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<GlanceCellRealm> result = realm.where(GlanceCellRealm.class).equalTo("mItemType", ItemInfoModel.ITEM_TYPE_PROMO).findAll();
                result.deleteAllFromRealm();
                RealmResults<ItemInfoRealm> result1 = realm.where(ItemInfoRealm.class).equalTo("item_type", ItemInfoModel.ITEM_TYPE_PROMO).findAll();
                result1.deleteAllFromRealm();
            }
        });
    }
}
