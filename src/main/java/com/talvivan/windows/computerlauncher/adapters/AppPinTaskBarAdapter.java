/*
 * Backs the taskbar strip of pinned apps: it keeps an in-memory copy of pinned cells, filters out
 * hidden packages, and draws each cell as an icon. Adds are written through to Realm via
 * addItemGlance, and removing a promoted cell stores a hidden-app record so it stays filtered
 * afterwards. hiddenApps rebuilds the hidden-key string from Realm and drops matching rows, and
 * every mutating method calls it before redrawing. Tapping a cell opens its package, and a long
 * press opens PopupAppPinTaskbar for that cell.
 */
package com.talvivan.windows.computerlauncher.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.models.realm.HiddenAppRealmxxxxxxx;
import com.talvivan.windows.computerlauncher.screens.activities.LauncherSettingActivity;
import com.talvivan.windows.computerlauncher.utils.AppUtils;
import com.talvivan.windows.computerlauncher.utils.ImageUtil;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;
import com.talvivan.windows.computerlauncher.views.components.PopupAppPinTaskbar;

import java.util.ArrayList;
import java.util.List;

public class AppPinTaskBarAdapter extends RecyclerView.Adapter<AppPinTaskBarAdapter.AppViewHolder> {
    /**
     * Filled with addAll, so removals here leave the caller's list as it was.
     */
    private List<GlanceCellRealm> arrData = new ArrayList<>();
    private Context mContext;
    /**
     * Holds the concatenated hidden keys from the last call made while the setting was on; addItem
     * reads it right after refreshing.
     */
    private String hidden = "";

    public AppPinTaskBarAdapter(Context context, List<GlanceCellRealm> arr) {
        mContext = context;
        arrData.clear();
        arrData.addAll(arr);
        hiddenApps();
    }

    public void updateData(List<GlanceCellRealm> arr) {
        arrData.clear();
        arrData.addAll(arr);
        // Refiltering after the copy means callers may pass an unfiltered list.
        hiddenApps();
        notifyDataSetChanged();
    }

    /**
     * Filters only while the hidden-app setting is on. Otherwise hidden keeps its last value,
     * initially empty. Each package name is kept in brackets and matched whole. For example,
     * with hidden "[com.a.b][com.c.d]", an item whose package is "a.b" stays.
     */
    public void hiddenApps() {
        if (SettingPreferencesUtil.isTagEnable(mContext, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP)) {
            hidden = "";
            List<HiddenAppRealmxxxxxxx> listHidden = RealmManager.getInstance(mContext).getListHiddenAppPinTaskbar();
            for (HiddenAppRealmxxxxxxx item : listHidden) {
                hidden = hidden + HiddenAppRealmxxxxxxx.toHiddenKey(item.getPackageName());
            }
            Log.e("XX", "addItemxx: " + hidden);
            Log.e("XX", "__________________________________________");
            // Walks backwards so removing an entry doesn't shift the indices still to be visited.
            for (int i = arrData.size() - 1; i >= 0; i--) {
                GlanceCellRealm glanceCellRealm = arrData.get(i);
                if (hidden.indexOf(HiddenAppRealmxxxxxxx.toHiddenKey(glanceCellRealm.getPackageName())) != -1) {
                    arrData.remove(glanceCellRealm);
                }
            }
        }
    }

    public void addItem(GlanceCellRealm glanceCellRealm) {
        hiddenApps();
        // An item is added when its package isn't hidden or when it is installed, so an installed
        // app gets pinned even if it was hidden.
        if (hidden.indexOf(HiddenAppRealmxxxxxxx.toHiddenKey(glanceCellRealm.getPackageName())) == -1
                || AppUtils.isAppInstalled(mContext, glanceCellRealm.getPackageName())) {
            // Skip packages that are already pinned
            for (GlanceCellRealm item : arrData) {
                if (item.getPackageName().equals(glanceCellRealm.getPackageName())) {
                    return;
                }
            }
            arrData.add(glanceCellRealm);
            // Written to Realm only after the duplicate check, so this path never stores a second
            // cell for a package already in the list.
            RealmManager.getInstance(mContext).addItemGlance(glanceCellRealm);
            notifyDataSetChanged();
        }
    }

    public void removeItem(GlanceCellRealm glanceCellRealm) {
        // Lookup uses GlanceCellRealm equality; if the cell isn't found, nothing is removed or
        // stored, but the list is still refiltered and redrawn below.
        int index = arrData.indexOf(glanceCellRealm);
        if (index != -1) {
            arrData.remove(index);
            // A promoted entry is remembered as hidden
            if (glanceCellRealm.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO) {
                HiddenAppRealmxxxxxxx app = new HiddenAppRealmxxxxxxx();
                app.setPackageName(glanceCellRealm.getPackageName());
                app.setType(HiddenAppRealmxxxxxxx.TYPE_TASKBAR_PIN);
                RealmManager.getInstance(mContext).hiddenAppTaskbar(app);
            }
        }
        // Runs after the hidden entry is stored, so the list is filtered against it. It may
        // remove other rows too, so every row is redrawn.
        hiddenApps();
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Switches to the parent's context, which the Glide and PackageManager calls in binding
        // then use.
        mContext = viewGroup.getContext();
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_app_pin_taskbar,
                        viewGroup, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        GlanceCellRealm item = arrData.get(i);
        // The icon name selects the source: any value containing "http" loads as a URL, the
        // literal "package_name" uses the installed app's own icon, and anything else is a
        // drawable resource looked up by name.
        if (item.getIconNameResouce().indexOf("http") != -1) {
            Glide.with(mContext)
                    .load(item.getIconNameResouce())
                    .into(appViewHolder.ivItemAppPinTaskbar);
        } else if (item.getIconNameResouce().equals("package_name")) {
            try {
                Drawable drawable = mContext.getPackageManager().getApplicationIcon(item.getPackageName());
                appViewHolder.ivItemAppPinTaskbar.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves the ImageView unchanged, so a recycled view keeps the
                // icon it last showed.
                e.printStackTrace();
            }
        } else {
            Glide.with(mContext)
                    .load(ImageUtil.getIdDrawableFromName(item.getIconNameResouce()))
                    .into(appViewHolder.ivItemAppPinTaskbar);
        }
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivItemAppPinTaskbar;

        public AppViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the layout at click time, so it follows rows
                    // shifted by later removals.
                    int pos = getLayoutPosition();
                    if (arrData.get(pos).getItemType() == ItemInfoModel.ITEM_TYPE_PROMO) {
                        // Only promo clicks are logged.
                        FlurryAgent.logEvent("promo_taskbar_click");
                    }
                    AppUtils.openApp(mContext, arrData.get(pos).getPackageName());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = getLayoutPosition();
                    PopupAppPinTaskbar popup = new PopupAppPinTaskbar(v.getContext(), arrData.get(pos));
                    // The popup is centred vertically on the icon and placed to its left, offset 5
                    // horizontally, and kept within the screen.
                    popup.showOnAnchor(v, RelativePopupWindow.CENTER, RelativePopupWindow.LEFT, 5, 0, true);
                    return true;
                }
            });
            ivItemAppPinTaskbar = itemView.findViewById(R.id.iv_item_app_pin_taskbar);
        }
    }
}
