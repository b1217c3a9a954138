package app.pdf2;

/**
 * The type PdfViewHolder is handed on as; it holds a PDFView.
 */
public interface PdfViewCallback {
}
