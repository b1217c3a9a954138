/*
 * Plain holder for a document's raw bytes, name, path, entry list and stroke options.
 */
package app.shape;

import java.util.ArrayList;

public final class DocumentState {
	public byte[] data = null;
	public String name = null;
	public String path = null;
	public ArrayList entries = null;
	public Stroke options = null;
}
