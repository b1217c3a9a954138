/*
 * Positive-button handler of the delete confirmation that PdfOptionsSheet opens; it reads that
 * sheet's filePath, context, logTag and shouldFinish fields. It deletes the file, and only when
 * that succeeds does it remove the path from the recent list, delete the cached thumbnail, request
 * a media scan and, if shouldFinish is set, finish the host activity. A failed delete shows a
 * toast and touches nothing else.
 */
package app.pdf.contents;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final PdfOptionsSheet fragment;

    public DeleteConfirmListener(PdfOptionsSheet fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        File myFile = new File(fragment.filePath);
        // delete() returns false for a missing file or one that cannot be removed, and that result
        // alone chooses the branch below.
        boolean isFileDeleted = myFile.delete();
        if (isFileDeleted) {
            DbHelper db = DbHelper.getInstance(fragment.context);
            db.deleteRecentPDF(fragment.filePath);
            final String imageNameDirPath = fragment.context.getCacheDir() + "/ImgsThumb/";
            String imageName = Utils.removePdfExtension(myFile.getName());
            // Same name scheme as FolderListFragment: cacheDir/ImgsThumb/<name>.jpg. A missing
            // thumbnail makes delete() return false, which is ignored.
            File imgFile = new File(imageNameDirPath + imageName + ".jpg");
            imgFile.delete();

            // PermanetlyDeleteEvent is posted from the scan-completed callback, so it follows the media
            // scan.
            MediaScannerConnection.scanFile(fragment.context, new String[]{fragment.filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            EventBus.getDefault().post(new DataUpdatedEvent.PermanetlyDeleteEvent(fragment.filePath));
                            Log.d(fragment.logTag, "File deleted " + fragment.filePath);
                            // The shared reload flag is set in the callback, after the event, the
                            // same way PdfOptionsSheet's star toggle sets it.
                            MyApplication.isReload = true;
                        }
                    });

            // This assumes the sheet's context is an Activity; a failed cast or any other
            // exception is swallowed, and the dialog simply closes.
            try {
                if (fragment.shouldFinish) {
                    ((Activity) fragment.context).finish();
                }
            } catch (Exception ignored) {
            }
        } else {
            Toast.makeText(fragment.context, "Can't delete pdf file", Toast.LENGTH_LONG).show();
        }
    }
}
