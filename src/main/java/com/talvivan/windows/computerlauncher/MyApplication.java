/*
 * Sets up process-wide services when the app starts: the shared context, analytics, the Realm
 * database, a one-time fill of the app table, and finally a runtime receiver for package installs,
 * removals and updates. Realm.init must run before any RealmManager call, which is why
 * setupDatabase comes before the install checks.
 */
package com.talvivan.windows.computerlauncher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.talvivan.windows.computerlauncher.databases.LauncherProviderHelper;
import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.receiver.AndroidPackageReceiver;
import com.talvivan.windows.computerlauncher.utils.ApplicationUtil;
import com.talvivan.windows.computerlauncher.utils.SettingPreferencesUtil;

import io.realm.Realm;

import java.io.File;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtil.setContext(this);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");

        FlurryAgent.logEvent("XXX_start_app");

        setupDatabase();

        // A stored value of 0 means the flag was never written, so the first launch loads every
        // app into the database once and then marks it done.
        if (SettingPreferencesUtil.getTagValueInt(this, "TAG_FISRT_INSTALLAPP") == 0) {
            insertAppToDatabase();
            SettingPreferencesUtil.setTagValueInt(this, "TAG_FISRT_INSTALLAPP", 1);
        } else {
            // && binds tighter than ||, so this reads (realm file exists and update flag unset) or
            // no items stored; an empty item table triggers a reload on every start until it
            // fills.
            if (doesDatabaseExist(this, "default.realm")
                    && SettingPreferencesUtil.getTagValueInt(this, "TAG_ENABLE_FISRT_UPDATEAPP") == 0
                    || RealmManager.getInstance(this).getAllItemInfo().size() == 0) {
                insertAppToDatabase();
                SettingPreferencesUtil.setTagValueInt(this, "TAG_ENABLE_FISRT_UPDATEAPP", 1);
            }
        }

        // From Android 8 on, package broadcasts no longer reach receivers declared only in the
        // manifest, so the receiver is also registered here, once for the whole process.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        registerReceiver(new AndroidPackageReceiver(), packageFilter);
    }

    private boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = context.getFileStreamPath(dbName);
        return dbFile.exists();
    }

    private void insertAppToDatabase() {
        LauncherProviderHelper.loadApplication(this);
    }

    public void setupDatabase() {
        Realm.init(this);
        FlurryAgent.logEvent("XXX_init_realm_success");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the extra dex files are loaded before onCreate touches
        // classes that live in them.
        MultiDex.install(this);
    }
}
