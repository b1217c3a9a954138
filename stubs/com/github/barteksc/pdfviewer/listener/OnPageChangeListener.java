/* Stand-in for android-pdf-viewer's listener (the library is not served): told the zero-based page shown and the page count. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
