/*
 * Wraps a byte array as a drawing node that visitors reach through visitMask, keeping a CRC32
 * checksum of the bytes taken at construction. Format detection and size decoding both run on the
 * stored bytes and are cached on first success.
 */
package app.pdf;

import java.util.HashMap;
import java.util.zip.CRC32;

import app.chart.geom.FloatPoint;
import app.chart.geom.Size3;
import app.shape.Id3TagReader;
import app.shape.ImageTypes;
import app.io.ByteSource;
import app.io.ByteStream;
import app.util.StringUtil2;

/**
 * Holds raw data bytes together with their CRC32 checksum.
 */
public final class FontDataFile
		extends DrawingNode {
	public final long checksum;
	public final FloatPoint source;
	public Id3TagReader reader;
	public int cachedHash;
	public ImageSize cachedTable;
	public Size3 style;


	public FontDataFile(FloatPoint floatPoint, Size3 baseline, byte[] dataBytes) {
		this.cachedHash = 0;
		this.cachedTable = null;
		this.source = floatPoint;
		this.style = baseline;
		// The reader owns the stream over the bytes; readBytes and getTable read through it.
		this.reader = new Id3TagReader(1);
		this.reader.data = new ByteStream(dataBytes, 0, dataBytes.length, true);
		CRC32 crc = new CRC32();
		// The checksum covers the whole array and is fixed afterwards.
		crc.update(dataBytes);
		this.checksum = crc.getValue();
	}

	@Override
	public final void accept(NodeVisitor chunkScanner) {
		chunkScanner.visitMask(this);
	}

	public final byte[] readBytes() {
		return this.reader.toBytes();
	}


	/**
	 * Detects the format of the stored bytes with {@link ImageTypes}.
	 *
	 * <p>The result is cached once it is non-zero.
	 */
	public final int computeHash() {
		if (this.cachedHash == 0) {
			ByteStream data = (ByteStream) this.reader.data;
			// Rewinds first, so detection reads from the start whatever was read before.
			data.position = 0;
			this.cachedHash = ImageTypes.detectStreamType(data);
		}
		return this.cachedHash;
	}

	public static FontDataFile fromStream(FloatPoint floatPoint, Size3 baseline, ByteSource inputStream) {
		byte[] dataBytes = StringUtil2.readAll(inputStream);
		return new FontDataFile(floatPoint, baseline, dataBytes);
	}

	public final ImageSize getTable() {
		// A null result is not cached, so decoding runs again on the next call.
		if (this.cachedTable == null) {
			this.cachedTable = ImageTypes.decodeImageSize(this.reader.toBytes());
		}
		return this.cachedTable;
	}
}
