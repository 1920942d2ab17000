/*
 * Builds and starts platform intents for a package given by name: the launcher activity list, the
 * store page, the settings page and uninstall. Each start outside an activity adds
 * FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an activity.
 */
package com.talvivan.windows.computerlauncher.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.talvivan.windows.computerlauncher.configs.Constant;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;

import java.util.List;

public class AndroidPackageUtils {
    /**
     * Activities with MAIN and LAUNCHER, the ones a launcher shows as apps; flags 0 apply no extra
     * filter.
     */
    public static List<ResolveInfo> queryMainIntentActivity(PackageManager pm) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return pm.queryIntentActivities(mainIntent, 0);
    }

    /**
     * Opens the package's page in the store app, or on the store's web site without one.
     */
    public static void launcherMarket(Context context, String packageName) {
        try {
            // The market scheme needs a store app installed; without one the start throws
            // ActivityNotFoundException and the web page is used.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openApplicationDetail(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From MainActivity the uninstall runs for a result (KEY_REQUEST_UNINSTALL), and the package is
     * kept so that the result removes its desktop item.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // Only an activity can receive a result, so other contexts start the uninstall without
        // waiting for one.
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.setPackageNameRemove(packageName);
            // Asks the uninstaller to return a result code, which arrives in MainActivity's
            // onActivityResult.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            mainActivity.startActivityForResult(intent, Constant.KEY_REQUEST_UNINSTALL);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
