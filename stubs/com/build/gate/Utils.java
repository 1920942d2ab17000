/*
 * Stand-in for the ad SDK's settings helper (the SDK is not served): the team number that
 * SplActivity starts the SDK with, and the placement ids, which here are the placement names.
 */
package com.build.gate;

import android.app.Activity;

public class Utils {
    public static int team = 91;

    public static String getID(Activity activity, String type) {
        return type;
    }
}
