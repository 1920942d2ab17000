/*
 * A submenu that lets the user choose one of three bottom taskbar slots for the app chosen in the
 * parent long-press popup. A click closes both this popup and the parent, then overwrites the
 * chosen slot's stored record with the app's package name. It then asks MainActivity to redraw the
 * launcher.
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
import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;

import java.util.List;

public class PopupPinToTaskbar extends RelativePopupWindow implements View.OnClickListener{

    /**
     * The parent popup is kept so that choosing a slot can close the whole menu chain.
     */
    private PopupPressItemTaskbar mPopupParent;
    private View mView;
    private Context mContext;
    private AppTaskbarModel mApp;

    private TextView tvPopupPinTaskbarPlace1, tvPopupPinTaskbarPlace2, tvPopupPinTaskbarPlace3;

    public PopupPinToTaskbar(Context context, AppTaskbarModel app, PopupPressItemTaskbar popupParent) {
        mApp = app;
        // The parent is closed later in onClick, so it must be a non-null popup.
        mPopupParent = popupParent;
        mView = LayoutInflater.from(context).inflate(R.layout.popup_pin_taskbar, null);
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
        tvPopupPinTaskbarPlace1 = mView.findViewById(R.id.tv_popup_pin_taskbar_place1);
        tvPopupPinTaskbarPlace2 = mView.findViewById(R.id.tv_popup_pin_taskbar_place2);
        tvPopupPinTaskbarPlace3 = mView.findViewById(R.id.tv_popup_pin_taskbar_place3);

        tvPopupPinTaskbarPlace1.setOnClickListener(this);
        tvPopupPinTaskbarPlace3.setOnClickListener(this);
        tvPopupPinTaskbarPlace2.setOnClickListener(this);
    }


    /**
     * place is a zero-based index into the bottom glance list, and it must be valid for that list.
     * The existing slot record is updated in place rather than a new one being added.
     */
    private void updateDB(int place){
        List<GlanceCellRealm> arrApp = RealmManager.getInstance(mContext).getItemGlanceBottomList();
        RealmManager.getInstance(mContext).updateItemGlance(arrApp.get(place), mApp.getPackageName());
        // The launcher is refreshed only after the database write, so that it reads the new
        // package.
        MainActivity.getInstance().updateLauncher();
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

                // This is the anchor centre relative to the content view. For example, anchor y
                // 500 with height 40 and content y 470 gives cy = 500 - 470 + 20 = 50.
                int cx = anchorLocation[0] - myLocation[0] + anchor.getWidth() / 2;
                int cy = anchorLocation[1] - myLocation[1] + anchor.getHeight() / 2;


                contentView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);

                // Taking the larger distance to either side makes the circle cover the whole
                // content view at the end of the animation.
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
        // The popups close before the slot update, and both the parent and this popup close
        // whichever row was clicked.
        dismiss();
        mPopupParent.dismiss();
        switch (view.getId()){
            case R.id.tv_popup_pin_taskbar_place1:
                // The rows map to slots in order: place1 to index 0, place2 to index 1 and place3
                // to index 2.
                updateDB(0);
                break;
            case R.id.tv_popup_pin_taskbar_place2:
                updateDB(1);
                break;
            case R.id.tv_popup_pin_taskbar_place3:
                updateDB(2);
                break;
        }
    }
}
