/*
 * A subclass of Rect2 that repeats most of its members with the same bodies and adds scale;
 * intersect, setSize and getExtent are inherited unchanged, so calls through either type act on
 * the same four fields.
 */
package app.chart.geom;

/** A rectangle in float units (the layout kind): its top-left corner (x, y) and its size; usable wherever a Rect2 is. */
public final class RectF2 extends Rect2 {

    public RectF2() {
    }

    /**
     * The fields are assigned here after the implicit Rect2() constructor, which leaves them at
     * zero.
     */
    public RectF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectF2(FloatPoint location, Size3 size) {
        this(location.x, location.y, size.width, size.height);
    }

    public static RectF2 create() {
        return new RectF2();
    }

    public static RectF2 empty() {
        return new RectF2();
    }

    /**
     * This returns a RectF2, so a caller that needs the layout type can build one from corners
     * without a cast.
     */
    public static RectF2 fromCorners(float left, float top, float right, float bottom) {
        return new RectF2(left, top, right - left, bottom - top);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    public FloatPoint topLeft() {
        return new FloatPoint(x, y);
    }

    public FloatPoint location() {
        return topLeft();
    }

    public FloatPoint getLocation() {
        return topLeft();
    }

    public FloatPoint origin() {
        return topLeft();
    }

    public FloatPoint getOrigin() {
        return topLeft();
    }

    public FloatPoint getPosition() {
        return topLeft();
    }

    public FloatPoint center() {
        return new FloatPoint(x + width / 2f, y + height / 2f);
    }

    public Size3 size() {
        return new Size3(width, height);
    }

    public Size3 getSize() {
        return size();
    }

    public Size3 toSize() {
        return size();
    }

    public boolean isEmpty() {
        return width <= 0f || height <= 0f;
    }

    /** Grows each side outwards by dx and dy (shrinks for negative values). */
    public void inflate(float dx, float dy) {
        x -= dx;
        y -= dy;
        width += 2 * dx;
        height += 2 * dy;
    }

    /** Shrinks each side inwards by dx and dy. */
    public void inset(float dx, float dy) {
        inflate(-dx, -dy);
    }

    public void offset(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void translate(float dx, float dy) {
        offset(dx, dy);
    }

    public boolean contains(float px, float py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    @Override
    public boolean equals(Object other) {
        // Any Rect2 is accepted, so a RectF2 and a plain Rect2 with the same fields are equal both
        // ways, and the hash matches Rect2's.
        if (!(other instanceof Rect2)) {
            return false;
        }
        Rect2 r = (Rect2) other;
        return r.x == x && r.y == y && r.width == width && r.height == height;
    }

    @Override
    public int hashCode() {
        return ((Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y)) * 31 + Float.floatToIntBits(width)) * 31
                + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "{X=" + x + ",Y=" + y + ",Width=" + width + ",Height=" + height + "}";
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /** Scales position and size: each coordinate is multiplied by its axis's factor. */
    public void scale(float sx, float sy) {
        // Position is scaled along with size, so the rectangle scales about the origin and not
        // about its own corner: scale(2, 3) on (1, 1, 4, 2) gives (2, 3, 8, 6).
        this.x *= sx;
        this.y *= sy;
        this.width *= sx;
        this.height *= sy;
    }
}
