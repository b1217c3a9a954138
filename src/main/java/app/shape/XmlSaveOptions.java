/*
 * Options object defaulting visible to true, fillType to CellArea.EMPTY, and inherited count to
 * 51.
 */
package app.shape;

public final class XmlSaveOptions extends CopyableOptions {
    public boolean visible;
    public CellArea fillType = CellArea.EMPTY;

    public XmlSaveOptions() {
        this.count = 51;
        this.visible = true;
    }
}
