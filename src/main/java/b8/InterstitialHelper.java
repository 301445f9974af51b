// Stand-in for the interstitial ad shown on leaving the details screen: there is no interstitial
// ad service here, so show() completes at once.
package b8;

public class InterstitialHelper {

    public interface Callback {
        void onComplete();
    }

    public static void show(Callback callback) {
        callback.onComplete();
    }
}
