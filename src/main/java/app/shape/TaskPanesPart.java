/*
 * Writes the task panes XML. It holds a wetp:taskpanes root declaring the task panes and
 * relationship namespaces, then one wetp:taskpane element per entry of the document's task pane
 * list, each with an optional webextensionref child.
 */
package app.shape;

import app.export2.DoubleFormatter;

public final class TaskPanesPart extends AbstractPainter {

    public Document owner;
    public SpanList taskPanes;

    public TaskPanesPart(Document document) {
        owner = document;
        // The list reference is taken once here, so if the model later swaps in another list,
        // paintShape still writes the old one.
        taskPanes = document.model.properties.taskPanes;
    }

    @Override
    public final void paintShape(XmlWriter out) {
        out.startDocument();
        out.startElement(null, "wetp:taskpanes");
        out.attribute("xmlns:wetp", "http://schemas.microsoft.com/office/webextensions/taskpanes/2010/11");
        out.attribute("xmlns:r", owner.namespaces.relationshipNamespace());

        // Each entry must be a PanelSettings, or the cast fails.
        for (PanelSettings ts: (Iterable<PanelSettings>) taskPanes) {
            out.startElement(null, "wetp:taskpane");
            out.attribute("dockstate", ts.anchor);
            // visibility is "1" or "0" from showGrid, and locked is written only when showLegend
            // is true.
            out.attribute("visibility", (ts.showGrid ? "1" : "0"));
            out.attribute("width", DoubleFormatter.format(ts.size));
            out.attribute("row", NumberParser.toText(ts.mode));
            if (ts.showLegend) {
                out.attribute("locked", "1");
            }
            // When label is null, no webextensionref child is written.
            if (ts.label != null) {
                out.startElement(null, "wetp:webextensionref");
                out.attribute("r:id", ts.label);
                out.endElement();
            }
            out.endElement();
        }
        android.support.v4.media.a_2.finishDocument(out);
    }
}
