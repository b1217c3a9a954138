package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * What the frame and the toolbars see of the viewer: action codes, the document view, find and
 * the kits.
 */
public interface IControl {

    /** Sends an action code with its value (a Boolean for check buttons, a String for find). */
    void actionEvent(int actionID, Object obj);

    Object getActionValue(int actionID, Object obj);

    View getView();

    Dialog getDialog(Activity activity, int id);

    IFind getFind();

    IReader getReader();

    SysKit getSysKit();

    IMainFrame getMainFrame();

    boolean isAutoTest();

    void dispose();
}
