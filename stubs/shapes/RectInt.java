// Stand-in for java.awt.Rectangle (not on Android), under the name GeneralPath uses.
package shapes;

/** A rectangle in whole units: its top-left corner and size. */
public class RectInt {
    public int x;
    public int y;
    public int width;
    public int height;

    public RectInt(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
