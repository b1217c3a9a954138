package app.shape;

import java.util.HashMap;

/**
 * Holds its reader plus three maps that stay null until assigned.
 */
public final class PartContext {

    public PropertyBag options = null;
    public HashMap byId = null;
    public HashMap byName = null;
    public HashMap byKey = null;
    public ChartSeriesReader owner;

    public PartContext(ChartSeriesReader owner) {
        this.owner = owner;
    }
}
