/*
 * Runs when the storage-access dialog's positive button is pressed, holding the activity and the
 * fragment that receive the answer.
 */
package home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.rallatix.office.ebook.pdf.reader.PermissionActivity;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;

/**
 * Asks for storage access with request code 5555: all-files access on Android R and later (the
 * answer comes back to HomeFragment.onActivityResult), read/write permission before.
 */
public class PermissionListener implements DialogInterface.OnClickListener {
    public final FragmentActivity activity;
    public final HomeFragment fragment;

    public PermissionListener(FragmentActivity activity, HomeFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // All-files access is granted on a settings screen, not through a runtime prompt, so
            // that screen is opened for this app by its package: URI.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // Started from the fragment rather than the activity, so the result comes back to the
            // fragment.
            fragment.startActivityForResult(intent, PermissionActivity.REQUEST_STORAGE);
        } else {
            // Older versions use the runtime permission prompt; its answer goes to the activity's
            // permission callback under the same request code.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionActivity.REQUEST_STORAGE);
        }
    }
}
