/*
 * Builds the default launcher contents, the desktop items and taskbar entries that
 * LauncherProviderHelper saves to Realm. getDefaultApp returns items at fixed positions 0 to 4.
 * getDefaultGlance turns two parallel arrays of package names and icon names into pinned entries,
 * then adds camera, browser, phone and SMS entries whose packages come from ApplicationUtil. Each
 * call builds new objects, so the caller owns the returned list.
 */
package com.talvivan.windows.computerlauncher.databases;

import android.content.Context;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.FolderInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.utils.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultData {
    /**
     * Parallel to mIconPinAppList: entry x of each array forms one pinned item, so both arrays
     * must keep the same length and order, or the loop fails on the shorter one.
     */
    private static String[] mPackageNamePinAppList = {"com.google.android.gm",  "com.android.vending",
            "com.skype.raider", "com.google.android.apps.maps",  "com.google.android.apps.photos"};
    private static String[] mIconPinAppList = {"ic_app_gmail", "ic_app_play_store",
            "ic_app_skype", "ic_app_maps", "ic_app_album"};
    private static String sCameraPackageName = "com.android.camera";
    private static String sGalleryPackagename = "com.android.gallery3d";

    /**
     * Positions 0 to 4 fill the first five grid cells. The four app entries are custom items, so
     * ImageCellAdapter draws them from getIconResource, not the icon name.
     */
    public static List<ItemInfoModel> getDefaultApp(Context context) {
        List<ItemInfoModel> applicationInfoModelArrayList = new ArrayList<ItemInfoModel>();

        // User
        ApplicationInfoModel userApplication = new ApplicationInfoModel();
        userApplication.setPosition(0);
        userApplication.setName(context.getString(R.string.app_user));
        userApplication.setIconResource(R.drawable.ic_user);
        userApplication.setIconNameResouce("ic_user");
        userApplication.setItemType(ItemInfoModel.ITEM_TYPE_CUSTOM);
        applicationInfoModelArrayList.add(userApplication);

        // This PC
        ApplicationInfoModel thisPCApplication = new ApplicationInfoModel();
        thisPCApplication.setPosition(1);
        thisPCApplication.setName(context.getString(R.string.app_this_pc));
        thisPCApplication.setIconNameResouce("ic_this_pc");
        thisPCApplication.setIconResource(R.drawable.ic_this_pc);
        thisPCApplication.setItemType(ItemInfoModel.ITEM_TYPE_CUSTOM);
        applicationInfoModelArrayList.add(thisPCApplication);

        // Google
        ApplicationInfoModel googleApplication = new ApplicationInfoModel();
        googleApplication.setPosition(2);
        googleApplication.setName(context.getString(R.string.app_google));
        googleApplication.setIconNameResouce("ic_google");
        googleApplication.setIconResource(R.drawable.ic_google);
        googleApplication.setItemType(ItemInfoModel.ITEM_TYPE_CUSTOM);
        applicationInfoModelArrayList.add(googleApplication);

        // Recycle bin
        ApplicationInfoModel recycleBinApplication = new ApplicationInfoModel();
        recycleBinApplication.setPosition(3);
        recycleBinApplication.setName(context.getString(R.string.app_recycle_bin));
        recycleBinApplication.setIconNameResouce("ic_recycle_bin");
        recycleBinApplication.setIconResource(R.drawable.ic_recycle_bin);
        recycleBinApplication.setItemType(ItemInfoModel.ITEM_TYPE_CUSTOM);
        applicationInfoModelArrayList.add(recycleBinApplication);

        FolderInfoModel folderInfoModel = new FolderInfoModel();
        folderInfoModel.setPosition(4);
        // Unlike the four entries above, the folder's name is a fixed string, not a string
        // resource, and it gets no icon resource or icon name here.
        folderInfoModel.setName("Folder");
        folderInfoModel.setItemType(ItemInfoModel.ITEM_TYPE_FOLDER);
        applicationInfoModelArrayList.add(folderInfoModel);

        return applicationInfoModelArrayList;
    }

    public static List<GlanceCellRealm> getDefaultGlance(Context context) {
        List<GlanceCellRealm> glanceCellRealmList = new ArrayList<>();
        // Declared outside the loop so its value after the loop, 5, seeds the later SMS id.
        int x = 0;
        for (x = 0; x < mPackageNamePinAppList.length; x++) {
            GlanceCellRealm glanceCellRealm = new GlanceCellRealm();
            // The id is the package name itself, so pinned ids stay unique only while the array
            // holds distinct names.
            glanceCellRealm.setId(mPackageNamePinAppList[x]);
            glanceCellRealm.setPackageName(mPackageNamePinAppList[x]);
            glanceCellRealm.setIconNameResouce(mIconPinAppList[x]);
            glanceCellRealm.setItemType(GlanceCellRealm.TYPE_TASKBAR_PIN);
            glanceCellRealmList.add(glanceCellRealm);
        }
        // camera
        GlanceCellRealm glanceCellRealm = new GlanceCellRealm();
        // The camera, browser and phone entries use fixed ids; only the SMS id is derived from x.
        glanceCellRealm.setId("1");
        glanceCellRealm.setPackageName(ApplicationUtil.getPackagenameCamera(context));
        glanceCellRealm.setIconNameResouce("ic_app_camera");
        // Camera joins the pinned type, while browser, phone and SMS below use
        // TYPE_TASKBAR_BOTTOM.
        glanceCellRealm.setItemType(GlanceCellRealm.TYPE_TASKBAR_PIN);

        glanceCellRealmList.add(glanceCellRealm);

        // browser
        x++;
        glanceCellRealm = new GlanceCellRealm();
        glanceCellRealm.setId("2");
        glanceCellRealm.setPackageName(ApplicationUtil.getPackageDefaultBrowser(context));
        glanceCellRealm.setIconNameResouce("ic_taskbar_browser");
        glanceCellRealm.setItemType(GlanceCellRealm.TYPE_TASKBAR_BOTTOM);

        glanceCellRealmList.add(glanceCellRealm);

        x++;
        glanceCellRealm = new GlanceCellRealm();
        glanceCellRealm.setId("3");
        glanceCellRealm.setPackageName(ApplicationUtil.getPackageDefaultPhone(context));
        glanceCellRealm.setIconNameResouce("ic_taskbar_phone");
        glanceCellRealm.setItemType(GlanceCellRealm.TYPE_TASKBAR_BOTTOM);

        glanceCellRealmList.add(glanceCellRealm);

        glanceCellRealm = new GlanceCellRealm();
        // Worked value: the loop leaves x at 5, the two x++ steps make it 7, and ++x gives 8, so
        // the SMS id is "8".
        glanceCellRealm.setId("" + (++x));
        glanceCellRealm.setPackageName(ApplicationUtil.getPackageDefaultSMS(context));
        glanceCellRealm.setIconNameResouce("ic_taskbar_sms");
        glanceCellRealm.setItemType(GlanceCellRealm.TYPE_TASKBAR_BOTTOM);

        glanceCellRealmList.add(glanceCellRealm);

        return glanceCellRealmList;
    }
}
