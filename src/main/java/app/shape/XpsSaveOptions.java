/*
 * Save options whose export style takes its output kind from count, initialised to 20.
 */
package app.shape;

public final class XpsSaveOptions extends CopyableOptions {

    public ExportOptions style;

    public XpsSaveOptions() {
        this.count = 20;
        this.style = new ExportOptions();
        this.style.outputKind = this.count;
    }
}
