// Stand-in for an unidentified outside call (k5.k0_2.a) that MK7SavedDetails makes with the
// current file before download or share; its result is unused, so it does nothing.
package k5;

import android.content.Context;

public class k0_2 {

    public static void a(Context context, String path) {
    }
}
