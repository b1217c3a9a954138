package app.shape;

/** The horizontal and vertical scale a view draws an anchored shape at (LayoutSnapshot2). */
public final class ViewScale {
    public double scaleX;
    public double scaleY;

    public ViewScale(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
