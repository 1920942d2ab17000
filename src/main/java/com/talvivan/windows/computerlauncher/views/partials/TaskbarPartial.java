/*
 * The launcher's bottom bar holds three quick-launch slots filled from Realm, a start button, an
 * arrow that opens a popup, and a clock that opens the date settings. It is built from XML: the
 * constructor inflates its layout and starts a HomeWatcher, then onFinishInflate finds the views
 * and fills the slots. The start menu and popup are created only in setRootView, so that call must
 * come before any tap or home press reaches them. Both of them use the given container, as does
 * this view's outside-tap handler. Update and pin calls are passed through to the menu.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import com.bumptech.glide.Glide;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.tasks.HomeWatcher;
import com.talvivan.windows.computerlauncher.utils.AppUtils;
import com.talvivan.windows.computerlauncher.utils.ImageUtil;

import java.util.List;

public class TaskbarPartial extends LinearLayout implements View.OnClickListener {
    private TaskbarMenuPartial lnlPartialTaskbarMenu;
    private TaskbarPopupPartial grvPartialTaskbarBottomBarPopup;
    private LinearLayout lnlPartialTaskbarBottomBar;
    private ImageView imvPartialTaskbarStart, ivPartialTaskbarArrowUp;
    private ImageView imvPartialTaskbarPlace1, imvPartialTaskbarPlace2, imvPartialTaskbarPlace3;
    private List<GlanceCellRealm> arrAppBottom;
    private TextClock tcPartialTaskbarDateTime;
    private ViewGroup rootView;
    private boolean isShowMenu = false;
    private boolean isShowPopup = false;
    private String TAG = "TaskbarPartial";

    public TaskbarPartial(Context context) {
        super(context);
    }

    public TaskbarPartial(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Refills the quick-launch slots from Realm, then has the menu re-query apps and pinned items.
     */
    public void updateLauncher() {
        initData();
        lnlPartialTaskbarMenu.updateLauncher();
    }

    public void refreshLauncher() {
        lnlPartialTaskbarMenu.refreshLauncher();
    }

    public void setRootView(ViewGroup container) {
        this.rootView = container;
        // A tap on the container itself, outside its children, closes whatever is open by removing
        // all of its children at once.
        this.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.removeAllViews();
                isShowMenu = false;
                isShowPopup = false;
                // The menu and the popup keep their own shown flags, so the next tap opens them.
                lnlPartialTaskbarMenu.closeView();
                grvPartialTaskbarBottomBarPopup.closeView();
            }
        });
        // Each call builds a new menu and popup, and the new menu queries the app list and Realm
        // again.
        lnlPartialTaskbarMenu = new TaskbarMenuPartial(getContext(), rootView);
        grvPartialTaskbarBottomBarPopup = new TaskbarPopupPartial(getContext(), rootView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The taskbar leaves the window only when the activity is destroyed.
        if (grvPartialTaskbarBottomBarPopup != null) {
            grvPartialTaskbarBottomBarPopup.release();
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_taskbar, this);
        }

        // A home press closes the menu and popup, which requires that setRootView has already
        // created both.
        HomeWatcher homeWatcher = new HomeWatcher(getContext());
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            public void onHomePressed() {
                lnlPartialTaskbarMenu.closeView();
                grvPartialTaskbarBottomBarPopup.closeView();
            }

            public void onHomeLongPressed() {
            }
        });
        homeWatcher.startWatch();

    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor's inflate, so the lookups find the bar's children; the slots
        // are first filled here.
        super.onFinishInflate();
        lnlPartialTaskbarBottomBar = findViewById(R.id.lnl_partial_taskbar__bottom_bar);
        imvPartialTaskbarStart = findViewById(R.id.imv_partial_taskbar__start);
        imvPartialTaskbarPlace1 = findViewById(R.id.imv_partial_taskbar__place1);
        imvPartialTaskbarPlace2 = findViewById(R.id.imv_partial_taskbar__place2);
        imvPartialTaskbarPlace3 = findViewById(R.id.imv_partial_taskbar__place3);
        ivPartialTaskbarArrowUp = findViewById(R.id.iv_partial_taskbar__arrow_up);
        tcPartialTaskbarDateTime = findViewById(R.id.tc_partial_taskbar__date_time);
        ivPartialTaskbarArrowUp.setOnClickListener(this);
        imvPartialTaskbarStart.setOnClickListener(this);
        tcPartialTaskbarDateTime.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Up to three pinned items are used, in list order. With only two, get(2) throws, the
        // catch swallows it, and the third slot keeps whatever it showed before.
        arrAppBottom = RealmManager.getInstance(getContext()).getItemGlanceBottomList();
        try {
            setItemBottom(imvPartialTaskbarPlace1, arrAppBottom.get(0));
            setItemBottom(imvPartialTaskbarPlace2, arrAppBottom.get(1));
            setItemBottom(imvPartialTaskbarPlace3, arrAppBottom.get(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addItemToPinTaskbar(GlanceCellRealm glanceCellRealm) {
        lnlPartialTaskbarMenu.addItemToPinTaskbar(glanceCellRealm);
    }

    public void removeItemPinTaskbar(GlanceCellRealm glanceCellRealm) {
        lnlPartialTaskbarMenu.removeItemPinTaskbar(glanceCellRealm);
    }

    /**
     * A null item hides the slot; otherwise the icon source is chosen from the stored icon name,
     * and a click opens the app.
     */
    private void setItemBottom(ImageView iv, final GlanceCellRealm app) {
        Log.e(TAG, "setItemBottom: " + app);
        if (app == null) {
            iv.setVisibility(View.GONE);
        } else if (app != null) {
            // A name containing http is loaded by Glide as a URL; the literal package_name means
            // use the installed app's icon; any other name is looked up as a drawable resource
            // name.
            if (app.getIconNameResouce().indexOf("http") != -1) {
                Glide.with(getContext()).load(app.getIconNameResouce()).into(iv);
            } else if (app.getIconNameResouce().equals("package_name")) {
                try {
                    Drawable icon = getContext().getPackageManager().getApplicationIcon(app.getPackageName());
                    iv.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e1) {
                }
            } else {
                iv.setImageResource(ImageUtil.getIdDrawableFromName(app.getIconNameResouce()));
            }
            // The listener captures this item, so each refill installs a new listener for the new
            // item.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openApp(getContext(), app.getPackageName(), app.getIconNameResouce());
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // The start button and the arrow each toggle their panel through openView; the clock opens
        // the system date and time settings.
        switch (view.getId()) {
            case R.id.imv_partial_taskbar__start:
                lnlPartialTaskbarMenu.openView();
                break;
            case R.id.iv_partial_taskbar__arrow_up:
                grvPartialTaskbarBottomBarPopup.openView();
                break;
            case R.id.tc_partial_taskbar__date_time:
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                getContext().startActivity(intent);
                break;
        }
    }
}
