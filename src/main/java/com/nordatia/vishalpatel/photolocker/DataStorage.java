/*
 * Keeps key-value account data in one private SharedPreferences file chosen by name. Each write is
 * a single-key edit applied at once, and Read picks the int or String getter from a type code.
 */
package com.nordatia.vishalpatel.photolocker;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorage {

    SharedPreferences preferences;

    public DataStorage(Context ctx, String name) {
        preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void write(String key, String value) {
        // apply() updates the in-memory values at once and saves to disk in the background, so a
        // Read right after a write already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public void write(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    // type 1 reads an int (0 when unset), 3 a String ("" when unset)
    public Object Read(String key, int type) {
        // Any type other than 1 reaches the String read, not just 3.
        if (type == 1) {
            return preferences.getInt(key, 0);
        }
        return preferences.getString(key, "");
    }
}
