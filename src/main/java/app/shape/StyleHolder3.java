/*
 * Holds a Path2 source with two flags, ready and done, both initially false.
 */
package app.shape;

import app.paint.Path2;

public final class StyleHolder3 {
    public Path2 source;
    public boolean ready = false;
    public boolean done = false;
}
