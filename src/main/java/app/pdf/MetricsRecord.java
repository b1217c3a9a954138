/*
 * Plain mutable record of a width, a height and a one-byte format code.
 */
package app.pdf;

public final class MetricsRecord {
	public byte format;
	public int height;
	public int width;
}
