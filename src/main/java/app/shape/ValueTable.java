package app.shape;

import java.util.ArrayList;

/**
 * The handle and connection-site lists of a DrawingML geometry. The prebuilt geometries leave them
 * empty.
 */
public final class ValueTable {
    public ArrayList items = new ArrayList();
}
