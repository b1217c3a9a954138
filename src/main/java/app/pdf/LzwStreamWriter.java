package app.pdf;

import app.io.ByteStream;

import java.util.HashMap;

/**
 * The LZWDecode encoder (with the default EarlyChange 1): codes of 9 to 12 bits, a clear-table code first and
 * whenever the table fills, and the end-of-data code on close().
 */
public final class LzwStreamWriter extends StreamWriter {
	private static final int CLEAR = 256;
	private static final int EOD = 257;
	private final HashMap<Integer, Integer> table = new HashMap<>();
	private int nextCode;
	private int emitted;
	private int prefix = -1;
	private int bits;
	private int bitCount;

	public LzwStreamWriter(ByteStream out) {
		super(out);
		clear();
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		for (int i = offset; i < offset + count; i++) {
			int b = buffer[i] & 0xFF;
			if (this.prefix < 0) {
				this.prefix = b;
				continue;
			}
			Integer code = this.table.get((this.prefix << 8) | b);
			if (code != null) {
				this.prefix = code;
				continue;
			}
			emit(this.prefix);
			this.table.put((this.prefix << 8) | b, this.nextCode++);
			this.prefix = b;
			if (this.nextCode >= 4094) {
				clear();
			}
		}
	}

	@Override
	public void close() {
		if (this.prefix >= 0) {
			emit(this.prefix);
			this.prefix = -1;
		}
		emit(EOD);
		if (this.bitCount > 0) {
			this.out.writeByte((byte) (this.bits << (8 - this.bitCount)));
			this.bitCount = 0;
		}
	}

	private void clear() {
		emit(CLEAR);
		this.table.clear();
		this.nextCode = 258;
		this.emitted = 0;
	}

	/** Writes a code in the width the decoder reads it: its table has 257 + the codes since the clear. */
	private void emit(int code) {
		int size = 257 + this.emitted;
		int width = size >= 2047 ? 12 : size >= 1023 ? 11 : size >= 511 ? 10 : 9;
		this.bits = (this.bits << width) | code;
		this.bitCount += width;
		while (this.bitCount >= 8) {
			this.bitCount -= 8;
			this.out.writeByte((byte) (this.bits >>> this.bitCount));
		}
		this.bits &= (1 << this.bitCount) - 1;
		this.emitted++;
	}
}
