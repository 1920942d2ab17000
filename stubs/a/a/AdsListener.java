/*
 * Stand-in for the ad SDK's ad callbacks (the SDK itself is not served); see a.a.AdConfig.
 */
package a.a;

public interface AdsListener {
    void onError(String id, String error);

    void onDismissed(String id);

    void onLoaded(String id);
}
