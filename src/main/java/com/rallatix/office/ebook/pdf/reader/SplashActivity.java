/*
 * Shows a splash screen, then routes the user. On first launch (the preference flag reads true
 * when missing) it opens language selection after 1000 ms. Otherwise, a VIEW intent with a
 * supported document MIME type has its path and extension resolved and its storage permission
 * checked, and is forwarded or sent through PermissionActivity first. Any other launch waits 4000
 * ms and opens MainActivity with no file. The filePath and fileExtension fields carry the chosen
 * file across the permission round trip, and every route to MainActivity goes through
 * showViewFile.
 */
package com.rallatix.office.ebook.pdf.reader;

import app.ads.AdManager;

import app.ads.InterstitialManager;

import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.rallatix.office.ebook.pdf.reader.languages.SelectLanguageActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;

public class SplashActivity extends BaseActivity {

    /**
     * The empty string means no file, so MainActivity opens normally; the value persists while
     * PermissionActivity is shown so the result callbacks can reuse it.
     */
    public String filePath = "";
    /**
     * Derived from the MIME type in onCreate; it stays null on a plain launch and is still passed
     * as OPEN_WITH_TYPE.
     */
    public String fileExtension;
    /**
     * Wait before forwarding, set to 1000 for first launch and opened files and to 4000 for a
     * plain launch; showViewFile skips the wait only when it is 0.
     */
    public int delayMillis = 1000;
    public static int count = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Loading starts here so an interstitial can be ready by the time the splash forwards or
        // opens the permission screen.
        InterstitialManager.loadInterstitial(SplashActivity.this);
        boolean firstLaunch1 = sharedPref.preferences.getBoolean("key.KEY_FIRST_LAUNCH1", true);
        if (firstLaunch1) {
            // On first launch any file in the intent is ignored; CLEAR_TASK with NEW_TASK replaces
            // the whole task, so back does not return to the splash.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, SelectLanguageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }, delayMillis);
            // Without this return the file handling below would also run and start a second
            // navigation.
            return;
        }

// neu open file khac
        if (getIntent() != null) {
            String action = getIntent().getAction();
            String type = getIntent().getType();
            // Only VIEW intents with a non-null MIME type are examined; everything else falls
            // through to the plain 4000 ms launch.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                delayMillis = 1000;
                if (type.equals("application/msword") || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || type.equals("application/vnd.ms-powerpoint") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") || type.equals("application/vnd.ms-excel") || type.equals("text/plain") || type.equals("application/pdf") || type.equals("application/x-pdf")) {

                    // The resolved path is kept in the field because onActivityResult and
                    // onRequestPermissionsResult reuse it after the permission screen.
                    // OpenActivity1-3 and MainActivity hand over the resolved path in
                    // KEY_SELECTED_FILE_URI, without the data URI.
                    filePath = getIntent().getData() != null ? Utils.getPathFromDevice(this, getIntent().getData())
                            : getIntent().getStringExtra("KEY_SELECTED_FILE_URI");
                    // Maps each accepted MIME type to an extension, for example
                    // "application/vnd.ms-excel" gives "xls", and both PDF types give "pdf".
                    switch (type) {
                        case "application/msword":
                            fileExtension = "doc";
                            break;
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            fileExtension = "docx";
                            break;
                        case "application/vnd.ms-excel":
                            // Xử lý tệp tin Excel
                            fileExtension = "xls";
                            break;
                        case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                            // Xử lý tệp tin Excel định dạng mở rộng
                            fileExtension = "xlsx";
                            break;
                        case "application/vnd.ms-powerpoint":
                            // Xử lý tệp tin PowerPoint
                            fileExtension = "ppt";
                            break;
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            // Xử lý tệp tin PowerPoint định dạng mở rộng
                            fileExtension = "pptx";
                            break;
                        case "application/pdf":
                        case "application/x-pdf":
                            // Xử lý tệp tin PDF
                            fileExtension = "pdf";

                            break;
                        case "text/plain":
                            fileExtension = "txt";
                            break;
                    }

                    // With permission already granted the file is forwarded after the delay;
                    // otherwise PermissionActivity opens with open_with set and its answer arrives
                    // in onActivityResult.
                    boolean checkStoragePermission = HomeFragment.checkStoragePermission(SplashActivity.this);
                    if (checkStoragePermission) {
                        showViewFile(filePath);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, PermissionActivity.class);
                        intent.putExtra("open_with", true);
                        startActivityForResult(intent, PermissionActivity.REQUEST_STORAGE);
                        AdManager.showInterstitial(SplashActivity.this, null);
                    }
                    // Returning here keeps the resolved filePath from being reset to empty below.
                    return;
                }
            }
        }
        // A launch without a supported file resets the path so showViewFile takes the ordinary
        // MainActivity route after the longer 4000 ms wait.
        filePath = "";
        delayMillis = 4000;
        showViewFile(filePath);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("XXXXXX", "onActivityResult " + requestCode + " " + resultCode);
        Log.d("XXXXXX", "onActivityResult " + filePath);

        // Only an OK result for the storage request continues; a cancel or any other request code
        // closes the splash without opening anything.
        if (requestCode == PermissionActivity.REQUEST_STORAGE && resultCode == RESULT_OK) {
            showViewFile(filePath);
        } else {
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionActivity.REQUEST_STORAGE) {

            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showViewFile(filePath);


            } else {
                Toast.makeText(this, getString(R.string.please_allow_permission), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Forwards to MainActivity with the path and extension as extras, after delayMillis unless
     * that is 0.
     */
    public final void showViewFile(String path) {
        // With no delay the permission is not checked again and no interstitial is shown.
        if (delayMillis == 0) {
            finish();

            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("PATH_OPEN_WITH", path);
            bundle.putString("OPEN_WITH_TYPE", fileExtension);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("XXXXXX", "showViewFile " + path + " " + fileExtension);

                // Permission is checked again when the delay ends; if it is missing,
                // PermissionActivity opens and onActivityResult calls back here, repeating the
                // wait.
                if (!HomeFragment.checkStoragePermission(SplashActivity.this)) {
                    Intent intent = new Intent(SplashActivity.this, PermissionActivity.class);
                    startActivityForResult(intent, PermissionActivity.REQUEST_STORAGE);
                } else {
                    finish();
                    // Both branches start the same MainActivity intent; only an ordinary launch
                    // with an empty path also shows the interstitial.
                    if (path.equals("")) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putString("PATH_OPEN_WITH", path);
                        bundle.putString("OPEN_WITH_TYPE", fileExtension);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        AdManager.showInterstitial(SplashActivity.this, null);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putString("PATH_OPEN_WITH", path);
                        bundle.putString("OPEN_WITH_TYPE", fileExtension);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        }, delayMillis);

    }
}
