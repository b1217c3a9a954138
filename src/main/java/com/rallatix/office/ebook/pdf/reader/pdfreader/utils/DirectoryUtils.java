package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The folder the PDF tools write to: the "storage_location" preference, or the default location.
 */
public class DirectoryUtils {
    private final Context context;

    public DirectoryUtils(Context context) {
        this.context = context;
    }

    public File getOrCreatePdfDirectory() {
        File folder = new File(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("storage_location", StringUtils.getInstance().getDefaultStorageLocation()));
        folder.mkdirs();
        return folder;
    }
}
