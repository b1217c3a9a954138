/*
 * Mutable scan holder: an untyped item list, an offset and limit starting at zero, and started and
 * closed flags starting false.
 */
package app.shape;

import java.util.ArrayList;

public final class ScanState2 {

    public ArrayList items;

    public long offset = 0,limit = 0;

    public boolean
     started = false,
     closed = false;
}
