package app.shape;

/** Default attributes of the SVG shapes that take markers (line, path, polygon, polyline): the shape attributes and the marker properties. */
public class MarkerAttributes extends PresentationAttributeNames {
    public MarkerAttributes() {
        this.items.add("marker");
        this.items.add("marker-end");
        this.items.add("marker-mid");
        this.items.add("marker-start");
    }
}
