package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

import android.app.Activity;

/**
 * The screen that hosts the viewer. The viewer asks it for settings and strings and calls it back
 * when a document is open, when the page changes and when something fails.
 */
public interface IMainFrame {

    Activity getActivity();

    /**
     * Handles an action code sent by a toolbar or the viewer; false when the frame does not know
     * the code.
     */
    boolean doActionEvent(int actionID, Object obj);

    /** The document is read and getView() of the control can be shown. */
    void openFileFinish();

    /** The current page or slide changed. */
    void changePage();

    void changeZoom();

    /** The pages of the open document are laid out. */
    void completeLayout();

    void onPagesCountChange();

    void error(int errorCode);

    String getLocalString(String key);

    boolean isPopUpErrorDlg();

    /** True when the viewer asks for the password of an encrypted document (else it is refused). */
    boolean isShowPasswordDlg();

    boolean isDrawPageNumber();

    boolean isWriteLog();

    void showProgressBar(boolean visible);

    /** Colour (an Integer) behind the pages. */
    Object getViewBackground();

    /** Encoding for a text file that is not UTF-8. */
    String getTXTDefaultEncode();
}
