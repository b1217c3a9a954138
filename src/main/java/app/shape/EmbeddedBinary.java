/*
 * Holds a byte array and the count of its bytes to store, and writes them as a single archive
 * entry named by the inherited name.
 */
package app.shape;

import app.archive.ZipWriter;
import app.archive.ZipEntryInfo;
import app.io.ByteStream;
import app.util.StringUtil2;

public final class EmbeddedBinary extends AbstractDrawingTask {

	public byte[] data;
	public int length;


	@Override
	public final void writeTo(ZipWriter archive) {
		writeEntry(archive, this.name, data, this.length);
	}

	public static void writeEntry(ZipWriter w, String absolutePath, byte[] data, int dataLength) {
		// The entry's owner is stamped with the current date before the entry is put, then only
		// the first dataLength bytes are written.
		ZipEntryInfo entry = w.createEntry(absolutePath);
		entry.owner = DateValue.now();
		w.putEntry(entry);
		w.write(data, 0, dataLength);
		w.flush();
	}
  
	public EmbeddedBinary(ByteStream data) {
		this.data = StringUtil2.readAll(data,false);
		this.length = this.data.length;
	}

	public EmbeddedBinary(byte[] bytes) {
		this.data = bytes;
		// A null array gives length 0.
		this.length = data==null?0:data.length;
	}

}
