package com.talvivan.windows.computerlauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;



import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;
import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;
import com.talvivan.windows.computerlauncher.screens.activities.SplActivity;
import com.talvivan.windows.computerlauncher.utils.DialogUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import a.a.AdConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part in tests and in StartScreens: other apps installed through Robolectric's
 * package manager, the launcher started as Android would, and the static singletons reset.
 */
public class TestDevice {

    /** Installs an app with a launcher activity, as the start menu lists them. */
    public static void installApp(String packageName, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.name = label;
        applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        pm.installPackage(packageInfo);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** Installs an app that answers the intent by default (camera, browser, dialer, SMS). */
    public static void installHandler(String packageName, Intent intent) {
        installApp(packageName, packageName);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = new ApplicationInfo();
        resolveInfo.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
    }

    /** The apps that handle the browser, phone, SMS and camera roles. */
    public static void installRoleApps() {
        installHandler("com.example.browser", new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
        installHandler("com.example.phone", new Intent(Intent.ACTION_DIAL));
        installHandler("com.example.sms", new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        installHandler("com.example.camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /** SplActivity, the ad SDK's finish, then the MainActivity it starts, splash done. */
    public static MainActivity startLauncher() {
        SplActivity spl = Robolectric.buildActivity(SplActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(spl).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The texts of the shown TextViews under view, in tree order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(shownTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** The promo list that the ad SDK stand-in answers from the app's files folder. */
    public static void writeMoreApp(String json) throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), AdConfig.MORE_APP_FILE).toPath(),
                json.getBytes(StandardCharsets.UTF_8));
    }

    /** The desktop cell that shows the named item. */
    public static View desktopCell(MainActivity main, String name) {
        GridView grid = main.findViewById(R.id.grv_partial_desktop__cell);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof ItemInfoModel && ((ItemInfoModel) tag).getName().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not on the desktop");
    }

    /** Static singletons outlive a test under Robolectric: drop them after each one. */
    public static void resetSingletons() throws Exception {
        setStatic(RealmManager.class, "mRealmManager", null);
        setStatic(MainActivity.class, "MAIN", null);
        setStatic(DialogUtil.class, "mDialog", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
