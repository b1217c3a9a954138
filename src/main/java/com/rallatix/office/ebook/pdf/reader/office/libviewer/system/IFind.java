package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

/**
 * Text search in the open document. Each call that returns true shows the page of the match with
 * the match marked.
 */
public interface IFind {

    /** Searches from the current page on; false when the text is nowhere in the document. */
    boolean find(String text);

    /** The match before the current one; false at the first match. */
    boolean findBackward();

    /** The match after the current one; false at the last match. */
    boolean findForward();
}
