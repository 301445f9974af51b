package g8;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens this app's preferences into the static field that the activities read.
 */
public class PrefsHelper {
    public static SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void saveFlag(String key, boolean value) {
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
