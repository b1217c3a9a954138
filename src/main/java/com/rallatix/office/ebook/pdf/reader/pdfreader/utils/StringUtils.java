package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.app.Activity;
import android.os.Environment;

import com.google.android.material.snackbar.Snackbar;

/**
 * Small text helpers for the PDF tools: the snackbar they report with, and the folder their
 * output goes to when the user has chosen none.
 */
public class StringUtils {

    private static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        return INSTANCE;
    }

    public void showSnackbar(Activity activity, int resId) {
        Snackbar.make(activity.findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Ends with a separator, as the "storage_location" preference does, so a file name can be
     * appended directly. The tools' temp folder (ToolBoxFragment.ClearTempTask) lies below it.
     */
    public String getDefaultStorageLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Documents/";
    }
}
