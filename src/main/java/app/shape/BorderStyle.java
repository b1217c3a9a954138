package app.shape;

import java.util.ArrayList;

/**
 * A node of a pivot table's row or column item tree: the field item it stands for, its place
 * among its siblings (key), the source rows that fall under it and its child nodes.
 */
public final class BorderStyle {
    public ListEntry entry;
    public int key;
    public ArrayList rows;
    public ArrayList items = new ArrayList();
}
