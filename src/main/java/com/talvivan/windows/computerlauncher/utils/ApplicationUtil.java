/*
 * Answers which package handles the device's default camera, browser, dialer and SMS intents. Each
 * lookup builds a sample intent and resolves it through the PackageManager. An empty string means
 * that nothing handles it. It also keeps a static Context, which is null until setContext runs.
 */
package com.talvivan.windows.computerlauncher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Holds the application context and answers which packages handle the device's default roles.
 */
public class ApplicationUtil {
    /**
     * Shared through static access; it should be the application context, since it outlives any
     * activity.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackagenameCamera(Context context) {
        return getPackageHandling(context, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    public static String getPackageDefaultBrowser(Context context) {
        return getPackageHandling(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
    }

    public static String getPackageDefaultPhone(Context context) {
        return getPackageHandling(context, new Intent(Intent.ACTION_DIAL));
    }

    public static String getPackageDefaultSMS(Context context) {
        return getPackageHandling(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
    }

    /**
     * The package of the activity that the intent resolves to, or "" when none handles it.
     */
    private static String getPackageHandling(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities in CATEGORY_DEFAULT, the ones implicit
        // startActivity calls reach. With several matching apps and no default chosen, the result
        // can be the system chooser rather than an app.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return "";
        }
        return resolveInfo.activityInfo.packageName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for the basic PackageInfo only; the lookup is used just to see whether
            // it throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
