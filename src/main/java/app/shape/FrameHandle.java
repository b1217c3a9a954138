package app.shape;

import app.chart.geom.Font;

public final class FrameHandle extends LayoutNode {
	public ZoomView owner;
	public boolean disposed = false;
	public int priority = 0x0;
	public final Color2 getState() {
		return parent;
	}
	@Override
	public final ChartOptions getContext() {
		return owner;
	}
	public FrameHandle(ZoomView owner) {
		super();
		this.owner = owner;
		// Black stays in place only until getTarget first resolves the font.
		parent = Color2.black();
		depth = 0x64;
	}
	@Override
	public final void setTarget(Font target) {
		this.target = target;
	}
	@Override
	public final Font getTarget() {
		// The font is resolved on first use. This also replaces parent with the chart style
		// colour, discarding any earlier setParent value.
		if (target == null) {
			target = MathUtil.toFont(owner.owner.getFont());
			
			parent = owner.owner.primaryView.getLayout();
		}
		return target;
	}
	@Override
	public final void setParent(Color2 parent) {
		this.parent = parent;
	}
	/**
		Marks this handle as disposed; later calls do nothing.
	*/
	public final void markDisposed(boolean release) {
		if (!this.disposed) {
			boolean shouldRelease = release;
			if (shouldRelease && this.target != null) {
				this.target.getClass();
			}
			this.disposed = true;
		}
	}
	public final int getPriority() {
		return priority;
	}
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	@Override
	public final void dispose() {
		// Disposing releases the target and finalizing does not. Either way, only the first call
		// takes effect.
		markDisposed(true);
	}
	@Override
	public final void finalize() {
		markDisposed(false);
	}

	/**
	 * The gap between the axis and its tick labels, as FontSlot.computeSize gives it for a chart
	 * view's axis: a quarter of the font's pixel size, at least 3, scaled by depth percent.
	 */
	public final int getLineGap() {
		float quarter = getTarget().getPixelSize() / 4.0F;
		if (quarter < 3.0F) {
			quarter = 3.0F;
		}
		return (int) (quarter * depth / 100.0F);
	}
}
