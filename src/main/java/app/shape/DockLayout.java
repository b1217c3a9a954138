/*
 * Holds an owning workbook and the property map passed in, which is kept as extras. properties
 * stays null after construction, and DOCK_KEYS indexes five dock key names.
 */
package app.shape;

import app.shape.StringIndex;
import java.util.HashMap;

public final class DockLayout {
    public HashMap properties, extras;
    public Workbook3 owner;

    public static final StringIndex DOCK_KEYS = new StringIndex("dockstate",
          "visibility", "width", "row", "locked");

    public DockLayout(Workbook3 owner, HashMap props) {
        this.owner = owner;
        extras = props;
    }
}
