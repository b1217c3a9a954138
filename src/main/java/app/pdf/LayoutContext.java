/*
 * Zlib-compresses bytes into out: write hands each buffer to the deflater and drains output until
 * it wants more input; close must come last, flushing the remaining compressed bytes and releasing
 * the deflater.
 */
package app.pdf;

import app.io.ByteStream;

import java.util.zip.Deflater;

/**
 * The FlateDecode encoder: zlib-compresses what it is given into out; close() finishes the stream.
 */
public final class LayoutContext extends StreamWriter {
	private final Deflater deflater = new Deflater();
	private final byte[] chunk = new byte[4096];

	public LayoutContext(ByteStream out) {
		super(out);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		this.deflater.setInput(buffer, offset, count);
		// The deflater holds on to the caller's buffer, so it must be fully consumed before write
		// returns.
		while (!this.deflater.needsInput()) {
			drain();
		}
	}

	@Override
	public void close() {
		this.deflater.finish();
		// Output after finish can exceed one 4096-byte chunk, so drain repeats until the stream
		// ends.
		while (!this.deflater.finished()) {
			drain();
		}
		this.deflater.end();
	}

	private void drain() {
		int n = this.deflater.deflate(this.chunk);
		this.out.write(this.chunk, 0, n);
	}
}
