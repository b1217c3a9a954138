/*
 * A plain holder for a count and an untyped list of items.
 */
package app.shape;

import java.util.ArrayList;

public final class RecordGroup {
    public int count;
    public ArrayList items;
}
