/*
 * Stand-in for pdfium-android's com.shockwave.pdfium.PdfPasswordException: thrown by PdfiumCore.newDocument when
 * the PDF is encrypted and the password is missing or wrong.
 */
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException() {
        super();
    }

    public PdfPasswordException(String detailMessage) {
        super(detailMessage);
    }
}
