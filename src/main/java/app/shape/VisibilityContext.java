package app.shape;

/**
 * What a VisibilityResolver is asked about while an XML fragment is read into a node tree: the
 * local name of the element that holds the text (tags). TextboxDetector keeps a VML "textbox"
 * element's text as it is; ThresholdMapper marks a text run element "t".
 */
public final class VisibilityContext {
    public final String tags;

    public VisibilityContext(String tags) {
        this.tags = tags;
    }
}
