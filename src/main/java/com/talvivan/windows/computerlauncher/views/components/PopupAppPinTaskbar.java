/*
 * A popup for a pinned taskbar item that offers two actions: remove the pin, or open the app's
 * system details screen. It holds the GlanceCellRealm record it acts on. Every click dismisses the
 * popup first and then runs the matching action. Removal updates both the on-screen pin list held
 * by MainActivity and the stored Realm record.
 */
package com.talvivan.windows.computerlauncher.views.components;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.utils.AndroidPackageUtils;

public class PopupAppPinTaskbar extends RelativePopupWindow implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private TextView tvPopupPinAppTaskbarRemove;
    private TextView tvPopupPinAppTaskbarProperties;
    private GlanceCellRealm mApp;

    /**
     * The inflated layout is not attached to a parent. Together with WRAP_CONTENT, the popup sizes
     * to its content. Focusable, outside-touchable and a transparent background let a touch
     * outside the popup dismiss it.
     */
    public PopupAppPinTaskbar(Context context, GlanceCellRealm app) {
        mApp = app;
        mView = LayoutInflater.from(context).inflate(R.layout.popup_app_pin_taskbar, null);
        setContentView(mView);
        mContext = context;
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
    }

    private void initViews(){
        tvPopupPinAppTaskbarRemove = mView.findViewById(R.id.tv_popup_pin_app_taskbar_remove);
        tvPopupPinAppTaskbarProperties = mView.findViewById(R.id.tv_popup_pin_app_taskbar_properties);
        tvPopupPinAppTaskbarRemove.setOnClickListener(this);
        tvPopupPinAppTaskbarProperties.setOnClickListener(this);
    }

    /**
     * The pin is removed from the launcher's visible list before its Realm record is deleted. Both
     * steps use the same mApp instance.
     */
    private void updateDB(){
        MainActivity.getInstance().removeItemPinTaskbar(mApp);
        RealmManager.getInstance(mContext).deleteItemGlance(mApp);
    }

    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull final View anchor) {
        final View contentView = getContentView();



        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] myLocation = new int[2];
                int[] anchorLocation = new int[2];

                contentView.getLocationOnScreen(myLocation);
                anchor.getLocationOnScreen(anchorLocation);

                // The reveal centre is the anchor's midpoint in the content view's coordinates.
                // For example, an anchor at screen x 300 with width 48 and content at x 260 gives
                // cx = 300 - 260 + 24 = 64.
                int cx = anchorLocation[0] - myLocation[0] + anchor.getWidth() / 2;
                int cy = anchorLocation[1] - myLocation[1] + anchor.getHeight() / 2;


                contentView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);

                // The radius must reach the farthest edge. With a measured width of 180 and cx 64,
                // dx is max(64, 116) = 116. The same rule applies vertically.
                int dx = Math.max(cx, contentView.getMeasuredWidth() - cx);
                int dy = Math.max(cy, contentView.getMeasuredHeight() - cy);
                float finalRadius = (float) Math.hypot( dx, dy );

                Animator animator =
                        ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadius);
                animator.setDuration(500);
                animator.start();

            }
        });
    }


    @Override
    public void onClick(View view) {
        // The popup is dismissed before the action runs, so a click on any other view id only
        // closes it.
        dismiss();
        switch (view.getId()){
            case R.id.tv_popup_pin_app_taskbar_remove:
                updateDB();
                break;
            case R.id.tv_popup_pin_app_taskbar_properties:
                AndroidPackageUtils.openApplicationDetail(mContext, mApp.getPackageName());
                break;
        }
    }
}
