/*
 * Feeds the scrolling list of all apps in the taskbar menu, showing them in pages of 20 that grow
 * as the user scrolls. Rows come from an in-memory list filtered against hidden packages stored in
 * Realm, while a separate size counter decides how many rows RecyclerView sees. The scroll
 * listener, hiddenApps, updateData and removeItem all adjust that counter, which must stay no
 * larger than the list because binding indexes arrData directly. Tapping a row opens the app and
 * calls openView on the menu partial; a long press opens PopupPressItemTaskbar, which receives
 * this adapter.
 */
package com.talvivan.windows.computerlauncher.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.models.realm.HiddenAppRealmxxxxxxx;
import com.talvivan.windows.computerlauncher.screens.activities.LauncherSettingActivity;
import com.talvivan.windows.computerlauncher.utils.AppUtils;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;
import com.talvivan.windows.computerlauncher.views.components.PopupPressItemTaskbar;
import com.talvivan.windows.computerlauncher.views.partials.TaskbarMenuPartial;

import java.util.ArrayList;
import java.util.List;

public class AppTaskBarAdapter extends RecyclerView.Adapter<AppTaskBarAdapter.AppViewHolder> {
    private ArrayList<AppTaskbarModel> arrData = new ArrayList<>();
    private Context mContext;
    private TaskbarMenuPartial mMenuPartial;
    /**
     * getItemCount returns this value, not arrData.size(). Starts at 20 (the list size when shorter), and the scroll listener
     * clamps it to arrData.size() once the end is reached.
     */
    private int size = 20;
    private int lastVisibleItem;
    /**
     * Set once the page reaches the end of the list; nothing here resets it, so after that,
     * scrolling never grows size again.
     */
    private boolean isLoading;
    private RecyclerView mRecyclerView;

    public AppTaskBarAdapter(ArrayList<AppTaskbarModel> arr, TaskbarMenuPartial menuPartial, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        arrData.clear();
        arrData.addAll(arr);
        // Filtering runs before the clamp and each hidden row takes 1 off size: with 30 apps and 3
        // hidden, size goes from 20 to 17, then min(17, 27) keeps 17.
        hiddenApps();
        // With fewer apps than one page, the page is the whole list.
        size = Math.min(size, arrData.size());
        mMenuPartial = menuPartial;

        // The cast requires the RecyclerView to already have a LinearLayoutManager attached.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The next page loads only when the last loaded row is visible. With 45 apps, size
                // goes from 20 to 40 at row 19, then from 40 to 60, clamped to 45, at row 39,
                // which also sets isLoading.
                if (!isLoading && lastVisibleItem == size - 1) {
                    size = size + 20;
                    if (size > arrData.size()) {
                        size = arrData.size();
                        isLoading = true;
                    }
                    // RecyclerView rejects data-change notifications made from inside a scroll
                    // callback, so the refresh is posted to run after it.
                    new Handler().post(new Runnable() {
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    public void updateData(ArrayList<AppTaskbarModel> arr) {
        // size is set to the full new length before filtering; hiddenApps then takes 1 off per
        // removed row, so afterwards every remaining row is shown with no paging.
        size = arr.size();
        arrData.clear();
        arrData.addAll(arr);
        hiddenApps();
        notifyDataSetChanged();
    }

    public void removeItem(AppTaskbarModel appTaskbar) {
        int index = arrData.indexOf(appTaskbar);
        if (index != -1) {
            arrData.remove(index);
            // Keeps size in step with the list, and notifyItemRemoved animates just that row
            // instead of rebinding them all.
            size--;
            notifyItemRemoved(index);
        }
    }

    /**
     * Same whole-name match as the pinned list. Every removal also decrements size, so the shown
     * count shrinks with the list.
     */
    public void hiddenApps() {
        if (SettingPreferencesUtil.isTagEnable(mContext, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP)) {
            List<HiddenAppRealmxxxxxxx> listHidden = RealmManager.getInstance(mContext).getListHiddenAppTaskbar();
            // Built fresh on each call from the taskbar hidden list, unlike the pinned adapter,
            // which keeps its string in a field.
            String hidden = "";
            for (HiddenAppRealmxxxxxxx item : listHidden) {
                hidden = hidden + HiddenAppRealmxxxxxxx.toHiddenKey(item.getPackageName());
            }
            Log.e("AppTaskBarAdapter", "hiddenApps: " + hidden);
            for (int i = arrData.size() - 1; i >= 0; i--) {
                AppTaskbarModel appTaskbarModel = arrData.get(i);
                if (hidden.indexOf(HiddenAppRealmxxxxxxx.toHiddenKey(appTaskbarModel.getPackageName())) != -1) {
                    arrData.remove(appTaskbarModel);
                    size--;
                }
            }
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_app_taskbar,
                        parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder appViewHolder, final int i) {
        final AppTaskbarModel item = arrData.get(i);
        appViewHolder.tvItemAppTaskbarName.setText(item.getName());

        // With no icon, a recycled row keeps whatever drawable it last showed.
        if (item.getIcon() != null)
            appViewHolder.ivItemAppTaskbarIcon.setImageDrawable(item.getIcon());

    }

    @Override
    public int getItemCount() {
        // This can be smaller than arrData.size(), so rows past the current page are not shown
        // until the scroll listener raises size.
        return size;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView ivItemAppTaskbarIcon;
        TextView tvItemAppTaskbarName;

        public AppViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition reads the row's position in the current layout, so taps
                    // after a removal still index the right app.
                    int pos = getLayoutPosition();
                    AppUtils.openApp(mContext, arrData.get(pos).getPackageName());
                    mMenuPartial.openView();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = getLayoutPosition();
                    PopupPressItemTaskbar popupPressItemTaskbar = new PopupPressItemTaskbar(v.getContext(), arrData.get(pos), AppTaskBarAdapter.this);


                    int posPopup = RelativePopupWindow.CENTER;
                    // Rows within 4 of the last visible row get their popup bottom-aligned instead
                    // of centred. For example, with lastVisibleItem 19, positions 15 and up.
                    // lastVisibleItem is set only on scroll, so before any scroll it is 0 and
                    // every row gets it bottom-aligned.
                    if (pos >= lastVisibleItem - 4) {
                        posPopup = RelativePopupWindow.ALIGN_BOTTOM;
                    }

                    // posPopup sets the vertical placement; the popup is centred horizontally on
                    // the row, offset 5, and kept on screen.
                    popupPressItemTaskbar.showOnAnchor(v, posPopup, RelativePopupWindow.CENTER, 5, 0, true);
                    return true;
                }
            });
            ivItemAppTaskbarIcon = itemView.findViewById(R.id.iv_item_app_taskbar__icon);
            tvItemAppTaskbarName = itemView.findViewById(R.id.tv_item_app_taskbar__name);
        }
    }

    public class CharacterHeaderHolder extends RecyclerView.ViewHolder {
        TextView tvItemAppTaskbarHeader;


        public CharacterHeaderHolder(View itemView) {
            super(itemView);

            tvItemAppTaskbarHeader = itemView.findViewById(R.id.tv_item_app_taskbar_header);
        }


    }

    /**
     * A ViewHolder for displaying a ProgressBar.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
