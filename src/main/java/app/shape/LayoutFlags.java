/*
 * Mutable holder of two flags and two raw collections, both null at first.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

public final class LayoutFlags {
	public boolean dirty = false;
	public boolean locked = false;
	public HashMap properties = null;
	public ArrayList entries = null;
}
