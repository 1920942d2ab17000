/*
 * Stand-in for the ad SDK's start callback (the SDK itself is not served); see a.a.App.
 */
package a.a;

public interface RequestListener {
    void onFinish(int status, String message);
}
