package app.source;

/**
 * What a DocumentView legend entry (ShapeProxy) takes its look from: a ShapeHolder (the legend,
 * whose frame gives style, font and colour) or a RenderItem (a source with its own font and
 * colour).
 */
public interface ShapeSource {
}
