// Stand-in for java.awt.geom.Rectangle2D and Rectangle2D.Float (not on Android), under the name GeneralPath uses.
package outline;

import shapes.RectInt;

/** A rectangle in float coordinates. */
public abstract class FloatBounds {
    public abstract float getX();

    public abstract float getY();

    public abstract float getWidth();

    public abstract float getHeight();

    /** The smallest integer rectangle that holds this one. */
    public RectInt getBounds() {
        int x1 = (int) Math.floor(getX());
        int y1 = (int) Math.floor(getY());
        int x2 = (int) Math.ceil(getX() + getWidth());
        int y2 = (int) Math.ceil(getY() + getHeight());
        return new RectInt(x1, y1, x2 - x1, y2 - y1);
    }

    public static class Impl extends FloatBounds {
        public float x;
        public float y;
        public float width;
        public float height;

        public Impl(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public float getWidth() {
            return width;
        }

        @Override
        public float getHeight() {
            return height;
        }
    }
}
