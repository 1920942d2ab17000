/*
 * A long-press menu for an app in the taskbar. It can uninstall the app, pin it to a bottom
 * taskbar slot through a submenu, pin it to the start menu, create a desktop shortcut, open system
 * details, or hide it. Actions go through MainActivity, RealmManager and the taskbar adapter that
 * owns the item. showOnAnchor records where the popup was shown so that the pin submenu can open
 * beside it. The submenu is given this popup so it can close it.
 */
package com.talvivan.windows.computerlauncher.views.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.adapters.AppTaskBarAdapter;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.models.realm.HiddenAppRealmxxxxxxx;
import com.talvivan.windows.computerlauncher.screens.activities.LauncherSettingActivity;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.utils.AndroidPackageUtils;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;

import java.util.List;

public class PopupPressItemTaskbar extends RelativePopupWindow implements View.OnClickListener {

    private View mView;

    private TextView tvPopupTaskbarUninstall, tvPopupTaskbarPinTaskbar, tvPopupTaskbarPinStartMenu;
    private TextView tvPopupTaskbarCreateShortcut, tvPopupTaskbarProperties, tvPopupTaskbarHiddenApp;

    private Context mContext;
    private AppTaskbarModel mApp;

    /**
     * vertPos and anchorView are recorded by showOnAnchor so the pin submenu opens at the same
     * anchor. vertPos stays CENTER until this popup is shown.
     */
    private int vertPos = CENTER;
    private View anchorView;
    /**
     * The adapter that created this popup. It is told to refilter and redraw after an app is
     * hidden.
     */
    private AppTaskBarAdapter mAppTaskBarAdapter;

    public PopupPressItemTaskbar(Context context, AppTaskbarModel app, AppTaskBarAdapter appTaskBarAdapter) {
        mAppTaskBarAdapter = appTaskBarAdapter;
        mApp = app;
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.popup_app_taskbar, null);
        setContentView(mView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The content view is also made focusable, in addition to the window, so it can take focus
        // while the popup is shown.
        mView.setFocusable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // On Lollipop and later a style of 0 turns off the window's enter and exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          setAnimationStyle(0);
        }

        findViews();
    }

    private void findViews(){
        tvPopupTaskbarUninstall = mView.findViewById(R.id.tv_popup_taskbar_uninstall);
        tvPopupTaskbarPinTaskbar = mView.findViewById(R.id.tv_popup_taskbar_pin_taskbar);
        tvPopupTaskbarPinStartMenu = mView.findViewById(R.id.tv_popup_taskbar_pin_start_menu);
        tvPopupTaskbarCreateShortcut = mView.findViewById(R.id.tv_popup_taskbar_create_shortcut);
        tvPopupTaskbarProperties = mView.findViewById(R.id.tv_popup_taskbar_properties);
        tvPopupTaskbarHiddenApp = mView.findViewById(R.id.tv_popup_taskbar_hidden_app);

        tvPopupTaskbarUninstall.setOnClickListener(this);
        tvPopupTaskbarPinTaskbar.setOnClickListener(this);
        tvPopupTaskbarPinStartMenu.setOnClickListener(this);
        tvPopupTaskbarCreateShortcut.setOnClickListener(this);
        tvPopupTaskbarProperties.setOnClickListener(this);
        tvPopupTaskbarHiddenApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch except the taskbar pin closes this popup itself. The taskbar pin branch
        // leaves it open under the submenu, which closes it once a slot is picked.
        switch (view.getId()){
            case R.id.tv_popup_taskbar_create_shortcut:
                MainActivity.getInstance().addNewItemToDesktop(mApp);
                dismiss();
                break;
            case R.id.tv_popup_taskbar_hidden_app:
                // Hiding only works with the hidden-app setting on. Otherwise the user is sent to
                // settings, and the app is not recorded as hidden.
                if (! SettingPreferencesUtil.isTagEnable(mContext, LauncherSettingActivity.KEY_ENABLE_HIDDEN_APP)){
                    Toast.makeText(mContext, mContext.getString(R.string.toast_hidden_app_fail), Toast.LENGTH_LONG).show();
                    mContext.startActivity(new Intent(mContext, LauncherSettingActivity.class));
                    dismiss();
                    return;
                }
                // The hidden record stores the package with the taskbar type. The adapter then
                // recomputes its list and redraws, so the app disappears at once.
                HiddenAppRealmxxxxxxx hiddenAppRealm = new HiddenAppRealmxxxxxxx();
                hiddenAppRealm.setType(HiddenAppRealmxxxxxxx.TYPE_TASKBAR);
                hiddenAppRealm.setPackageName(mApp.getPackageName());
                RealmManager.getInstance(mContext).hiddenAppTaskbar(hiddenAppRealm);
                Toast.makeText(mContext, mContext.getString(R.string.toast_hidden_app, mApp.getName()), Toast.LENGTH_SHORT).show();
                mAppTaskBarAdapter.hiddenApps();
                mAppTaskBarAdapter.notifyDataSetChanged();
                dismiss();

                break;
            case R.id.tv_popup_taskbar_pin_start_menu:
                addAppToPinAppTaskbar();
                dismiss();
                break;
            case R.id.tv_popup_taskbar_pin_taskbar:
                PopupPinToTaskbar popup = new PopupPinToTaskbar(view.getContext(), mApp, this);
                // The submenu opens at the anchor and vertical position saved by showOnAnchor,
                // placed to the right with a 5 px horizontal offset. This relies on the popup
                // having been shown through showOnAnchor.
                popup.showOnAnchor(anchorView, vertPos, RIGHT, 5, 0, true);
                break;
            case R.id.tv_popup_taskbar_properties:
                AndroidPackageUtils.openApplicationDetail(mContext, mApp.getPackageName());
                dismiss();
                break;
            case R.id.tv_popup_taskbar_uninstall:
                AndroidPackageUtils.uninstallApp(mContext,  mApp.getPackageName());
                // The launcher is refreshed right after the uninstall request, before the system
                // has necessarily removed the app.
                MainActivity.getInstance().updateLauncher();
                dismiss();
                break;
        }
    }

    /**
     * Scans every glance record and stops at the first one whose package name matches. In that
     * case the app is already pinned, so a toast is shown and nothing is added.
     */
    private void addAppToPinAppTaskbar(){
        List<GlanceCellRealm> glanceCellRealmList = RealmManager.getInstance(mContext).getItemGlanceList();
        for (GlanceCellRealm glance : glanceCellRealmList) {
            if (glance.getPackageName().equals(mApp.getPackageName())){
                Toast.makeText(mContext, mContext.getString(R.string.toast_pin_to_start_menu_exits), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The new record uses the package name as its id and carries the taskbar-pin item type.
        // Because of this, the same package cannot be pinned twice as a separate record.
        GlanceCellRealm glanceCellRealm = new GlanceCellRealm();
        glanceCellRealm.setPackageName(mApp.getPackageName());
        glanceCellRealm.setIconNameResouce("package_name");
        glanceCellRealm.setItemType(GlanceCellRealm.TYPE_TASKBAR_PIN);
        glanceCellRealm.setId(mApp.getPackageName());
        // The record is handed to MainActivity instead of being written to Realm here.
        MainActivity.getInstance().addItemToPinTaskbar(glanceCellRealm);
    }

    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // The anchor and position are saved after the window is shown, for use by the
        // pin-to-taskbar submenu.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        anchorView = anchor;
        this.vertPos = vertPos;
    }


}
