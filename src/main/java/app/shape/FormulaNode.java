package app.shape;

/**
 * Save options for a picture or page export (format codes 21, 28, 258, 261 to 263, 322): the
 * format code and the image or print options the pages are rendered with.
 */
public class FormulaNode extends CopyableOptions {
    public ExportOptions options;

    public FormulaNode(int count) {
        this.count = count;
        this.options = new ExportOptions();
    }

    /** Takes the shared settings of other (see copyFrom); the format code stays this one's. */
    public final void setNode(FormulaNode other) {
        this.copyFrom(other);
    }
}
