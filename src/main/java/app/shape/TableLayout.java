package app.shape;

import java.util.ArrayList;

/**
 * A page laid out as a table for a table slide: rows of TableCell (each row an ItemList whose
 * weight is the row height), the grid columns, the pictures on the page and the table's offset on
 * the slide.
 */
public final class TableLayout extends PageInfo {
    /** ItemList rows holding TableCell items. */
    public ArrayList rows = new ArrayList();
    /** GridColumn items, left to right. */
    public ArrayList columns = new ArrayList();
    /** ViewSetup items: the pictures placed on the page. */
    public ArrayList images = new ArrayList();
    public float offsetX;
    public float offsetY;
}
