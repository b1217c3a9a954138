/*
 * Holds one untyped item list, which starts as null.
 */
package app.shape;

import java.util.ArrayList;

public final class ItemList3
{
    public ArrayList items;
}
