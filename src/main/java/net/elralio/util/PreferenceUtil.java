/*
 * Thin wrapper over one private SharedPreferences file for storing and reading boolean flags; init
 * must run before either accessor, because prefs starts null.
 */
package net.elralio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private SharedPreferences prefs = null;

    public void init(Context context, String file) {
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void putBool(String name, boolean value) {
        prefs.edit().putBoolean(name, value).commit();
    }

    public boolean getBool(String name, boolean defValue) {
        return prefs.getBoolean(name, defValue);
    }
}
