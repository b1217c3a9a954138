package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.content.Context;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;

/**
 * Questions about a PDF file, answered with PDFBox.
 */
public class PDFUtils {

    private final Context context;

    public PDFUtils(Context context) {
        this.context = context;
    }

    /**
     * True when the file is protected: either it opens only with a password, or it opens with the
     * empty user password but still carries an encryption dictionary.
     */
    public boolean isPDFEncrypted(String path) {
        try (PDDocument document = Loader.loadPDF(new File(path))) {
            return document.isEncrypted();
        } catch (InvalidPasswordException e) {
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
