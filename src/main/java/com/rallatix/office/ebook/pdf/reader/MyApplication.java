package com.rallatix.office.ebook.pdf.reader;

import android.app.Application;

import com.rallatix.office.ebook.pdf.reader.adsutils.AppOpenManager;
import com.rallatix.office.ebook.pdf.reader.office.ui.ItemRow;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: state shared by the screens, and the ads gate, which is set when the app was
 * installed from the Play Store.
 */
public class MyApplication extends Application {
    public static List<PdfDataType> allItemFiles = new ArrayList<>();
    public static List<ItemRow> itemRows = new ArrayList<>();
    // Page count of the open document.
    public static int launchCount;
    // Set when a file was renamed or deleted, so the lists reload.
    public static boolean isReload;
    // New path of the open file after a rename.
    public static String pathRename;
    public static boolean installedFromPlayStore;

    @Override
    public void onCreate() {
        super.onCreate();
        installedFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        new AppOpenManager(this);
    }
}
