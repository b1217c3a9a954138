package app.shape;

public final class PathSegment2 {
    public TextSegment segment;
    public float width;
    public float offsetX;
    public float x2;
    public float y2;
    public float y1;

    /**
     * Size form: width takes width and y1 takes height, while offsetX, x2 and y2 stay 0.
     */
    public PathSegment2(TextSegment element, float width, float height) {
        offsetX = 0;
        x2 = 0;
        y2 = 0;
        segment = element;
        this.width = width;
        y1 = height;
    }

    /**
     * Argument order s1..s4 fills offsetX, y1, x2, y2, and width is 0.
     */
    public PathSegment2(TextSegment element, float s1, float s2, float s3, float s4) {
        this.segment = element;
        this.width = 0.0f;
        this.offsetX = s1;
        this.y2 = s4;
        this.y1 = s2;
        this.x2 = s3;
    }
}
