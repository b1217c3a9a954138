/*
 * Dialog button handler that dismisses its dialog without going through cancel; the rename
 * dialog's negative button uses it.
 */
package app.pdf.contents;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
