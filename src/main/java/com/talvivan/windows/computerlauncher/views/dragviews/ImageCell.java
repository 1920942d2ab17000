/*
 * A desktop grid cell that shows one item's icon and name and acts as both the drag source and the
 * drop target for moving items between cells. The item is stored in the view's tag, emptiness is
 * tracked in mEmpty, and each change is saved through RealmManager. A drop onto an empty cell
 * moves the item there. A drop onto an occupied cell either puts the item into a folder, sends it
 * to the recycle bin, or swaps positions with a custom item. Drops are refused until setCellNumber
 * has given the cell a non-negative number.
 */
package com.talvivan.windows.computerlauncher.views.dragviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.base.DragSource;
import com.talvivan.windows.computerlauncher.callbacks.DropTarget;
import com.talvivan.windows.computerlauncher.configs.Constant;
import com.talvivan.windows.computerlauncher.controllers.DragController;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.utils.AndroidPackageUtils;
import com.talvivan.windows.computerlauncher.utils.ImageUtil;
import com.talvivan.windows.computerlauncher.views.partials.CardPopup;
import com.talvivan.windows.computerlauncher.views.partials.ItemMenuDesktopPartial;
import com.talvivan.windows.computerlauncher.views.partials.MenuDesktopPartial;

public class ImageCell extends RelativeLayout implements DragSource, DropTarget {
    public GridView mGrid;
    // Flag indicating whether this cell is empty.
    public boolean mEmpty = true;
    private AppCompatImageView imvItemGrvCellIcon;
    private AppCompatTextView txvItemGrvCellName;
    private Drawable mDrawable;
    private String mText;
    private LinearLayout rllItemGrvCellRoot;
    private AppCompatImageView imvItemGrvCellMenu;
    /**
     * -1 means no number has been assigned yet, and acceptDrop rejects every drop while it stays
     * negative.
     */
    private int mCellNumber = -1;
    private String TAG = "ImageCell";

    public ImageCell(Context context) {
        super(context);
        initData(context, null);
    }

    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public int getCellNumber() {
        return mCellNumber;
    }

    // Converts a row-major grid index into a column-major cell number.
    public void setCellNumber(int mCellNumber) {
        this.mCellNumber = mCellNumber;
        // For example, if MAX_COLUMN were 4 and MAX_ROW 5, index 6 gives x 2 and y 1, so the
        // stored number is 5*2+1 = 11: cells are counted down each column before moving right.
        int x = mCellNumber % Constant.MAX_COLUMN;
        int y = mCellNumber / Constant.MAX_COLUMN;
        this.mCellNumber = (Constant.MAX_ROW * x + y);
    }

    private void initData(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // AbsListView.LayoutParams is used because the cell lives inside a GridView. The height is
        // divided by MAX_ROW + 1, so with a 1920 px screen and MAX_ROW 5, each cell is 320 px tall
        // and the rows leave one cell-height unfilled.
        setLayoutParams(new AbsListView.LayoutParams(width / Constant.MAX_COLUMN, height / (Constant.MAX_ROW + 1)));

        // Without an inflater, nothing is inflated and the child view fields stay null for the
        // life of the cell.
        if (inflater != null) {
            inflater.inflate(R.layout.item_grv_cell, this);

            initView();
            setupData();
        }
    }

    private void setupData() {

    }

    private void initView() {
        rllItemGrvCellRoot = findViewById(R.id.rll_item_grv_cell__root);
        imvItemGrvCellIcon = findViewById(R.id.imv_item_grv_cell__icon);
        txvItemGrvCellName = findViewById(R.id.txv_item_grv_cell__name);

        imvItemGrvCellMenu = findViewById(R.id.imv_item_grv_cell__menu);


        // The tag must hold an ItemInfoModel when the menu button is tapped. startDrag(true) only
        // shows this button on occupied cells.
        imvItemGrvCellMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ItemInfoModel item = (ItemInfoModel) getTag();

                CardPopup cardPopup = new CardPopup(v.getContext());
                cardPopup.setItemInfoModel(item);

                int type = item.getItemType();
                // Applications also get Uninstall and Properties. All other types get only Open
                // and Remove.
                if (type == ItemInfoModel.ITEM_TYPE_APPLICATION) {

                    ItemMenuDesktopPartial itemMenuDesktopPartialStart = new ItemMenuDesktopPartial(getContext());
                    itemMenuDesktopPartialStart.setText("Open");
                    itemMenuDesktopPartialStart.setImageResource(0);
                    itemMenuDesktopPartialStart.setArrow(false);
                    itemMenuDesktopPartialStart.setTypeItem(MenuDesktopPartial.ITEM_OPEN);
                    cardPopup.addView(itemMenuDesktopPartialStart);

                    ItemMenuDesktopPartial itemMenuDesktopPartialUninstall = new ItemMenuDesktopPartial(getContext());
                    itemMenuDesktopPartialUninstall.setText("Uninstall");
                    itemMenuDesktopPartialUninstall.setImageResource(R.drawable.ic_uninstall);
                    itemMenuDesktopPartialUninstall.setArrow(false);
                    itemMenuDesktopPartialUninstall.setTypeItem(MenuDesktopPartial.ITEM_UNINSTALL);
                    cardPopup.addView(itemMenuDesktopPartialUninstall);

                    ItemMenuDesktopPartial itemMenuDesktopPartial = new ItemMenuDesktopPartial(getContext());
                    itemMenuDesktopPartial.setText("Remove");
                    itemMenuDesktopPartial.setImageResource(R.drawable.ic_remove);
                    itemMenuDesktopPartial.setArrow(false);
                    itemMenuDesktopPartial.setTypeItem(MenuDesktopPartial.ITEM_REMOVE);
                    cardPopup.addView(itemMenuDesktopPartial);

                    ItemMenuDesktopPartial itemMenuDesktopPartialEdit = new ItemMenuDesktopPartial(getContext());
                    itemMenuDesktopPartialEdit.setText("Properties");
                    itemMenuDesktopPartialEdit.setImageResource(R.drawable.ic_properties);
                    itemMenuDesktopPartialEdit.setArrow(false);
                    itemMenuDesktopPartialEdit.setTypeItem(MenuDesktopPartial.ITEM_PROPERTIES);
                    cardPopup.addView(itemMenuDesktopPartialEdit);

                } else {

                    ItemMenuDesktopPartial itemMenuDesktopPartialStart = new ItemMenuDesktopPartial(getContext());
                    itemMenuDesktopPartialStart.setText("Open");
                    itemMenuDesktopPartialStart.setImageResource(0);
                    itemMenuDesktopPartialStart.setArrow(false);
                    itemMenuDesktopPartialStart.setTypeItem(MenuDesktopPartial.ITEM_OPEN);
                    cardPopup.addView(itemMenuDesktopPartialStart);

                    ItemMenuDesktopPartial itemMenuDesktopPartial = new ItemMenuDesktopPartial(getContext());
                    itemMenuDesktopPartial.setText("Remove");
                    itemMenuDesktopPartial.setImageResource(R.drawable.ic_remove);
                    itemMenuDesktopPartial.setArrow(false);
                    itemMenuDesktopPartial.setTypeItem(MenuDesktopPartial.ITEM_REMOVE);
                    cardPopup.addView(itemMenuDesktopPartial);
                }

                // The popup is anchored below the menu button and aligned to its left, with a
                // horizontal offset of 5.
                cardPopup.showOnAnchor(v, RelativePopupWindow.BELOW, RelativePopupWindow.LEFT, 5, 0, true);

            }
        });

    }

    /**
     * Only a cell that holds an item can start a drag.
     */
    public boolean allowDrag() {
        return !mEmpty;
    }

    public void setDragController(DragController dragger) {

    }

    /**
     * When success is true the source cell is marked empty, whichever branch of the target's
     * onDrop ran, including the swap case where the source still shows an item.
     */
    public void onDropCompleted(View target, boolean success) {

        if (success) {
            mEmpty = true;
            if (mCellNumber < 0) return;
        }
    }

    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        // Empty target: the source cell's icon and name are blanked and the item takes this cell's
        // column-major number as its position. This cell is marked occupied, but its own icon,
        // name and tag are not set here.
        if (isEmpty()) {
            // The cast assumes every drag source is an ImageCell; any other DragSource would throw
            // ClassCastException.
            ImageCell cell = (ImageCell) source;
            cell.setImageResource(0);
            cell.setText("");
            ItemInfoModel item = (ItemInfoModel) dragInfo;
            item.setPosition(getCellNumber());
            RealmManager.getInstance(getContext()).update(item);

            mEmpty = false;
        } else {
            ImageCell cell = (ImageCell) source;
            ItemInfoModel sourceItem = (ItemInfoModel) dragInfo;
            // The target cell is occupied, so its tag is expected to be the ItemInfoModel it
            // shows.
            ItemInfoModel targetItem = (ItemInfoModel) getTag();

            // Dropping an item onto itself changes nothing.
            if(!sourceItem.equals(targetItem)) {
                // Only folders and custom items react to a drop on an occupied cell. Any other
                // target type leaves both items where they are.
                switch (targetItem.getItemType()) {
                    case ItemInfoModel.ITEM_TYPE_FOLDER:
                        cell.setImageResource(0);
                        cell.setText("");
                        cell.mEmpty = true;
                        // An item inside a folder is marked by the folder's id as its container
                        // and -1 as its grid position.
                        sourceItem.setContainer(targetItem.getId());
                        sourceItem.setPosition(-1);

                        // Only applications are added to the folder model's own list, but the
                        // container change is saved for every item type.
                        if (targetItem instanceof FolderInfoModel && sourceItem instanceof ApplicationInfoModel) {
                            ((FolderInfoModel) targetItem).add(((ApplicationInfoModel) sourceItem));
                        }

                        RealmManager.getInstance(getContext()).update(sourceItem);

                        RealmManager.getInstance(getContext()).getListItemInFolder(targetItem.getId());

                        break;
                    case ItemInfoModel.ITEM_TYPE_CUSTOM:

                        // The recycle bin is recognised only by its name matching the
                        // app_recycle_bin string, so renaming that item changes this behaviour.
                        if (targetItem.getName().equals(getContext().getString(R.string.app_recycle_bin))) {
                            if (sourceItem.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION) {
                                // Dropped applications are uninstalled by package name. Any other
                                // item is only removed from the desktop.
                                AndroidPackageUtils.uninstallApp(getContext(), ((ApplicationInfoModel) sourceItem).getPackageName());
                            }else {
                                MainActivity.getInstance().removeNewItemToDesktop(sourceItem);
                            }
                        } else {
                            // Any other custom target swaps grid positions with the source, and
                            // both sides are saved so the stored layout stays consistent.
                            int positionSoure = sourceItem.getPositionOrg();
                            sourceItem.setPosition(targetItem.getPositionOrg());
                            targetItem.setPosition(positionSoure);

                            RealmManager.getInstance(getContext()).update(sourceItem);
                            RealmManager.getInstance(getContext()).update(targetItem);
                        }


                        Log.e("AAA", "onDrop1: " + sourceItem.getName());
                        Log.e("AAA", "onDrop2: " + targetItem.getName());

                        break;
                }
            }
        }

    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {


    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Cells placed before setCellNumber runs keep -1 and reject drops.
        return mCellNumber >= 0;
    }

    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle) {
        // Returning null means this cell gives no estimated drop rectangle.
        return null;
    }

    /**
     * This acts on the passed cell, not necessarily this one. A zero icon resource leaves that
     * cell's current icon in place, and neither the tag nor mEmpty is changed.
     */
    public void setData(ImageCell imageCell, ItemInfoModel itemInfoModel) {
        int idResource = itemInfoModel.getIconResource();
        if (idResource != 0) {
            imageCell.setImageResource(idResource);
        }
        imageCell.setText(itemInfoModel.getName());
    }

    /**
     * Tag, icon and name are cleared on the passed cell, while mEmpty is set on this cell.
     */
    public void clearData(ImageCell imageCell) {
        imageCell.setTag(null);
        imageCell.setImageResource(0);
        imageCell.setText("");
        mEmpty = true;
    }

    public boolean isEmpty() {
        return mEmpty;
    }

    public void setImageResource(int imageResource) {
        // Glide loads the resource asynchronously into the icon view, so the icon may appear after
        // this call returns.
        Glide.with(getContext()).load(imageResource).into(imvItemGrvCellIcon);
    }

    public void setImageDrawable(Drawable drawable) {
        imvItemGrvCellIcon.setImageDrawable(drawable);
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(imvItemGrvCellIcon);
    }

    /**
     * This overrides View.setBackground, so calling it on the cell changes the icon's background,
     * not the cell's.
     */
    public void setBackground(Drawable drawable) {
        imvItemGrvCellIcon.setBackgroundDrawable(drawable);
    }

    public Drawable getDrawable() {
        return imvItemGrvCellIcon.getDrawable();
    }

    public void setText(String text) {
        txvItemGrvCellName.setText(text);
    }

    /**
     * True shows the menu button only on occupied cells and outlines every cell with
     * bg_stroke_app. False hides the button and removes the outline.
     */
    public void startDrag(boolean isClickMenu) {

        if (isClickMenu) {

            if (!isEmpty()) {
                imvItemGrvCellMenu.setVisibility(VISIBLE);
            } else {
                imvItemGrvCellMenu.setVisibility(GONE);
            }

            rllItemGrvCellRoot.setBackground(ImageUtil.getDrawablefromId(getContext(), R.drawable.bg_stroke_app));

        } else {
            imvItemGrvCellMenu.setVisibility(GONE);
            rllItemGrvCellRoot.setBackground(null);
        }
    }

    public void setImageUri(Uri imageUri) {
        // Like setImageUrl, the URI is loaded asynchronously through Glide into the same icon
        // view, replacing any earlier image.
        Glide.with(getContext()).load(imageUri).into(imvItemGrvCellIcon);
    }
}
