package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.common.IOfficeToPicture;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.pg.control.PGControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.res.ResKit;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.control.SSControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.wp.control.WPControl;

import app.shape.SheetStateException;

/**
 * The viewer's entry: opens a file in the part that reads its type (WPControl, SSControl,
 * PGControl) on a background reader, then calls the frame back with openFileFinish, or shows the
 * error dialog when the file can't be read.
 */
public class MainControl implements IControl {
    /** Id of the dialog that tells why a file can't be opened (Activity.showDialog). */
    public static final int DIALOG_ERROR = 1;
    /** Codes handed to IMainFrame.error. */
    public static final int ERROR_FORMAT = 1;
    public static final int ERROR_NOT_SUPPORT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMainFrame frame;
    private SysKit sysKit;
    private AbstractControl appControl;
    private IOfficeToPicture officeToPicture;
    private Reader reader;
    private String errorKey;

    public MainControl(IMainFrame frame) {
        this.frame = frame;
        this.sysKit = new SysKit(this);
        ResKit.instance().init(frame.getActivity());
    }

    public void setOffictToPicture(IOfficeToPicture officeToPicture) {
        this.officeToPicture = officeToPicture;
    }

    /**
     * Opens the file at path. fileType (an extension such as "pptx", may be null) is used when the
     * path itself has no known extension.
     */
    public void openFile(String path, String fileType) {
        int type = FileKit.instance().getFileType(path);
        if (type == FileKit.TYPE_NONE && fileType != null) {
            type = FileKit.instance().getFileType("." + fileType);
        }
        switch (type) {
            case FileKit.TYPE_WP:
                appControl = new WPControl(this);
                break;
            case FileKit.TYPE_SS:
                appControl = new SSControl(this);
                break;
            case FileKit.TYPE_PG:
                appControl = new PGControl(this);
                break;
            default:
                showError(ERROR_NOT_SUPPORT, null);
                return;
        }
        frame.showProgressBar(true);
        reader = new Reader(appControl, path);
        reader.start();
    }

    private void showError(int errorCode, Throwable throwable) {
        errorKey = errorCode == ERROR_NOT_SUPPORT ? "DIALOG_NOT_SUPPORT" : "DIALOG_FORMAT_ERROR";
        if (throwable != null) {
            sysKit.getErrorKit().writerLog(throwable);
        }
        frame.showProgressBar(false);
        frame.error(errorCode);
        Activity activity = frame.getActivity();
        if (frame.isPopUpErrorDlg() && !activity.isFinishing()) {
            activity.showDialog(DIALOG_ERROR);
        }
    }

    /** Asks for the password with the engine's message; the file is read again with the one typed. */
    private void askPassword(final SSControl control, final String path, String message) {
        frame.showProgressBar(false);
        Activity activity = frame.getActivity();
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.enter_password)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.setPassword(input.getText().toString());
                        frame.showProgressBar(true);
                        reader = new Reader(control, path);
                        reader.start();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (frame != null) {
                            showError(ERROR_FORMAT, null);
                        }
                    }
                })
                .show();
    }

    /** The part reading the open file: a WPControl, SSControl or PGControl. */
    public AbstractControl getAppControl() {
        return appControl;
    }

    @Override
    public void actionEvent(int actionID, Object obj) {
        // A sheet tab's tap goes to the spreadsheet part, which shows that sheet.
        if (actionID == EventConstant.SS_SHEET_CHANGE && appControl instanceof SSControl) {
            ((SSControl) appControl).showSheet((Integer) obj);
            return;
        }
        if (frame != null) {
            frame.doActionEvent(actionID, obj);
        }
    }

    /** The viewer keeps no values of its own behind action codes. */
    @Override
    public Object getActionValue(int actionID, Object obj) {
        return null;
    }

    @Override
    public View getView() {
        return appControl != null ? appControl.getView() : null;
    }

    @Override
    public Dialog getDialog(Activity activity, int id) {
        if (id != DIALOG_ERROR || errorKey == null) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(frame.getLocalString(errorKey))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public IFind getFind() {
        return appControl != null ? appControl.getFind() : null;
    }

    @Override
    public IReader getReader() {
        return reader;
    }

    @Override
    public SysKit getSysKit() {
        return sysKit;
    }

    @Override
    public IMainFrame getMainFrame() {
        return frame;
    }

    @Override
    public boolean isAutoTest() {
        return false;
    }

    @Override
    public void dispose() {
        if (reader != null) {
            reader.abortReader();
            reader = null;
        }
        if (appControl != null) {
            appControl.dispose();
            appControl = null;
        }
        if (officeToPicture != null) {
            officeToPicture.dispose();
            officeToPicture = null;
        }
        frame = null;
    }

    /** Reads the file off the main thread and hands the result back to it. */
    private class Reader extends Thread implements IReader {
        private final AbstractControl control;
        private final String path;
        private volatile boolean aborted;

        Reader(AbstractControl control, String path) {
            this.control = control;
            this.path = path;
        }

        @Override
        public void run() {
            Throwable failure = null;
            try {
                control.load(path);
            } catch (Throwable throwable) {
                failure = throwable;
            }
            final Throwable error = failure;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (aborted || frame == null) {
                        return;
                    }
                    // The engine asks for a workbook's password with code 8 (none given, or a wrong one).
                    if (error instanceof SheetStateException && ((SheetStateException) error).errorCode == 8
                            && control instanceof SSControl && frame.isShowPasswordDlg()) {
                        askPassword((SSControl) control, path, error.getMessage());
                        return;
                    }
                    if (error != null) {
                        showError(error instanceof UnsupportedOperationException ? ERROR_NOT_SUPPORT : ERROR_FORMAT, error);
                        return;
                    }
                    try {
                        control.createView(frame.getActivity());
                    } catch (RuntimeException exception) {
                        showError(ERROR_FORMAT, exception);
                        return;
                    }
                    frame.showProgressBar(false);
                    frame.onPagesCountChange();
                    frame.openFileFinish();
                }
            });
        }

        @Override
        public void abortReader() {
            aborted = true;
        }
    }
}
