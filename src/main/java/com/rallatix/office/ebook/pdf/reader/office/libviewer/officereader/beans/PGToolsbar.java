/*
 * These are the same four buttons, in the same order, as the PDF bar. Find and share send their
 * codes with null data. The star is a check button, so its taps send FILE_MARK_STAR with
 * Boolean.TRUE or Boolean.FALSE. The pen only sends APP_CALLOUT.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans;

import android.content.Context;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;

/**
 * Toolbar over a presentation: find, share, star, pen.
 */
public class PGToolsbar extends AToolsbar {

    public PGToolsbar(Context context, IControl control) {
        super(context, control);
        addButton(R.string.office_find, android.R.drawable.ic_menu_search, EventConstant.APP_FIND);
        addButton(R.string.office_share, android.R.drawable.ic_menu_share, EventConstant.APP_SHARE);
        addCheckButton(R.string.office_mark, android.R.drawable.btn_star_big_off, EventConstant.FILE_MARK_STAR);
        addButton(R.string.office_pen, android.R.drawable.ic_menu_edit, EventConstant.APP_CALLOUT);
    }
}
