package app.shape;

/** Save options of the OOXML (xlsx) writer; count is the target format. */
public final class XlsxSaveOptions extends CopyableOptions {

    public XlsxSaveOptions(CopyableOptions source) {
        this.count = source.count;
        this.copyFrom(source);
    }

    public XlsxSaveOptions(int count) {
        this.count = count;
    }

    /** Set by Workbook2.save for a ".xlt" file name: the workbook is saved as a template. */
    public boolean isTemplate;
}
