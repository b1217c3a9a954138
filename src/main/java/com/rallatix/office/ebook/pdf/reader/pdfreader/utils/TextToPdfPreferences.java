/*
 * Reads and writes the text-to-PDF defaults in the app's default SharedPreferences, one key per
 * setting, and each getter returns a hard-coded fallback when its key is unset. Setters write with
 * apply, so a later getter on the same preferences sees the new value at once while the disk write
 * finishes in the background.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class TextToPdfPreferences {

    private final SharedPreferences mSharedPreferences;

    public TextToPdfPreferences(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getFontColor() {
        return mSharedPreferences.getInt("DefaultFontColor", Color.BLACK);
    }

    public int getPageColor() {
        // This key carries a TTP suffix unlike the others; the getter and setter must use the
        // identical string or saved colours are never read back.
        return mSharedPreferences.getInt("DefaultPageColorTTP", Color.WHITE);
    }

    public String getPageSize() {
        // Returned as a name string, with A4 as the fallback, rather than as page dimensions.
        return mSharedPreferences.getString("DefaultPageSize", "A4");
    }

    public int getFontSize() {
        // The fallback of 11 applies only while the key has never been written.
        return mSharedPreferences.getInt("DefaultFontSize", 11);
    }

    public String getFontFamily() {
        return mSharedPreferences.getString("DefaultFontFamily", "TIMES_ROMAN");
    }

    public void setFontColor(int color) {
        // Each setter opens its own editor, so changing several settings results in several
        // separate apply calls.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("DefaultFontColor", color);
        editor.apply();
    }

    public void setPageColor(int color) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("DefaultPageColorTTP", color);
        editor.apply();
    }

    public void setPageSize(String pageSize) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("DefaultPageSize", pageSize);
        editor.apply();
    }

    public void setFontSize(int fontSize) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("DefaultFontSize", fontSize);
        editor.apply();
    }

    public void setFontFamily(String fontFamily) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("DefaultFontFamily", fontFamily);
        editor.apply();
    }
}
