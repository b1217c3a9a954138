package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

import android.util.Log;

/**
 * Logs errors of the viewer when the frame asks for a log.
 */
public class ErrorKit {
    private final IControl control;

    public ErrorKit(IControl control) {
        this.control = control;
    }

    public void writerLog(Throwable throwable) {
        IMainFrame frame = control.getMainFrame();
        if (frame == null || frame.isWriteLog()) {
            Log.e("ErrorKit", "viewer error", throwable);
        }
    }
}
