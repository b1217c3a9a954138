package com.rallatix.office.ebook.pdf.reader.pdfreader;

/**
 * Every key is prefixed with the full package name, following Android's convention for extras, so
 * these names stay distinct from extras other apps or libraries add.
 */
public class PDFToolsActivity {

    // intent keys
    public static final String DIRECTORY_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.DIRECTORY_PATH",
            IS_DIRECTORY = "com.rallatix.office.ebook.pdf.reader.pdfreader.IS_DIRECTORY",
            PDF_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH",
            PDF_PATHS = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS",
            CALLING_ACTIVITY ="com.rallatix.office.ebook.pdf.reader.pdfreader.CALLING_ACTIVITY",
            MULTI_SELECTION = "com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION",
            PRE_SELECTED_PDF_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.PRE_SELECTED_PDF_PATH";
}
