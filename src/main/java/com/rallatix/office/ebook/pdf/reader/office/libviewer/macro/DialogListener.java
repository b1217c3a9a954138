package com.rallatix.office.ebook.pdf.reader.office.libviewer.macro;

/**
 * Listener a host frame can hand the viewer for its dialogs (IMainFrame.getDialogListener); a
 * frame that returns null lets the viewer's own dialogs run.
 */
public interface DialogListener {
}
