package com.talvivan.windows.computerlauncher.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {
    /**
     * Starts the package's launcher activity, or opens its store page when it has none.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            AndroidPackageUtils.launcherMarket(context, packageName);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * For the taskbar's bottom cells: a cell whose package has no launcher activity still opens
     * the role its icon stands for (browser, phone or SMS).
     */
    public static void openApp(Context context, String packageName, String iconName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            if ("ic_taskbar_browser".equals(iconName)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            } else if ("ic_taskbar_phone".equals(iconName)) {
                intent = new Intent(Intent.ACTION_DIAL);
            } else if ("ic_taskbar_sms".equals(iconName)) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            } else {
                openApp(context, packageName);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return ApplicationUtil.isPackageInstalled(context, packageName);
    }
}
