/*
 * Keeps a PDFView in a public mutable field and implements PdfViewCallback.
 */
package app.pdf2;

import com.github.barteksc.pdfviewer.PDFView;

public final class PdfViewHolder implements PdfViewCallback {
    public PDFView pdfView;

    public PdfViewHolder(PDFView pdfView) {
        this.pdfView = pdfView;
    }
}
