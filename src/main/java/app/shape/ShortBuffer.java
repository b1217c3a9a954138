/*
 * Sets a record's type code, option bits and payload; argument 1 gets a 16-byte payload, and the
 * cursor form writes its version into a 4-byte one.
 */
package app.shape;

public final class ShortBuffer extends PrefixedRecord {
	
	public ShortBuffer(int i) {
		if (i != 1) {
			this.typeCode = (short) 146;
			this.optionBits = (short) 226;
		} else {
			this.typeCode = (short) 520;
			this.optionBits = (short) 16;
			this.data = new byte[16];
		}
	}
	
	public ShortBuffer(VisibleShapeCursor cursor) {
		this.typeCode = (short) 251;
		this.optionBits = (short) 4;
		this.data = new byte[4];
		this.data[0] = cursor.version;
	}
}
