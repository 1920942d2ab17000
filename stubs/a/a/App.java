/*
 * Stand-in for the ad SDK's start call (the SDK and its ad network are not served). It shows no
 * ads; like a network SDK it answers later, on the main looper, so callers finish their own setup
 * first.
 */
package a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class App {
    public static final int STATUS_OK = 1;

    public static void start(Activity activity, int team, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(STATUS_OK, "started");
            }
        });
    }
}
