/*
 * Wraps one private preferences file, MAIN_PREF, with typed getters and setters for display,
 * onboarding, sort, rating and language settings. Every setter writes through apply(), which
 * updates the in-memory values at once and persists to disk asynchronously, so a getter called
 * right after a setter already sees the new value. Each getter supplies its own default for a key
 * that was never written.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private final static String KEY_VALUE_COLOR = "key.KEY_VALUE_COLOR";
    private final static String KEY_NAME_COLOR = "key.KEY_NAME_COLOR";
    private final static String KEY_FIRST_SCAN = "key.KEY_FIRST_SCAN";
    private static final String KEY_FIRST_LAUNCH = "key.KEY_FIRST_LAUNCH1";
    private final static String KEY_NIGHT_MODE = "key.KEY_NIGHT_MODE";
    private final static String KEY_VIEW_SCROLL = "key.KEY_VIEW_SCROLL";
    private static final String KEY_SORT_MODE = "key.KEY_SORT_MODE";
    private static final String KEY_CURRENT_PAGE = "key.KEY_CURRENT_PAGE";
    /**
     * Public, unlike the other keys, so other code can refer to the language key directly.
     */
    public static final String KEY_LANG = "key.KEY_LANGUAGE";
    private Context context;
    public SharedPreferences preferences;

    public SharedPref(Context context) {
        this.context = context;
        // Every instance opens the same file by name, so separate SharedPref objects read and
        // write the same values.
        preferences = context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
    }


    public void setValueThemeColor(String value) {
        preferences.edit().putString(KEY_VALUE_COLOR, value).apply();
    }

    private String getValueThemeColor() {
        return preferences.getString(KEY_VALUE_COLOR, "");
    }

    public void setNameThemeColor(String value) {
        preferences.edit().putString(KEY_NAME_COLOR, value).apply();
    }


    public String getNameThemeColor() {
        // An unset name reads as "Default Color" rather than an empty string.
        return preferences.getString(KEY_NAME_COLOR, "Default Color");
    }

    public void setFirstScan(boolean value) {
        preferences.edit().putBoolean(KEY_FIRST_SCAN, value).apply();
    }

    public boolean getFirstScan() {
        // Reads true until setFirstScan(false) has been stored.
        return preferences.getBoolean(KEY_FIRST_SCAN, true);
    }

    public void setNightMode(boolean value) {
        preferences.edit().putBoolean(KEY_NIGHT_MODE, value).apply();
    }

    public boolean getNightMode() {
        return preferences.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setVerticalMode(boolean value) {
        preferences.edit().putBoolean(KEY_VIEW_SCROLL, value).apply();
    }

    public boolean getVerticalMode() {
        // Vertical scrolling is the default when nothing has been stored.
        return preferences.getBoolean(KEY_VIEW_SCROLL, true);
    }

    public void setNeverAskAgain(boolean value) {
        // Uses the literal key "rate" instead of a constant, so getNeverAskAgain must keep using
        // the same string.
        preferences.edit().putBoolean("rate", value).apply();
    }

    public boolean getNeverAskAgain() {
        return preferences.getBoolean("rate", false);
    }
    public void setSortMode(int value) {
        preferences.edit().putInt(KEY_SORT_MODE, value).apply();
    }


    public int getSortMode() {
        // An unset sort mode reads as 2; what each number means is decided by the callers.
        return preferences.getInt(KEY_SORT_MODE, 2);
    }


    public static final String DEFAULT_LANG = "en";

    public void setSelectedLanguage(String language) {
        preferences.edit().putString(KEY_LANG, language).apply();
    }

    public String getSelectedLanguage() {
        return preferences.getString(KEY_LANG, DEFAULT_LANG);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, isFirstLaunch).apply();
    }

    public boolean getFirstLaunch() {
        // Reads true until setFirstLaunch(false) has been stored.
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }




}
