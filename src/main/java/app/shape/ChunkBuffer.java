/*
 * Holds raw pixel bytes together with their width and height.
 */
package app.shape;

public final class ChunkBuffer {
	public byte[] pixels;
	public int width;
	public int height;
}
