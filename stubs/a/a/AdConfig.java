/*
 * Stand-in for the ad SDK's ad calls (the SDK and its ad network are not served). Loads succeed at
 * once, a show closes at once, a banner is a plain labelled view; each answer reaches the
 * AdsListener later, on the main looper. getMoreApp answers the promo list that a run puts in
 * more_app.json in the app's files folder, "[]" without one.
 */
package a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class AdConfig {
    public static final String MORE_APP_FILE = "more_app.json";

    private static AdsListener sAdsListener;
    private static final Set<String> sLoaded = new HashSet<>();

    public static void setAdListener(AdsListener adsListener) {
        sAdsListener = adsListener;
    }

    public static void loadAds(final String id, Activity activity) {
        sLoaded.add(id);
        post(new Runnable() {
            @Override
            public void run() {
                sAdsListener.onLoaded(id);
            }
        });
    }

    public static void showAds(final String id, Activity activity) {
        final boolean loaded = sLoaded.remove(id);
        post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    sAdsListener.onDismissed(id);
                } else {
                    sAdsListener.onError(id, "no ad loaded");
                }
            }
        });
    }

    public static void loadAndShowAds(String id, Activity activity) {
        loadAds(id, activity);
        showAds(id, activity);
    }

    public static void showExitAds(Activity activity) {
        loadAndShowAds("exit", activity);
    }

    /**
     * Adds one banner to the activity's content, at the bottom.
     */
    public static void showBanner(Activity activity, int position) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.findViewWithTag("banner") != null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setTag("banner");
        banner.setText("Banner");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setTextColor(Color.WHITE);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM));
    }

    public static String getMoreApp(Context context) {
        File file = new File(context.getFilesDir(), MORE_APP_FILE);
        if (!file.exists()) {
            return "[]";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "[]";
        }
    }

    private static void post(Runnable runnable) {
        if (sAdsListener != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
