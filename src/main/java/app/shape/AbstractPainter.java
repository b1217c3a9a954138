/*
 * Writes this task's content into the zip archive as a named XML part. The subclass paints into
 * the writer, and the document is ended afterwards.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.archive.ZipWriter;

public abstract class AbstractPainter
extends AbstractDrawingTask {
    @Override
    public void writeTo(ZipWriter target) {
        XmlWriter xmlWriter = OfficeMathUtil.createNamedRegion(this.name, target, true);
        this.paintShape(xmlWriter);
        xmlWriter.endDocument();
    }

    public abstract void paintShape(XmlWriter writer);
}
