/*
 * Shows a popup holding a list of desktop menu rows and runs the action of the row that is
 * clicked. Callers create it, add ItemMenuDesktopPartial rows with addView, set the item it acts
 * on with setItemInfoModel when a row needs one, and then call showOnAnchor. On Lollipop and later
 * the content is revealed by a circular animation centred on the anchor. onClick reads the row's
 * type, passes the work to MainActivity, the desktop or the package utilities, and then dismisses
 * the popup.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.utils.AndroidPackageUtils;
import com.talvivan.windows.computerlauncher.utils.AppUtils;

public class CardPopup extends RelativePopupWindow implements View.OnClickListener {
    private View mView;
    private Context mContext;

    private LinearLayout lnlPopupCardRootView;
    private ItemInfoModel mItemInfoModel;


    public CardPopup(Context context) {
        mContext = context;
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The window's WRAP_CONTENT width and height set below decide its size instead.
        mView = LayoutInflater.from(context).inflate(R.layout.popup_card, null);
        lnlPopupCardRootView = mView.findViewById(R.id.lnl_popup_crard__rootview);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setOutsideTouchable(true);

        // PopupWindow needs a background drawable to be dismissed by outside touches on older
        // platform versions. A transparent one meets that need and draws nothing.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window animation is switched off here because circularReveal animates the
            // content instead. Older versions keep the default window animation.
            setAnimationStyle(0);
        }


    }

    /**
     * Same setup as the one-argument constructor. Open, Remove, Uninstall and Properties read
     * mItemInfoModel in onClick, so it must be set through setItemInfoModel before one of those
     * rows is clicked.
     */
    public CardPopup(Context context, ApplicationInfoModel applicationInfoModel) {
        mContext = context;

        mView = LayoutInflater.from(context).inflate(R.layout.popup_card, null);
        setContentView(mView);
        lnlPopupCardRootView = mView.findViewById(R.id.lnl_popup_crard__rootview);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }


    }

    public ItemInfoModel getItemInfoModel() {
        return mItemInfoModel;
    }

    public void setItemInfoModel(ItemInfoModel itemInfoModel) {
        mItemInfoModel = itemInfoModel;
    }

    private final int TYPE_CAMERA = 0;
    private final int TYPE_GALLERY = 1;

    public void addView(View view) {


    }


    /**
     * The row goes into the root layout, and this popup becomes its click listener, so its clicks
     * reach onClick. Any exception thrown while adding, for example by a row that already has a
     * parent, is printed and swallowed.
     */
    public void addView(ItemMenuDesktopPartial view) {
        try {

            lnlPopupCardRootView.addView(view);
            view.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // The reveal is set up only after super has shown the window, because the content must be
        // attached before it has a screen position.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(@NonNull View anchor) {

        final View contentView = getContentView();
        // The reveal is posted to the content view's queue so that both screen locations are read
        // after the shown window has been laid out.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] myLocation = new int[2];
                int[] anchorLocation = new int[2];

                contentView.getLocationOnScreen(myLocation);
                anchor.getLocationOnScreen(anchorLocation);

                // (cx, cy) is the anchor's centre in the content view's own coordinates. For
                // example, an anchor at screen x 100 and 40 wide, with the content at x 80, gives
                // cx = 100 - 80 + 20 = 40.
                int cx = anchorLocation[0] - myLocation[0] + anchor.getWidth() / 2;
                int cy = anchorLocation[1] - myLocation[1] + anchor.getHeight() / 2;

                // measure(0, 0) asks for the natural size with no limit on either axis. The final
                // radius reaches the farthest corner, so the circle ends up covering the whole
                // view. With width 200 and cx 40, dx = max(40, 160) = 160, and with dy 30 the
                // radius is hypot(160, 30), about 162.8.
                contentView.measure(0, 0);
                int dx = Math.max(cx, contentView.getMeasuredWidth() - cx);
                int dy = Math.max(cy, contentView.getMeasuredHeight() - cy);
                float finalRadius = (float) Math.hypot(dx, dy);

                Animator animator = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadius);
                animator.setDuration(100);
                animator.start();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only menu rows are acted on. A click on any other view does nothing and leaves the popup
        // open.
        if (view instanceof ItemMenuDesktopPartial) {
            ItemMenuDesktopPartial itemMenuDesktopPartial = (ItemMenuDesktopPartial) view;
            // Gallery and Camera cast mContext to MainActivity. Uninstall and Properties cast the
            // item to ApplicationInfoModel, and so does Open for an application or promo item.
            switch (itemMenuDesktopPartial.getTypeItem()) {
                case MenuDesktopPartial.ITEM_GALLERY:
                    ((MainActivity)mContext).pickFromGallery();
                    break;
                case MenuDesktopPartial.ITEM_CAMERA:
                    ((MainActivity)mContext).startPhotography();
                    break;
                case MenuDesktopPartial.ITEM_OPEN:
                    // Custom items are told apart by comparing their display name with string
                    // resources. A custom item with any other name does nothing.
                    if(mItemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_CUSTOM){
                        if (mItemInfoModel.getName().equals(mContext.getString(R.string.app_this_pc))) {
                            MainActivity.getInstance().getRllActivityMainDesktop().openFileManager(false);
                        } else if (mItemInfoModel.getName().equals(mContext.getString(R.string.app_user))) {
                            MainActivity.getInstance().getRllActivityMainDesktop().openFileManager(true);
                        } else if (mItemInfoModel.getName().equals(mContext.getString(R.string.app_google))) {
                            mContext.startActivity(new Intent("android.intent.action.WEB_SEARCH"));
                        }
                    }else if(mItemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO){
                        FlurryAgent.logEvent("promo_desktop_click");
                        AppUtils.openApp(mContext,((ApplicationInfoModel)mItemInfoModel).getPackageName());
                    }else if(mItemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION){
                        AppUtils.openApp(mContext,((ApplicationInfoModel)mItemInfoModel).getPackageName());
                    }else if(mItemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_FOLDER){
                        MainActivity.getInstance().getRllActivityMainDesktop().openFolder((FolderInfoModel) mItemInfoModel);
                    }
                    break;
                case MenuDesktopPartial.ITEM_REMOVE:
                    // Remove passes the item to MainActivity, whatever its type.
                    MainActivity.getInstance().removeNewItemToDesktop(mItemInfoModel);
                    break;
                case MenuDesktopPartial.ITEM_UNINSTALL:
                    AndroidPackageUtils. uninstallApp(mContext,((ApplicationInfoModel)mItemInfoModel).getPackageName());
                    break;
                case MenuDesktopPartial.ITEM_PROPERTIES:
                    AndroidPackageUtils.openApplicationDetail(mContext,((ApplicationInfoModel)mItemInfoModel).getPackageName());
                    break;

            }
            // The popup is dismissed after every row type, including types the switch does not
            // list.
            dismiss();

        }
    }
}
