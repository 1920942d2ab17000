/*
 * A popup for the file manager's "more" button. It reuses the taskbar menu layout, but attaches no
 * click handlers to its rows. On Lollipop and later it turns off the window animation and instead
 * grows the content as a circular reveal centred on the anchor.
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

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;

public class PopupPressMoreFileManager extends RelativePopupWindow{
    public PopupPressMoreFileManager(Context context){
        setContentView(LayoutInflater.from(context).inflate(R.layout.popup_app_taskbar, null));
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // A style of 0 removes the default window animation so it does not run alongside the
        // circular reveal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }
    }

    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);


        // ViewAnimationUtils.createCircularReveal exists only from Lollipop on, so older devices
        // show the popup without an animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull final View anchor) {
        final View contentView = getContentView();



        // The reveal is posted so that it runs after the popup window has been laid out. Before
        // that, the screen locations are not yet valid.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] myLocation = new int[2];
                int[] anchorLocation = new int[2];

                contentView.getLocationOnScreen(myLocation);
                anchor.getLocationOnScreen(anchorLocation);

                // The centre is the anchor midpoint relative to the content origin. For example,
                // anchor x 100 with width 40 and content x 80 gives cx = 100 - 80 + 20 = 40.
                int cx = anchorLocation[0] - myLocation[0] + anchor.getWidth() / 2;
                int cy = anchorLocation[1] - myLocation[1] + anchor.getHeight() / 2;


                contentView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);

                // For content 200×120 with cx 40 and cy 10, dx = 160 and dy = 110. The radius is
                // then hypot(160, 110) ≈ 194.2, which reaches the farthest corner.
                int dx = Math.max(cx, contentView.getMeasuredWidth() - cx);
                int dy = Math.max(cy, contentView.getMeasuredHeight() - cy);
                float finalRadius = (float) Math.hypot( dx, dy );

                Animator animator =
                        ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadius);
                // The circle grows from radius 0 to the final radius over 500 ms.
                animator.setDuration(500);
                animator.start();

            }
        });
    }
}
