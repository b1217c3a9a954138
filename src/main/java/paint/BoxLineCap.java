package paint;

import app.paint.Component;

/**
 * A custom line cap drawn as a box of width by height at the line's end. roundness rounds its
 * corners: 0 keeps them square, values towards 1 round them more (0.9 is almost an oval).
 */
public final class BoxLineCap extends Component {
    public float width;
    public float height;
    public float roundness;

    public BoxLineCap(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
