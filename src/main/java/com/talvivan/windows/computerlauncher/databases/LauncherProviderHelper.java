/*
 * Seeds Realm with default data: it saves the default desktop items and taskbar entries, then
 * queries launchable activities through AndroidPackageUtils. Flurry events are logged before and
 * after.
 */
package com.talvivan.windows.computerlauncher.databases;

import android.content.Context;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.models.realm.GlanceCellRealm;
import com.talvivan.windows.computerlauncher.utils.AndroidPackageUtils;

import java.util.List;

public class LauncherProviderHelper {
    public static void loadApplication(Context context) {
        FlurryAgent.logEvent("XXX_add_app_to_realm");
        List<ItemInfoModel> itemInfoModelList = DefaultData.getDefaultApp(context);
        RealmManager.getInstance(context).addItemList(itemInfoModelList);
        List<GlanceCellRealm> glanceCellRealmList = DefaultData.getDefaultGlance(context);
        RealmManager.getInstance(context).addItemGlance(glanceCellRealmList);

        initLauncherApp(context);
        // Logged only after every step above returns; an exception in any step skips this event.
        FlurryAgent.logEvent("XXX_add_app_to_realm_success");
    }

    private static void initLauncherApp(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any result of the query is discarded here.
        AndroidPackageUtils.queryMainIntentActivity(pm);
    }
}
