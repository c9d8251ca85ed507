/*
 * Keeps the app's settings and counters in one private SharedPreferences file through load and
 * save pairs. Each save puts one value on the single editor made in the constructor and commits it
 * synchronously, so the value is stored when the call returns. Each load returns a fixed default
 * when its key is absent.
 */
package com.galberio.privacyoverlay;

import android.content.Context;
import android.content.SharedPreferences;

public class Repository {
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    public Repository(Context context) {
        sharedPreferences = context.getSharedPreferences(C.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public int loadShape() {
        return sharedPreferences.getInt(C.EXTRA_SHAPE, C.SHAPE_ROUND);
    }

    public void saveShape(int shape) {
        editor.putInt(C.EXTRA_SHAPE, shape).commit();
    }

    public int loadTransparency() {
        // Same 128 default that OverlayService uses when the extra is missing.
        return sharedPreferences.getInt(C.EXTRA_TRANSPARENCY, 128);
    }

    public void saveTransparency(int transparency) {
        editor.putInt(C.EXTRA_TRANSPARENCY, transparency).commit();
    }

    public int loadSize() {
        // The default is an index into OverlayService's size table, not a pixel size.
        return sharedPreferences.getInt(C.EXTRA_SIZE, C.DEFAULT_SIZE);
    }

    public void saveSize(int size) {
        editor.putInt(C.EXTRA_SIZE, size).commit();
    }

    public boolean loadPremium() {
        // Stored under a literal key, unlike the other values, which use keys from C.
        return sharedPreferences.getBoolean("premium", false);
    }

    public void savePremium(boolean premium) {
        editor.putBoolean("premium", premium).commit();
    }

    public int loadNumberOfLaunches() {
        return sharedPreferences.getInt(C.NUMBER_OF_LAUNCHES_KEY, 0);
    }

    public void saveNumberOfLaunches(int numberOfLaunches) {
        editor.putInt(C.NUMBER_OF_LAUNCHES_KEY, numberOfLaunches).commit();
    }

    public long loadFirstLaunchTime() {
        // With no stored time, the default is ten times the current time, far later than any real
        // timestamp.
        return sharedPreferences.getLong(C.FIRST_LAUNCH_TIME_KEY, System.currentTimeMillis() * 10);
    }

    public void saveFirstLaunchTime(long time) {
        editor.putLong(C.FIRST_LAUNCH_TIME_KEY, time).commit();
    }

    public boolean loadReviewDialogShown() {
        return sharedPreferences.getBoolean(C.REVIEW_DIALOG_SHOWN_KEY, false);
    }

    public void saveReviewDialogShown(boolean shown) {
        editor.putBoolean(C.REVIEW_DIALOG_SHOWN_KEY, shown).commit();
    }

    public void deleteEverything() {
        // Removes every key in this file, the premium flag included.
        editor.clear().commit();
    }
}
