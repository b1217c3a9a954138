package app.shape;

/** Save options of the OOXML (xlsx) writer; count is the target format. */
public final class Worksheet3 extends CopyableOptions {

    public Worksheet3(CopyableOptions source) {
        this.count = source.count;
        this.copyFrom(source);
    }

    public Worksheet3(int count) {
        this.count = count;
    }

    /** Set by Workbook2.save for a ".xlt" file name: the workbook is saved as a template. */
    public boolean isTemplate;
}
