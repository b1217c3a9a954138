/*
 * Stand-in for pdfium-android's com.shockwave.pdfium.PdfDocument (its native library can't load here).
 * It holds the document that PdfiumCore opened with Apache PDFBox (and the descriptor it was read from),
 * and the outline entries (Bookmark).
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final PDDocument document;
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        /** Zero-based index of the page the entry points to. */
        public long getPageIdx() {
            return pageIdx;
        }
    }
}
