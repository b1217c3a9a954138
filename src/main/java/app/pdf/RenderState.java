/*
 * Mutable drawing state that ObjectTable stores: seek and position read and write the offset used
 * as its key. It defaults to scale 1, black and visible.
 */
package app.pdf;

import app.chart.geom.Canvas;
import app.shape.Color2;

public final class RenderState
		implements SeekableSource {
	public int flags;
	public float scale;
	public Color2 style;
	public int lastOp;
	public long offset;
	public Canvas font;
	public int visible;


	public RenderState() {
		this.flags = 0;
		this.scale = 1.0f;
		this.style = Color2.black();
		this.lastOp = 0;
		this.visible = 1;
	}

	@Override
	public void seek(long position) {
		this.offset = position;
	}

	public void updateVisible() {
		// Only the low four bits count: flags 0x25 gives 5 and hides the state. Nothing here sets
		// visible back to 1.
		if ((this.flags & 0xF) == 5) {
			this.visible = 0;
		}
	}

	@Override
	public int read() {
		// Always 2, whatever the state.
		return 2;
	}

	@Override
	public long position() {
		return this.offset;
	}
}
