/*
 * Shows one folder's apps as a grid inside a dialog titled with the folder's name. A tap launches
 * the app, or for a built-in entry asks the desktop partial to open the file manager, and then
 * closes the dialog. onCreate sets the layout, initView looks up the views and registers the
 * dialog as the grid's click listener, and initData fills the title and the adapter. onItemClick
 * reads the adapter that initData builds, so grid taps depend on initData having run.
 */
package com.talvivan.windows.computerlauncher.screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.adapters.FolderAdapter;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.utils.AppUtils;
import com.talvivan.windows.computerlauncher.views.partials.DesktopPartial;

public class FolderDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context mContext;
    private FolderInfoModel mFolderInfoModel;
    private DesktopPartial mDesktopPartial;
    private AppCompatTextView txvDialogFolderTitle;
    private GridView grvDialogFolderApp;
    /**
     * Set in initData. onItemClick uses it to turn a tapped position into its model.
     */
    private FolderAdapter mFolderAdapter;

    /**
     * folderInfoModel supplies the title and the app list. desktopPartial receives the
     * file-manager requests from built-in entries.
     */
    public FolderDialog(@NonNull Context context, FolderInfoModel folderInfoModel, DesktopPartial desktopPartial) {
        super(context);
        this.mDesktopPartial = desktopPartial;
        this.mContext = context;
        this.mFolderInfoModel = folderInfoModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_folder);
        RealmManager.getInstance(getContext()).getListItemInFolder(mFolderInfoModel.getId());
        // initView has to come first, because initData writes into the views that initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        txvDialogFolderTitle.setText(mFolderInfoModel.getName());

        // The grid shows the folder model's application list as it stands when the dialog is
        // created.
        mFolderAdapter = new FolderAdapter(mContext, mFolderInfoModel.getApplicationInfoModelArrayList());
        grvDialogFolderApp.setAdapter(mFolderAdapter);
    }

    private void initView() {
        txvDialogFolderTitle = findViewById(R.id.txv_dialog_folder__title);
        grvDialogFolderApp = findViewById(R.id.grv_dialog_folder__app);
        // Registering the dialog itself sends every grid tap to onItemClick.
        grvDialogFolderApp.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position i indexes the adapter's list in the order the grid shows it.
        ApplicationInfoModel applicationInfoModel = mFolderAdapter.getItem(i);
        if (applicationInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_CUSTOM) {
            // Built-in entries are told apart only by display name, compared with localized
            // strings. Changing those strings changes which entry opens. A custom entry with any
            // other name opens nothing.
            if (applicationInfoModel.getName().equals(mContext.getString(R.string.app_this_pc))) {
                mDesktopPartial.openFileManager(false);
            } else if (applicationInfoModel.getName().equals(mContext.getString(R.string.app_user))) {
                mDesktopPartial.openFileManager(true);
            }
        } else if (applicationInfoModel.getItemType() == ItemInfoModel.ITEM_TYPE_APPLICATION) {
            // Regular applications are launched by package name through AppUtils.
            AppUtils.openApp(getContext(), applicationInfoModel.getPackageName());
        }

        // The dialog closes after every tap. That includes custom entries matching neither name
        // and item types other than the two handled.
        dismiss();
    }
}
