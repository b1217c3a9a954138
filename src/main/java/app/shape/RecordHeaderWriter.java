/*
 * Builds binary record 421 in a 38-byte buffer from a ViewSpec. It writes fixed header values,
 * then the spec's type, height and width, and the spec's target from offset 22 on.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class RecordHeaderWriter extends BinaryRecord {

	public ViewSpec source;

	public RecordHeaderWriter(ViewSpec source) {
		this.source = source;
		// record type id
		this.recordId = 421;
		byte[] b = this.data = new byte[38];
		int i = source.type;
		System.arraycopy(DocUtils.intToBytes(0), 0, b, 0, 4);
		System.arraycopy(DocUtils.intToBytes(0), 0, b, 4, 4);
		// Only 2 bytes of the intToBytes result are copied at offsets 8, 10 and 12, so type
		// occupies just two bytes of the record.
		System.arraycopy(DocUtils.intToBytes(12), 0, b, 8, 2);
		System.arraycopy(DocUtils.intToBytes(0), 0, b, 10, 2);
		System.arraycopy(DocUtils.intToBytes(i), 0, b, 12, 2);
		System.arraycopy(DocUtils.intToBytes(source.height), 0, this.data, 14, 4);
		System.arraycopy(DocUtils.intToBytes(source.width), 0, this.data, 18, 4);
		OfficeMathUtil.writeRecord(22, source.target, this.data);
	}
}
