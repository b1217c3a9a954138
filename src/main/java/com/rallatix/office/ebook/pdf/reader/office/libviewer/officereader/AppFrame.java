package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The viewer's column: toolbars on top, the document view below.
 */
public class AppFrame extends LinearLayout {

    public AppFrame(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
