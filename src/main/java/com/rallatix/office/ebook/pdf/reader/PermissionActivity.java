/*
 * Shows a prompt whose positive button starts the storage request, then reports the outcome to the
 * caller through the activity result and closes. There are three ways back: onResume finishes with
 * RESULT_OK as soon as HomeFragment.checkStoragePermission passes, onActivityResult handles the
 * return from the settings screen, and onRequestPermissionsResult handles the runtime dialog. The
 * last two both go through onStorageResult, so the answer is judged by running the check again,
 * not by the codes the system passes in.
 */
package com.rallatix.office.ebook.pdf.reader;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.rallatix.office.ebook.pdf.reader.databinding.ActivityPermissionBinding;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;

import app.ads.AdManager;

/**
 * Asks for storage access (all-files access on Android R and later). Started for result 5555:
 * RESULT_OK once access is granted; a refusal shows a toast and finishes with RESULT_CANCELED.
 */
public class PermissionActivity extends BaseActivity {
    /**
     * Both request paths use this request code, so each result callback can tell this request from
     * any other.
     */
    public static final int REQUEST_STORAGE = 5555;
    private ActivityPermissionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvPositive.setOnClickListener(v -> requestStorage());
        new AdManager().loadNativeAd(this, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers the return from the system's all-files access screen.
        if (HomeFragment.checkStoragePermission(this)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void requestStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The per-package intent opens this app's own toggle. When no activity handles it, the
            // catch falls back to the general all-files list, where the user must find the app.
            try {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getPackageName())), REQUEST_STORAGE);
            } catch (ActivityNotFoundException e) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_STORAGE);
            }
        } else {
            // Before R, read and write are asked for together in one runtime dialog, and the
            // answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STORAGE) {
            // resultCode is not read; the grant is judged only by checking again.
            onStorageResult(HomeFragment.checkStoragePermission(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // grantResults are not read either, so both paths decide by the same check.
            onStorageResult(HomeFragment.checkStoragePermission(this));
        }
    }

    private void onStorageResult(boolean granted) {
        if (granted) {
            setResult(RESULT_OK);
        } else {
            Toast.makeText(this, getString(R.string.please_allow_permission), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        // Finishing in both branches ends the prompt after one attempt, so a refusal does not
        // leave it open for another tap.
        finish();
    }
}
