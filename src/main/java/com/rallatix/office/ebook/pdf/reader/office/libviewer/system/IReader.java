package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

/**
 * The job that reads a document in the background.
 */
public interface IReader {

    /** Stops the reading; a reader stopped before it ends calls nothing back. */
    void abortReader();
}
