/*
 * Wraps one private preferences file opened by name at construction. Instances opened with the
 * same name read and write the same file.
 */
package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values of one named preferences file.
 */
public class CASOP_SharePreferenceUtils {

    private final SharedPreferences preferences;

    public CASOP_SharePreferenceUtils(Context context, String prefsName) {
        // MODE_PRIVATE keeps the file to this app; all instances with this name share one
        // in-memory copy.
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        // A key stored earlier under another type makes this throw ClassCastException instead of
        // returning defValue.
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // One edit per put; apply changes memory at once and writes to disk later.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
