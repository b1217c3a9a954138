package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

import android.content.Context;
import android.view.View;

/**
 * The part of the viewer that reads and shows one kind of document (Word and text, spreadsheet,
 * presentation). MainControl picks one per file.
 */
public abstract class AbstractControl {
    protected final MainControl mainControl;

    protected AbstractControl(MainControl mainControl) {
        this.mainControl = mainControl;
    }

    /** Reads the document. Runs off the main thread; throws when the file can't be read. */
    public abstract void load(String path) throws Exception;

    /** Builds the document view on the main thread, after load has returned. */
    public abstract View createView(Context context);

    public abstract View getView();

    public abstract IFind getFind();

    /** Pages, slides or sheets of the document. */
    public abstract int getPageCount();

    public void dispose() {
    }
}
