package app.shape;

/** A form input; type is its kind ("radio"). */
public class InputElement {
    public String type;
}
