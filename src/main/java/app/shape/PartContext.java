/*
 * Bundles an owning ChartSeriesReader with an options bag and three maps, each null until
 * assigned.
 */
package app.shape;

import java.util.HashMap;

public final class PartContext {

    public PropertyBag options = null;
    public HashMap refCache = null;
    public HashMap byName = null;
    public HashMap entryCache = null;
    public ChartSeriesReader owner;

    public PartContext(ChartSeriesReader owner) {
        this.owner = owner;
    }
}
