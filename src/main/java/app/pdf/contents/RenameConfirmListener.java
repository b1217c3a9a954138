/*
 * Handles the OK tap of a rename dialog. The typed name is checked in three steps: unchanged,
 * valid, then free on disk. Only after File.renameTo succeeds does the code move the file's
 * records to the new path, in this order: four DbHelper tables, the cached thumbnail, two static
 * fields on MyApplication, an EventBus event and a media scan.
 */
package app.pdf.contents;

import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OK button of the sheet's rename dialog: renames the file in its folder, moves its database rows
 * and thumbnail to the new path and tells the lists. A bad or taken name keeps the dialog open.
 */
public final class RenameConfirmListener implements View.OnClickListener {
    public final PdfOptionsSheet fragment;
    public final EditText editText;
    public final String oldName;
    public final AlertDialog dialog;
    public final File oldFile;

    public RenameConfirmListener(PdfOptionsSheet fragment, EditText editText, String oldName, AlertDialog dialog, File oldFile) {
        this.fragment = fragment;
        this.editText = editText;
        this.oldName = oldName;
        this.dialog = dialog;
        this.oldFile = oldFile;
    }

    @Override
    public void onClick(View v) {
        String newName = editText.getText().toString();
        // An unchanged name closes the dialog without touching the disk or the database.
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(oldName, newName)) {
            dialog.dismiss();
        } else if (Utils.isFileNameValid(newName)) {
            String oldPath = oldFile.getPath();
            // The new file stays in the old folder. Pattern.quote makes oldName match literally,
            // and quoteReplacement keeps "$" or "\" in the new name from being read as group
            // references. For example, "a.b.pdf" with oldName "a.b" and new name "c$1" becomes
            // "c$1.pdf". Only the first match is replaced. If oldName is not in the file name,
            // newFile is oldFile itself, so the exists check fails.
            File newFile = new File(oldFile.getParentFile(), oldFile.getName().replaceFirst(Pattern.quote(oldName), Matcher.quoteReplacement(newName)));
            String newPath = newFile.getPath();
            // The exists check comes first so that an existing file is never replaced. If either
            // step fails, the dialog stays open and a toast is shown.
            if (!newFile.exists() && oldFile.renameTo(newFile)) {
                dialog.dismiss();
                // Each of the four updates is keyed by the old path, so the records follow the
                // file.
                DbHelper dbHelper = DbHelper.getInstance(fragment.context);
                dbHelper.updateHistory(oldPath, newPath);
                dbHelper.updateStaredPDF(oldPath, newPath);
                dbHelper.updateBookmarkPath(oldPath, newPath);
                dbHelper.updateLastOpenedPagePath(oldPath, newPath);
                // The thumbnail is named after the file without its PDF extension, plus ".jpg". A
                // missing thumbnail makes this renameTo return false and does not affect the
                // rename.
                String thumbDir = fragment.context.getCacheDir() + "/ImgsThumb/";
                new File(thumbDir + Utils.removePdfExtension(oldFile.getName()) + ".jpg")
                        .renameTo(new File(thumbDir + Utils.removePdfExtension(newFile.getName()) + ".jpg"));
                // Both fields are set before the event is posted.
                MyApplication.pathRename = newPath;
                MyApplication.isReload = true;
                EventBus.getDefault().post(new DataUpdatedEvent.PdfRenameEvent(oldPath, newPath, newFile.getName()));
                // Scanning both paths lets the media store drop the old entry and index the new
                // one.
                MediaScannerConnection.scanFile(fragment.context, new String[]{oldPath, newPath}, null, null);
            } else {
                Toast.makeText(fragment.context, R.string.failed_to_rename_file, Toast.LENGTH_LONG).show();
            }
        } else {
            // An invalid name puts an error on the field and keeps the dialog open for another
            // try.
            editText.setError(fragment.context.getString(R.string.invalid_file_name));
        }
    }
}
