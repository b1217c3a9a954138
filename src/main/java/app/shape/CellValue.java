/*
 * Holds a cell's value with a kind tag. Kind 1 with a String value reads back as text, and kind 0
 * with a byte array decodes through the Unicode codec.
 */
package app.shape;

public final class CellValue {
	public BaseCell cell;
	public String text;
	public Object value;
	public boolean flagD;
	public boolean flagE;
	public int kind;
	public int index;

	public CellValue(BaseCell cell) {
		this.cell = cell;
		this.flagD = false;
		this.kind = 1;
		this.index = 0;
	}

	public final String asBytesText() {
		String result = null;

		if (this.kind == 0 && this.value != null) {
			byte[] bytes = (byte[])this.value;
			result = CharsetCodec.unicode().decode(bytes);
			if (result != null) {
				// The first decoded character is dropped from the result.
				result = result.substring(1);
			}
		}

		return result;
	}

	public final String asText() {
		return this.kind == 1 && this.value instanceof String?(String)this.value:null;
	}
}
