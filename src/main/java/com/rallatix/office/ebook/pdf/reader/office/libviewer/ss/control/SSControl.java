package com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.control;

import android.content.Context;
import android.view.View;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.AbstractControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IFind;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.MainControl;

/**
 * The spreadsheet part of the viewer (xls, xlsx, csv and their templates). It reads and draws
 * workbooks with the program's spreadsheet engine (app/shape); loadWorkbook is the one place
 * where that engine joins the viewer.
 */
public class SSControl extends AbstractControl {
    private View view;
    private IFind find;
    private int sheetCount;

    public SSControl(MainControl mainControl) {
        super(mainControl);
    }

    @Override
    public void load(String path) throws Exception {
        loadWorkbook(path);
    }

    /**
     * Join point of the spreadsheet engine: reads the workbook at path and keeps what
     * createView, getFind and getPageCount hand out (its sheet view, its find over the cells and
     * its number of sheets). Until the engine is joined, spreadsheets are reported as a type this
     * viewer can't open.
     */
    private void loadWorkbook(String path) throws Exception {
        throw new UnsupportedOperationException("spreadsheet engine not joined: " + path);
    }

    @Override
    public View createView(Context context) {
        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public IFind getFind() {
        return find;
    }

    @Override
    public int getPageCount() {
        return sheetCount;
    }
}
