package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.rallatix.office.ebook.pdf.reader.R;

import home.PermissionListener;

/**
 * Tells the user that the documents can be listed only with storage access; OK asks for it.
 */
public class PermissionDialog {
    public final Activity activity;
    public final PermissionListener listener;

    public PermissionDialog(Activity activity, PermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.please_allow_permission)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .show();
    }
}
