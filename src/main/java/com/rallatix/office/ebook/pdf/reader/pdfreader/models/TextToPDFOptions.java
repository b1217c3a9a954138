/*
 * Collects the settings for one text-to-PDF conversion in an immutable object made through its
 * Builder. The Builder's constructor reads the page size, font size, font family, font colour and
 * page colour once from TextToPdfPreferences. The caller then sets the input Uri and output name,
 * and may override the page size. build() copies the Builder's current values, so a later change
 * to the Builder does not affect options already built.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.models;

import android.content.Context;
import android.net.Uri;

import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.TextToPdfPreferences;

/**
 * What TextToPDFUtils needs for one conversion: the source file, the output name and the page and
 * font settings. The builder starts from the saved text-to-PDF defaults.
 */
public class TextToPDFOptions {
    /**
     * Null when setFileName was never called on the Builder.
     */
    private final String outFileName;
    private final String pageSize;
    private final Uri inFileUri;
    private final int fontSize;
    private final String fontFamily;
    private final int fontColor;
    private final int pageColor;

    private TextToPDFOptions(Builder builder) {
        outFileName = builder.fileName;
        pageSize = builder.pageSize;
        inFileUri = builder.inFileUri;
        fontSize = builder.fontSize;
        fontFamily = builder.fontFamily;
        fontColor = builder.fontColor;
        pageColor = builder.pageColor;
    }

    public String getOutFileName() {
        return outFileName;
    }

    public String getPageSize() {
        return pageSize;
    }

    public Uri getInFileUri() {
        return inFileUri;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getPageColor() {
        return pageColor;
    }

    public static class Builder {
        private String fileName;
        private String pageSize;
        private Uri inFileUri;
        /**
         * The font and colour fields are final with no setters, so they always hold the saved
         * preference values read when the Builder was made.
         */
        private final int fontSize;
        private final String fontFamily;
        private final int fontColor;
        private final int pageColor;

        public Builder(Context context) {
            TextToPdfPreferences preferences = new TextToPdfPreferences(context);
            // pageSize is not final: this saved value is only the start value, and setPageSize can
            // replace it.
            pageSize = preferences.getPageSize();
            fontSize = preferences.getFontSize();
            fontFamily = preferences.getFontFamily();
            fontColor = preferences.getFontColor();
            pageColor = preferences.getPageColor();
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setPageSize(String pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setInFileUri(Uri inFileUri) {
            this.inFileUri = inFileUri;
            return this;
        }

        public TextToPDFOptions build() {
            // Each call makes a new options object from the Builder's current fields, so one
            // Builder can produce several results.
            return new TextToPDFOptions(this);
        }
    }
}
