// Stand-in for the interstitial ad shown on leaving the details screen: no interstitial ad unit
// of this app is set up here, so show() completes at once.
package b8;

public class InterstitialHelper {

    public interface Callback {
        void onComplete();
    }

    public static void show(Callback callback) {
        callback.onComplete();
    }
}
