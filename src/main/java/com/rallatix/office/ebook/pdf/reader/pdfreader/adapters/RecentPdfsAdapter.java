package com.rallatix.office.ebook.pdf.reader.pdfreader.adapters;

import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

/**
 * The recent-files list's click contract (the list itself is DeviceRecentPdfsAdapter).
 */
public class RecentPdfsAdapter {
    public interface OnHistoryPdfClickListener {
        void onHistoryPdfClicked(PdfDataType pdfDataType);
    }
}
