/*
 * Public mutable defaults; pattern stays null until assigned.
 */
package app.shape;

public final class PictureStoreEntry
{
	public byte xScale = 5;

	public byte yScale = 5;

	public short limit = 255;

	public int step = 1;

	public byte flags = 0;

	public byte[] pattern;
}
