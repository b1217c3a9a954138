package app.chart;

import app.shape.Chart;
import app.shape.ColorStyle;
import app.shape.RunProperties;

/**
 * A chart text element's shape properties, reached through a ViewNode of kind 18: its fill
 * (colorStyle) and its outline (runProperties), each created on first use by the ViewNode with
 * the node's chart as context and the node as owner. Not the HTML parser's DOM text node.
 */
public final class TextNode {
    /** The chart the text element belongs to. */
    public Chart context;
    /** The fill; null until first asked for. */
    public ColorStyle colorStyle;
    /** The outline; null until first asked for. */
    public RunProperties runProperties;

    public TextNode(Chart context) {
        this.context = context;
    }
}
