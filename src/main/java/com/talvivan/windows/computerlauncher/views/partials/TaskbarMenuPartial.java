/*
 * A start-menu panel that lists every launchable app except this launcher, with a search box and a
 * two-column grid of pinned items loaded from Realm. Construction inflates the layout, finds the
 * views, then builds the app list and both adapters. The list arrApp is shared by the adapter, the
 * search and the refresh calls, and getArrApp clears and refills it in place. The panel is shown
 * and hidden by adding it to or removing it from rootView. openView toggles it, and a back key on
 * the panel or the search box closes it through that toggle.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.adapters.AppPinTaskBarAdapter;
import com.talvivan.windows.computerlauncher.adapters.AppTaskBarAdapter;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.screens.activities.LauncherSettingActivity;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class TaskbarMenuPartial extends LinearLayout implements View.OnClickListener {
    private RecyclerView rcvPartialTaskbarListDefaultApp, rcvPartialTaskbarListPinApp;
    /**
     * Full sorted app list; the adapter holds this same object and an empty search returns it
     * unchanged, so it is refilled rather than replaced.
     */
    private ArrayList<AppTaskbarModel> arrApp = new ArrayList<>();
    private EditText edtPartialTaskbarSearch;
    private AppTaskBarAdapter appAdapter;
    private AppPinTaskBarAdapter appPinAdapter;
    private ImageView ivPartialTaskbarUser, ivPartialTaskbarSetting, ivPartialTaskbarPower;
    private ViewGroup rootView;
    /**
     * isShowMenu records whether this view is currently a child of rootView and decides which way
     * openView goes.
     */
    private boolean isOpened, isShowMenu;

    public TaskbarMenuPartial(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_taskbar_menu, this);
        }
        findViews();
        initData();
    }

    public TaskbarMenuPartial(Context context, ViewGroup rootView) {
        super(context);
        this.rootView = rootView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_taskbar_menu, this);
        }
        findViews();
        initData();
    }

    public void addItemToPinTaskbar(GlanceCellRealm glanceCellRealm) {
        appPinAdapter.addItem(glanceCellRealm);
    }

    public void removeItemPinTaskbar(GlanceCellRealm glanceCellRealm) {
        appPinAdapter.removeItem(glanceCellRealm);
    }


    /**
     * Toggles the panel: the first call adds it and the next removes it. Focus is requested after
     * adding so the panel's own back-key listener receives the key.
     */
    public void openView() {
        if (!isShowMenu) {
            rootView.addView(this);
            isShowMenu = true;
            setFocusableInTouchMode(true);
            requestFocus();

        } else {
            rootView.removeView(this);
            isShowMenu = false;
        }
    }


    /**
     * Unlike openView, this always removes the panel and resets the flag, so calling it while the
     * panel is hidden just leaves the flag false.
     */
    public void closeView() {
        rootView.removeView(this);
        isShowMenu = false;
    }

    //get list App
    private void getArrApp() {
        // Clearing first keeps the shared list in step with what is installed now, instead of
        // appending a second copy on each refresh.
        arrApp.clear();
        PackageManager pm = getContext().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Every activity that answers MAIN/LAUNCHER is returned, so an app with several such
        // activities gets one entry per activity.
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo resolveInfo : pkgAppsList) {
            ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
            if (!appInfo.packageName.equals(getContext().getPackageName())) {
                AppTaskbarModel appTaskbarModel = new AppTaskbarModel();
                appTaskbarModel.setName(appInfo.loadLabel(pm).toString());
                appTaskbarModel.setItemType(ItemInfoModel.ITEM_TYPE_APPLICATION);
                appTaskbarModel.setPackageName(appInfo.packageName);
                // An icon id of zero means the app declares no icon; in that case, and when the
                // package lookup fails, the model gets no icon.
                if (appInfo.icon != 0) {
                    try {
                        Drawable icon = getContext().getPackageManager().getApplicationIcon(appTaskbarModel.getPackageName());
                        appTaskbarModel.setIcon(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                arrApp.add(appTaskbarModel);
            }
        }
        // Sorts with case and accents folded, so Éclair sorts as eclair, among names starting with
        // e rather than after z.
        Collections.sort(arrApp, new Comparator<AppTaskbarModel>() {

            public int compare(AppTaskbarModel app1, AppTaskbarModel app2) {
                return removeAccent(app1.getName().toLowerCase()).compareTo(removeAccent(app2.getName().toLowerCase()));
            }
        });
    }

    /**
     * Folds a string for comparison. NFD splits each accented letter into a base letter plus
     * combining marks, and the marks are deleted. The result is lowercased, spaces become hyphens,
     * and đ, which NFD does not split, is mapped to d. Example: Ứng Dụng becomes ung-dung. On any
     * exception it returns an empty string.
     */
    public String removeAccent(String s) {
        try {
            String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(temp).replaceAll("").toLowerCase().replaceAll(" ", "-").replaceAll("đ", "d");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //init data
    private void initData() {
        // The list must be filled before the adapter is built, because the adapter receives this
        // list object.
        getArrApp();
        rcvPartialTaskbarListDefaultApp.setLayoutManager(new LinearLayoutManager(getContext()));
        appAdapter = new AppTaskBarAdapter(arrApp, this, rcvPartialTaskbarListDefaultApp);
        rcvPartialTaskbarListDefaultApp.setAdapter(appAdapter);
        edtPartialTaskbarSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters the full list again, so deleting characters widens the
                // results.
                appAdapter.updateData(searchInList(s.toString()));
            }
        });
        edtPartialTaskbarSearch.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back from the search box calls openView, which closes the panel while it is
                // showing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    openView();
                    result = true;
                }
                return result;
            }
        });

        rcvPartialTaskbarListPinApp.setLayoutManager(new GridLayoutManager(getContext(), 2));
        appPinAdapter = new AppPinTaskBarAdapter(getContext(), RealmManager.getInstance(getContext()).getItemGlanceList());
        Log.e("XXXdata", "initData:1 " + appPinAdapter.getItemCount());
        rcvPartialTaskbarListPinApp.setAdapter(appPinAdapter);
        this.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    openView();
                    result = true;
                }
                return result;
            }
        });
    }

    //find view
    private void findViews() {
        edtPartialTaskbarSearch = findViewById(R.id.edt_partial_taskbar__search);
        rcvPartialTaskbarListDefaultApp = findViewById(R.id.rcv_partial_taskbar__list_default_app);
        rcvPartialTaskbarListPinApp = findViewById(R.id.rcv_partial_taskbar__list_pin_app);
        ivPartialTaskbarUser = findViewById(R.id.iv_partial_taskbar__user);
        ivPartialTaskbarSetting = findViewById(R.id.iv_partial_taskbar__setting);
        ivPartialTaskbarPower = findViewById(R.id.iv_partial_taskbar__power);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        setLayoutParams(param);
        ivPartialTaskbarSetting.setOnClickListener(this);
        ivPartialTaskbarPower.setOnClickListener(this);
        ivPartialTaskbarUser.setOnClickListener(this);
    }

    //search list app
    private ArrayList<AppTaskbarModel> searchInList(String search) {
        ArrayList<AppTaskbarModel> arrSearch;
        // An empty query returns the full list object itself, not a copy.
        if (search.equals("")) {
            arrSearch = arrApp;
        } else {
            arrSearch = new ArrayList<>();
            for (AppTaskbarModel app : arrApp) {
                // Both sides are lowercased but not accent-folded, so matching ignores case while
                // é and e stay distinct.
                if (chekSearchString(app.getName().toLowerCase(), search.toLowerCase())) {
                    arrSearch.add(app);
                }
            }
        }
        return arrSearch;
    }

    //check that the characters of b appear in a in the same order
    public boolean chekSearchString(String a, String b) {

        int nextPos = 0;
        for (int i = 0; i < b.length(); i++) {

            int c = b.charAt(i);

            nextPos = a.indexOf(c);

            if (nextPos == -1) {
                return false;
            }
            // Cutting a just past the match forces the next character to be found later in the
            // name, which is what enforces the order.
            a = a.substring(nextPos + 1);
        }
        return true;
    }

    /**
     * Re-queries installed apps, reloads pinned items from Realm, then calls the main activity's
     * addPromoApp. refreshLauncher below only posts the cached list again.
     */
    public void updateLauncher() {
        getArrApp();
        appAdapter.updateData(arrApp);
        appPinAdapter.updateData(RealmManager.getInstance(getContext()).getItemGlanceList());
        MainActivity.getInstance().addPromoApp();
    }

    /**
     * Posts the cached list without querying the package manager, which also replaces any filtered
     * result in the adapter with the full list.
     */
    public void refreshLauncher() {
        appAdapter.updateData(arrApp);
    }

    @Override
    public void onClick(View view) {
        // Only the settings and user icons act here: settings opens this launcher's own settings
        // screen and user opens the system sync settings.
        switch (view.getId()) {
            case R.id.iv_partial_taskbar__setting:
                Intent intent = new Intent(getContext(), LauncherSettingActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.iv_partial_taskbar__user:
                Intent userIntent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                getContext().startActivity(userIntent);
                break;
        }
    }
}
