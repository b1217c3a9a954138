/*
 * Dialog button handler that cancels its dialog, whatever button or index was pressed.
 */
package app.pdf.contents;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
