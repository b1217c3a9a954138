package app.shape;

/** Save options for a word-processing document (format code 62). */
public final class DocxOptions extends CopyableOptions {
    public DocxOptions() {
        this.count = 62;
    }
}
