package app.shape;

import app.util.StringIndexMap;

/**
 * Each instance owns a new map; enabled starts true.
 */
public final class ScanState {
    public StringIndexMap state = new StringIndexMap();
    public boolean enabled = true;
}
