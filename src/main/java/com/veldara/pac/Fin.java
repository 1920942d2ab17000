/*
 * Thin static wrappers around the AdConfig ad SDK. bit registers a logging listener, starts App
 * with the activity, and once its request finishes loads and shows the "play_game" ad whatever the
 * status, logging that placement's ID. The load and show calls catch and print any Exception,
 * while showExitAds and showBanner let exceptions pass through.
 */
package com.veldara.pac;

import a.a.AdConfig;
import a.a.AdsListener;
import a.a.App;
import a.a.RequestListener;

import android.app.Activity;
import android.util.Log;

import com.build.gate.Utils;

public class Fin {
    /**
     * Logs each callback's name only; the id and error text are ignored.
     */
    public static AdsListener adsListener = new AdsListener() {
        @Override
        public void onError(String id, String error) {
            Log.d("Fin","onError");
        }

        @Override
        public void onDismissed(String id) {
            Log.d("Fin","onDismissed");
        }

        @Override
        public void onLoaded(String id) {
            Log.d("Fin","onLoaded");
        }

    };

    public static void showExitAds(Activity activity) {
        AdConfig.showExitAds(activity);
    }

    public static void loadAd(String ID, Activity activity) {
        try {
            AdConfig.loadAds(ID, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadAndShow(String location, Activity context) {
        try {
            AdConfig.loadAndShowAds(location, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void showAd(String ID, Activity activity) {
        try {
            AdConfig.showAds(ID, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBanner(Activity context, int position) {
        AdConfig.showBanner(context, position);
    }

    public static void bit(final Activity activity) {
        // Set before App.start, so the listener is in place before any ad is loaded in onFinish.
        AdConfig.setAdListener(adsListener);
        App.start(activity, 91,
                new RequestListener() {
                    @Override
                    public void onFinish(int status, String msg) {
                        loadAndShow("play_game",activity);
                        Log.d("IDDD",""+Fin.getId(activity,"play_game"));
                    }
                });


    }


    public static String getId(Activity activity, String type){
        return Utils.getID(activity,type);
    }


}
