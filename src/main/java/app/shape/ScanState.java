/*
 * Holds a mutable raw state map and an enabled flag that starts true.
 */
package app.shape;

import java.util.HashMap;


public final class ScanState {
    public HashMap state = new HashMap();
    public boolean enabled = true;
}
