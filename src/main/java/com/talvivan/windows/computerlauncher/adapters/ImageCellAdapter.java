/*
 * Backs a fixed desktop grid of 28 cells with a list of desktop items, and draws each cell from
 * the item whose stored position equals the cell index. The adapter keeps its own copy of the
 * items. addItem and removeItem change that copy and the Realm store together, then ask the grid
 * to redraw. Whenever the list is loaded, or an application or promo item is added, hiddenApps
 * re-reads the hidden desktop packages and drops matching promo items. DesktopPartial receives
 * every cell's touch, click and long-click events, and startDrag pushes one shared drag flag to
 * all cells on the next redraw.
 */
package com.talvivan.windows.computerlauncher.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talvivan.windows.computerlauncher.configs.Constant;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.models.realm.HiddenAppRealmxxxxxxx;
import com.talvivan.windows.computerlauncher.screens.activities.LauncherSettingActivity;
import com.talvivan.windows.computerlauncher.utils.AppUtils;
import com.talvivan.windows.computerlauncher.utils.ImageUtil;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;
import com.talvivan.windows.computerlauncher.views.dragviews.ImageCell;
import com.talvivan.windows.computerlauncher.views.partials.DesktopPartial;

import java.util.ArrayList;
import java.util.List;

public class ImageCellAdapter extends BaseAdapter {
    private GridView mGridView;
    /**
     * The adapter's own copy. The constructor and updateItem replace its contents, so later
     * changes to the caller's list do not reach the grid.
     */
    private List<ItemInfoModel> mItemInfoModelArrayList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private DesktopPartial mDesktopPartial;
    /**
     * Drag flag handed to every cell in getView; it is changed only through startDrag.
     */
    private boolean mStartDrag = false;
    /**
     * Joined hidden keys, rebuilt by hiddenApps and also checked by addItem.
     */
    private String hidden = "";

    public ImageCellAdapter(Context c, List<ItemInfoModel> itemInfoModelArrayList,
                            DesktopPartial desktopPartial,
                            GridView gridView) {
        mContext = c;
        mItemInfoModelArrayList.clear();
        mItemInfoModelArrayList.addAll(itemInfoModelArrayList);
        Log.e("Imagerxxxxxxxxx", "removeItem:1 " + mItemInfoModelArrayList.size());
        mDesktopPartial = desktopPartial;
        mGridView = gridView;
        mInflater = LayoutInflater.from(c);
        // Filtering runs after the copy so hidden promo items are dropped before the first draw.
        // Dropping goes through removeItem, which also deletes them from Realm.
        hiddenApps();
    }

    public void updateItem(List<ItemInfoModel> itemInfoModelArrayList) {
        mItemInfoModelArrayList.clear();
        mItemInfoModelArrayList.addAll(itemInfoModelArrayList);
        Log.e("Imagerxxxxxxxxx", "removeItem:2 " + mItemInfoModelArrayList.size());
        // Re-filter before notifying so the redraw never shows a hidden promo item.
        hiddenApps();
        notifyDataSetChanged();
    }

    /**
     * Runs only when the hidden-app setting is on. It rebuilds one string of the hidden desktop
     * package names, each in brackets. Then it removes every promo item whose package name is
     * one of them.
     */
    public void hiddenApps() {
        // Reset first so packages unhidden since the last call stop matching. With the setting off
        // the string stays reset and nothing is filtered.
        hidden = "";
        if (SettingPreferencesUtil.isTagEnable(mContext, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP)) {
            List<HiddenAppRealmxxxxxxx> listHidden = RealmManager.getInstance(mContext).getListHiddenAppDesktop();
            for (HiddenAppRealmxxxxxxx app : listHidden) {
                hidden = hidden + HiddenAppRealmxxxxxxx.toHiddenKey(app.getPackageName());
            }

            // Walk backwards because removeItem shrinks the list during the loop; a forward index
            // would skip the item after each removal.
            for (int i = mItemInfoModelArrayList.size() - 1; i >= 0; i--) {
                ItemInfoModel itemInfoModel = mItemInfoModelArrayList.get(i);
                // Only promo items are filtered; hidden application items stay.
                if (itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO) {
                    ApplicationInfoModel app = (ApplicationInfoModel) itemInfoModel;
                    if (hidden.indexOf(HiddenAppRealmxxxxxxx.toHiddenKey(app.getPackageName())) != -1) {
                        removeItem(itemInfoModel);
                    }
                }
            }
        }
    }

    /**
     * Applications and promo items are inserted at pos and saved. A folder is appended at the end
     * whatever pos is. Other types only trigger a redraw. For applications and promo items, pos
     * must be 0..size or List.add throws IndexOutOfBoundsException.
     */
    public void addItem(ItemInfoModel itemInfoModel, int pos) {
        if (itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION || itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO) {
            ApplicationInfoModel app = (ApplicationInfoModel) itemInfoModel;
            // Skip only when the package is hidden and also not installed. A hidden but installed
            // promo item is inserted and saved, then the hiddenApps call below removes it again
            // and stores it as hidden once more.
            if (hidden.indexOf(HiddenAppRealmxxxxxxx.toHiddenKey(app.getPackageName())) != -1 && !AppUtils.isAppInstalled(mContext, app.getPackageName())) {
                return;
            }
            // Inserting shifts later list entries, but cells are matched by getPosition, not list
            // index, so the item appears at its own stored position.
            mItemInfoModelArrayList.add(pos, itemInfoModel);
            RealmManager.getInstance(mContext).addItem(itemInfoModel);
            this.hiddenApps();
        } else if (itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_FOLDER) {
            FolderInfoModel folder = (FolderInfoModel) itemInfoModel;
            // Folders skip the hidden check and ignore the pos argument.
            mItemInfoModelArrayList.add(folder);
            RealmManager.getInstance(mContext).addItem(folder);
        }
        notifyDataSetChanged();
    }


    /**
     * Removes the item from the list and from Realm. For a promo item it also stores the package as
     * a hidden desktop entry.
     */
    public void removeItem(ItemInfoModel itemInfoModel) {
        Log.e("Imagerxxxxxxxxx", "removeItem:3 " + mItemInfoModelArrayList.size());
        int pos = mItemInfoModelArrayList.indexOf(itemInfoModel);
        // Removes the first equal entry; when none is in the list, the Realm removal below still
        // runs.
        mItemInfoModelArrayList.remove(itemInfoModel);
        notifyDataSetChanged();
        RealmManager.getInstance(mContext).removeDesktopItem(itemInfoModel);

        if (itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO) {
            ApplicationInfoModel app = (ApplicationInfoModel) itemInfoModel;
            HiddenAppRealmxxxxxxx hiddenAppRealm = new HiddenAppRealmxxxxxxx();
            hiddenAppRealm.setPackageName(app.getPackageName());
            hiddenAppRealm.setType(HiddenAppRealmxxxxxxx.TYPE_DESKTOP);
            RealmManager.getInstance(mContext).hiddenAppTaskbar(hiddenAppRealm);
        }
    }

    public List<ItemInfoModel> getItemInfoModelArrayList() {
        // Returns the live internal list; changes made through it bypass Realm and trigger no
        // redraw until notifyDataSetChanged.
        return mItemInfoModelArrayList;
    }

    @Override
    public int getCount() {
        // The grid always has 28 cells, however many items exist; cells with no item draw empty.
        return Constant.COUNT_GRID;
    }

    @Override
    public ItemInfoModel getItem(int i) {
        ItemInfoModel itemInfoModel = null;
        // Linear scan by stored position, not list index. If two items share a position, the
        // earlier one in the list wins, and no match gives null.
        for (ItemInfoModel model : mItemInfoModelArrayList) {
            if (model.getPosition() == i) {
                itemInfoModel = model;
                break;
            }
        }
        return itemInfoModel;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageCell v;
        if (convertView == null) {
            v = new ImageCell(mContext);
            // A new cell starts empty until an item is bound below.
            v.mEmpty = true;
        } else {
            v = (ImageCell) convertView;
        }
        ItemInfoModel itemInfoModel = getItem(position);
        if (itemInfoModel == null) {
            v.clearData(v);
        } else if (itemInfoModel != null && (itemInfoModel.getContainer() != null && !itemInfoModel.getContainer().equals(""))) {
            v.clearData(v);
        }
        else {
            // Only applications and promo items use the icon name. Other types use getIconResource.
            // A name containing "http" loads as a URL, the literal "package_name" uses the
            // installed app's icon, and anything else is resolved as a drawable name.
            if (itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO || itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION) {
                // Any name containing http, anywhere in it, counts as a URL.
                if (itemInfoModel.getIconNameResouce().indexOf("http") != -1) {
                    v.setImageUrl(itemInfoModel.getIconNameResouce());
                } else if (itemInfoModel.getIconNameResouce().equals("package_name")) {
                    ApplicationInfoModel applicationInfoModel = (ApplicationInfoModel) itemInfoModel;
                    try {
                        Drawable d = mContext.getPackageManager().getApplicationIcon(applicationInfoModel.getPackageName());
                        Log.e("XXX", "getViewx: load lai anh " + itemInfoModel.getName() + "  " + d);
                        v.setImageDrawable(d);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // If the package is gone, the cell keeps its label but shows no icon.
                        v.setImageDrawable(null);
                    }
                } else {
                    v.setImageResource(ImageUtil.getIdDrawableFromName(itemInfoModel.getIconNameResouce()));
                }
            } else {
                v.setImageResource(itemInfoModel.getIconResource());
            }
            v.setText(itemInfoModel.getName());
            // set tag item info
            v.setTag(itemInfoModel);
            v.mEmpty = false;
        }
        // These run for empty cells too, so every cell knows its index, follows the drag flag and
        // sends events to DesktopPartial.
        v.setCellNumber(position);
        v.startDrag(mStartDrag);
        v.setOnTouchListener(mDesktopPartial);
        v.setOnClickListener(mDesktopPartial);
        v.setOnLongClickListener(mDesktopPartial);

        return v;
    }

    public void startDrag(boolean startsDrag) {
        mStartDrag = startsDrag;
        // Redraw so getView pushes the new flag to each visible cell.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
