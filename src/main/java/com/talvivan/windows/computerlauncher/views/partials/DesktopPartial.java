/*
 * Lays out the launcher desktop as a grid whose items are loaded from Realm and shown in a
 * GridView through ImageCellAdapter, and handles clicks, long presses, touches and drops on the
 * cells. The mStartsDrag flag is shared by these handlers. A long press on an occupied cell turns
 * drag mode on, and a later touch down or long press starts a DragController drag. A drop, a
 * click, the back key or the home button turns drag mode off. A long press on an empty cell opens
 * MenuDesktopPartial, whose wallpaper and create-folder items lead to a CardPopup or a folder
 * dialog. addNewFolder and addNewItem find the first free grid position among the stored items
 * before inserting through the adapter.
 */
package com.talvivan.windows.computerlauncher.views.partials;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.adapters.ImageCellAdapter;
import com.talvivan.windows.computerlauncher.base.DragSource;
import com.talvivan.windows.computerlauncher.callbacks.DropTarget;
import com.talvivan.windows.computerlauncher.callbacks.MenuDesktopCallback;
import com.talvivan.windows.computerlauncher.configs.Constant;
import com.talvivan.windows.computerlauncher.controllers.DragController;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.AppTaskbarModel;
import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.screens.dialogs.FolderDialog;
import com.talvivan.windows.computerlauncher.tasks.HomeWatcher;
import com.talvivan.windows.computerlauncher.utils.AppUtils;
import com.talvivan.windows.computerlauncher.utils.DialogUtil;
import com.talvivan.windows.computerlauncher.utils.ToastUtil;
import com.talvivan.windows.computerlauncher.views.dragviews.DragLayer;
import com.talvivan.windows.computerlauncher.views.dragviews.ImageCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class DesktopPartial extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, DragController.DropListener, MenuDesktopPartial.OnMenuDesktopListener {
    private FileManagerView mFileManagerView;
    private DragLayer frlPartialDesktopDraglayer;
    private GridView grvPartialDesktopCell;
    private ImageCellAdapter mImageCellAdapter;
    private DragController mDragController;
    private Context mContext;
    /**
     * Filled from the database and sorted by positionOrg before it is handed to the adapter.
     * removeItemFromDesktop(String) also removes entries from it.
     */
    private List<ItemInfoModel> mItemInfoModelArrayList = new ArrayList<>();
    /**
     * While this is true, a touch down on a cell starts a drag instead of a click, and a click
     * only ends drag mode.
     */
    private boolean mStartsDrag = false;
    private RelativeLayout rllPartialDesktopMenu;
    private MenuDesktopPartial mMenuDesktopPartial;
    /**
     * While this is true, the next touch down or long press only closes the context menu.
     */
    private boolean isShowMenu = false;
    private String TAG = DesktopPartial.class.getSimpleName();

    /**
     * This constructor leaves mContext null and inflates nothing. Only the attribute constructor
     * builds the grid, the menu and the drag wiring.
     */
    public DesktopPartial(Context context) {
        super(context);
    }

    public DesktopPartial(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData(context, attrs);

    }


    /**
     * initView must run before setupData, because setupData uses the drag layer and grid that
     * initView finds. If no inflater is returned, nothing is built.
     */
    private void initData(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_desktop, this);
            initView();
            setupData();
        }

    }

    private void initView() {
        frlPartialDesktopDraglayer = findViewById(R.id.frl_partial_desktop__draglayer);
        grvPartialDesktopCell = findViewById(R.id.grv_partial_desktop__cell);
        rllPartialDesktopMenu = findViewById(R.id.rll_partial_desktop__menu);
        mMenuDesktopPartial = MenuDesktopPartial.fromXML(mContext, rllPartialDesktopMenu);
        mMenuDesktopPartial.setOnMenuDesktopListener(this);
        // The desktop needs focus for the key listener below to receive the back key.
        setFocusableInTouchMode(true);
        requestFocus();
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing the back key ends drag mode. The listener returns true for every key
                // and action, so it consumes all keys while the desktop has focus.
                if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_BACK) {
                    startsDrag(false);
                }
                return true;
            }
        });

        // CALL HOME WATCHER WHEN USE PRESS HOME BUTTONS,...
        HomeWatcher homeWatcher = new HomeWatcher(getContext());
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                startsDrag(false);
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        // Once watching starts, a home press ends drag mode in the same way as back.
        homeWatcher.startWatch();
    }

    /**
     * Keeps the flag and the adapter's drag display in step. The adapter is created in setupData,
     * so this must not run before then.
     */
    public void startsDrag(boolean start){
        mStartsDrag = start;
        mImageCellAdapter.startDrag(start);
    }

    private void setupData() {
        mFileManagerView = new FileManagerView(getContext(), this);

        // The drag layer gets the controller and the grid, and the controller reports drag events
        // to the layer and drops to this view.
        mDragController = new DragController(mContext);
        frlPartialDesktopDraglayer.setDragController(mDragController);
        frlPartialDesktopDraglayer.setGridView(grvPartialDesktopCell);
        mDragController.setDragListener(frlPartialDesktopDraglayer);
        mDragController.setDropListener(this);


        // HERE LOAD DATA FROM DATABASE
        RealmManager.getInstance(mContext).removeAllItemPromo();
        mItemInfoModelArrayList = RealmManager.getInstance(mContext).getAllItemInfo();
        sortList();

        mImageCellAdapter = new ImageCellAdapter(mContext, mItemInfoModelArrayList, this, grvPartialDesktopCell);
        grvPartialDesktopCell.setAdapter(mImageCellAdapter);

    }

    private void sortList() {

        Collections.sort(mItemInfoModelArrayList, new Comparator<ItemInfoModel>() {
            @Override
            public int compare(ItemInfoModel sv1, ItemInfoModel sv2) {
                // Sorts in ascending positionOrg. Equal values compare as 0, and Collections.sort
                // is stable, so tied items keep their loaded order.
                return sv1.getPositionOrg() < sv2.getPositionOrg() ? -1 : sv1.getPositionOrg() == sv2.getPositionOrg() ? 0 : 1;
            }
        });
    }

    public void openFileManager(boolean isUser) {
        mFileManagerView.openFileManager(isUser);
    }

    public void openFolder(FolderInfoModel folderInfoModel) {
        // An empty folder shows a toast instead of a dialog.
        if (folderInfoModel.getApplicationInfoModelArrayList().size() == 0) {
            ToastUtil.showToast(mContext, "Folder is Empty");
        } else {
            FolderDialog folderDialog = new FolderDialog(mContext, folderInfoModel, this);
            folderDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // In drag mode a click only ends drag mode and opens nothing.
        if (mStartsDrag) {
            mStartsDrag = false;
            mImageCellAdapter.startDrag(mStartsDrag);
        } else {
            // Every clicked view is assumed to be an ImageCell, and its tag holds the item's
            // model.
            ImageCell imageCell = (ImageCell) view;
            if (imageCell.getTag() instanceof FolderInfoModel) {
                FolderInfoModel folderInfoModel = (FolderInfoModel) imageCell.getTag();
                openFolder(folderInfoModel);
            } else if (imageCell.getTag() instanceof ApplicationInfoModel) {
                ApplicationInfoModel applicationInfoModel = (ApplicationInfoModel) imageCell.getTag();
                    // Custom items are matched by display name. Promo items skip both branches
                    // here and are handled below.
                    if (applicationInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_CUSTOM) {
                        if (applicationInfoModel.getName().equals(mContext.getString(R.string.app_this_pc))) {
                            openFileManager(false);
                        } else if (applicationInfoModel.getName().equals(mContext.getString(R.string.app_user))) {
                            openFileManager(true);
                        } else if (applicationInfoModel.getName().equals(mContext.getString(R.string.app_google))) {
                            Intent intent = new Intent("android.intent.action.WEB_SEARCH");
                            getContext().startActivity(intent);
                        }
                    } else if (applicationInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION) {
                        AppUtils.openApp(getContext(), applicationInfoModel.getPackageName());
                    }


                // Promo items log an analytics event before their package is opened.
                if(applicationInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO){
                    FlurryAgent.logEvent("promo_desktop_click");
                    AppUtils.openApp(getContext(),applicationInfoModel.getPackageName());
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // handled becomes true only when a drag starts. The menu-closing, menu-opening and
        // drag-mode-entering paths all return false.
        boolean handled = false;
        if (isShowMenu) {
            mMenuDesktopPartial.closeLayout();
            isShowMenu = false;
            return handled;
        }
        if (mStartsDrag) {
            handled = startDrag(view);
            return handled;
        } else {
            ImageCell dragSource = (ImageCell) view;

            // An empty cell opens the desktop context menu instead of entering drag mode.
            if (dragSource.isEmpty()) {
                mMenuDesktopPartial.openLayout();
                isShowMenu = true;

            } else {
                // An occupied cell only switches on drag mode here. The drag itself starts on the
                // next touch down or long press. The desktop takes focus again (the splash and the
                // file manager take it away), so the back key can end drag mode.
                mStartsDrag = true;
                mImageCellAdapter.startDrag(mStartsDrag);
                requestFocus();
            }

        }

        return handled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handledHere = false;
        // With the menu open, a touch down closes it and returns false, so the view's own click
        // and long-press handling still receives the event.
        if (isShowMenu) {
            switch (motionEvent.getAction()) {
                // DISMISS  BACKGROUND
                case MotionEvent.ACTION_DOWN:
                    mMenuDesktopPartial.closeLayout();
                    isShowMenu = false;
                    return handledHere;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "onTouch: Action Move");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e(TAG, "onTouch: Action Move");
                    break;
            }
        }


        // In drag mode every event is reported as handled, which stops the view's own click
        // handling. A touch down starts the drag. If the controller refuses, the click is
        // performed by hand, and if that click reaches onClick here, it only ends drag mode
        // because mStartsDrag is still true.
        if (mStartsDrag) {

            handledHere = true;
            final int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                Log.e(TAG, "onTouch: Start Drag");
                handledHere = startDrag(view);
                if (!handledHere) {
                    view.performClick();
                }
            }


        }
        return handledHere;
    }

    public void removeItemFromDesktop(ItemInfoModel itemInfoModel) {
        mImageCellAdapter.removeItem(itemInfoModel);
    }

    /**
     * Removes each application item with this package from the local list, from storage and from
     * the grid. Promo and custom items with the same package stay.
     */
    public void removeItemFromDesktop(String packageName) {
       for(ItemInfoModel itemInfoModel:mImageCellAdapter.getItemInfoModelArrayList()){
           if(itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION){
               if((((ApplicationInfoModel)itemInfoModel).getPackageName().equals(packageName))){
                   mItemInfoModelArrayList.remove(itemInfoModel);
                   RealmManager.getInstance(mContext).removeDesktopItem(itemInfoModel);
                   mImageCellAdapter.notifyDataSetChanged();
               }
           }
       }
    }


    /**
     * The view must implement DragSource. Its tag, the item model, becomes the drag info that
     * onDrop receives, and the controller's result tells onTouch whether to click instead.
     */
    public boolean startDrag(View v) {
        DragSource dragSource = (DragSource) v;
        return mDragController.startDrag(v, dragSource, v.getTag(),
                DragController.DRAG_ACTION_MOVE);
    }

    @Override
    public void onDrop(DragSource dragSource, DropTarget dropTarget, Object dragInfo) {
        // The drag info is the ItemInfoModel tag given in startDrag. Any drop ends drag mode, and
        // this method moves and saves nothing.
        ItemInfoModel sourceItemInfoModel = (ItemInfoModel) dragInfo;
        Log.e("XXX", "idView: " + sourceItemInfoModel.getId());

        mStartsDrag = false;
        mImageCellAdapter.startDrag(mStartsDrag);
    }


    /**
     * Handles clicks on the desktop context menu items.
     */
    @Override
    public void onMenuItemClick(View view, int typeItem) {
        // Wallpaper opens a CardPopup with Gallery and Camera rows, which CardPopup.onClick sends
        // to MainActivity. No item model is set because those two rows never read it.
        if (typeItem == MenuDesktopPartial.ITEM_WALLPAPER) {
            CardPopup popup = new CardPopup(view.getContext());
            int vertPos = RelativePopupWindow.ALIGN_TOP;
            int horizPos = RelativePopupWindow.RIGHT;

            ItemMenuDesktopPartial itemMenuDesktopPartial = new ItemMenuDesktopPartial(mContext);
            itemMenuDesktopPartial.setText("Gallery");
            itemMenuDesktopPartial.setImageResource(R.drawable.ic_gallery);
            itemMenuDesktopPartial.setArrow(false);
            itemMenuDesktopPartial.setTypeItem(MenuDesktopPartial.ITEM_GALLERY);

            popup.addView(itemMenuDesktopPartial);


            ItemMenuDesktopPartial itemMenuDesktopPartial2 = new ItemMenuDesktopPartial(mContext);
            itemMenuDesktopPartial2.setText("Camera");
            itemMenuDesktopPartial2.setImageResource(R.drawable.ic_camera);
            itemMenuDesktopPartial2.setArrow(false);
            itemMenuDesktopPartial2.setTypeItem(MenuDesktopPartial.ITEM_CAMERA);

            popup.addView(itemMenuDesktopPartial2);

            // ALIGN_TOP and RIGHT place the popup beside the tapped menu row with their top edges
            // aligned, offset 5 along x.
            popup.showOnAnchor(view, vertPos, horizPos, 5, 0, true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } else if (typeItem == MenuDesktopPartial.ITEM_CREATE_FOLDER) {
            // The menu is closed before the name dialog opens, and the dialog's callback hands the
            // entered name to addNewFolder.
            mMenuDesktopPartial.closeLayout();
            DialogUtil.showDialogCreateFolder(mContext, new MenuDesktopCallback() {
                @Override
                public void done(String s) {
                    addNewFolder(s);

                }
            });

        }
    }

    public void addNewFolder(String name) {
        // Positions are read fresh from storage and sorted with ItemInfoModel.sortArrayList before
        // the gap search, not taken from the in-memory list.
        ArrayList<ItemInfoModel> itemInfoModelArrayList = RealmManager.getInstance(mContext).getAllItemInfo();
        ItemInfoModel.sortArrayList(itemInfoModelArrayList);
        // A full grid takes no new folder, which is silently dropped.
        if (itemInfoModelArrayList.size() == Constant.COUNT_GRID) {

            return;
        }
        int pos = -1;
        int i = 0;
        for (ItemInfoModel itemInfoModel : itemInfoModelArrayList) {
            if (itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_FOLDER) {
                // A folder whose name is already used is not created. The check runs in the same
                // loop as the gap search, so every stored item is compared.
                if (itemInfoModel.getName().equals(name)) {
                    return;
                }
            }
            // pos becomes the first index whose positionOrg differs from that index. Example:
            // positions 0, 1, 3 give pos 2, and positions 1, 2 give pos 0. -1 means "not found",
            // and the item then goes to the end.
            if (pos == -1) {
                if (itemInfoModel.getPositionOrg() != i) {
                    pos = i;
                }
            }

            i += 1;
        }
        if (pos == -1) {
            pos = itemInfoModelArrayList.size();
        }

        FolderInfoModel folderInfoModel = new FolderInfoModel();
        // The id is the container that the items dropped into the folder keep.
        folderInfoModel.setId(UUID.randomUUID().toString());
        folderInfoModel.setPosition(pos);
        folderInfoModel.setName(name);
        folderInfoModel.setItemType(ItemInfoModel.ITEM_TYPE_FOLDER);
        // The adapter inserts the folder at the chosen free position.
        mImageCellAdapter.addItem(folderInfoModel, pos);
    }

    /**
     * Uses the same gap search as addNewFolder, with two differences. A duplicate is found by
     * package name among application and promo items. An item whose positionOrg is -1 never counts
     * as the gap, so positions 0, 1, -1 leave pos at -1, and it then becomes 3.
     */
    public void addNewItem(AppTaskbarModel appTaskbarModel) {

        ArrayList<ItemInfoModel> itemInfoModelArrayList = RealmManager.getInstance(mContext).getAllItemInfo();
        ItemInfoModel.sortArrayList(itemInfoModelArrayList);
        if (itemInfoModelArrayList.size() == Constant.COUNT_GRID) {

            return;
        }
        int pos = -1;
        int i = 0;
        for (ItemInfoModel itemInfoModel : itemInfoModelArrayList) {
            if (itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION || itemInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_PROMO) {
                ApplicationInfoModel app = (ApplicationInfoModel) itemInfoModel;
                if (appTaskbarModel.getPackageName().equals(app.getPackageName())) {
                    return;
                }
            }
            if (pos == -1) {
                if (itemInfoModel.getPositionOrg() != i && itemInfoModel.getPositionOrg() != -1) {
                    pos = i;
                }
            }

            i += 1;
        }
        if (pos == -1) {
            pos = itemInfoModelArrayList.size();
        }
        ApplicationInfoModel applicationInfoModel = new ApplicationInfoModel(appTaskbarModel);
        // The package name doubles as the item id.
        applicationInfoModel.setId(applicationInfoModel.getPackageName());
        applicationInfoModel.setPosition(pos);
        mImageCellAdapter.addItem(applicationInfoModel, pos);
    }

    /**
     * Replaces the adapter's items with the current stored items. Unlike setupData, this neither
     * removes promo items nor calls sortList.
     */
    public void updateLauncher() {

        mImageCellAdapter.updateItem(RealmManager.getInstance(mContext).getAllItemInfo());

    }
}
