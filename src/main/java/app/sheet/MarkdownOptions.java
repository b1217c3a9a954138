package app.sheet;

import app.shape.CharsetCodec;
import app.shape.CopyableOptions;

/**
 * Save options of the Markdown table export (format 57, ExportWriter kind 1): formatMode 0 writes
 * raw values, any other formatted ones; each table row ends with lineEnding; the text is written in
 * encoding unless useDefaultEncoding leaves it to the book's encoding.
 */
public final class MarkdownOptions extends CopyableOptions {
    public int formatMode = 1;
    public String lineEnding = "\r\n";
    public boolean useDefaultEncoding = true;
    public CharsetCodec encoding = CharsetCodec.utf8();

    public MarkdownOptions() {
        this.count = 57;
    }
}
