package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans;

import android.content.Context;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;

/**
 * Toolbar while drawing over the pages: pen, eraser (one of them on at a time) and close.
 */
public class CalloutToolsbar extends AToolsbar {

    public CalloutToolsbar(Context context, IControl control) {
        super(context, control);
        addCheckButton(R.string.office_pen, android.R.drawable.ic_menu_edit, EventConstant.APP_PEN);
        addCheckButton(R.string.office_eraser, android.R.drawable.ic_menu_delete, EventConstant.APP_ERASER);
        addButton(R.string.office_close, android.R.drawable.ic_menu_close_clear_cancel, EventConstant.APP_CALLOUT_CLOSE);
    }
}
