/*
 * Tagged chunk whose constructor sets kind and payload. Style, data, offset, length and complete
 * keep their defaults until assigned.
 */
package app.shape;

public final class StreamChunk {
	public byte kind;
	public Object payload;

	public StyleRef style;
	public byte[] data;
	public int offset, length;
	public boolean complete;

	public StreamChunk(byte kind, Object payload) {
		this.payload = payload;
		this.kind = kind;
	}
}
