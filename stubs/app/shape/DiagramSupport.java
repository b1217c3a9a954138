package app.shape;

/* Stand-in for the diagram (SmartArt) layout support a host can install: it brings the provider
 * that lays out and renders diagrams. None is installed here, so a copied diagram keeps its parts
 * as they are (ShapeList's copy checks for a provider first). */
public final class DiagramSupport {
    /** The diagram layout and rendering provider; none in this build. */
    public Object provider;
}
