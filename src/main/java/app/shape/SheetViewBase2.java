package app.shape;

import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;
import app.chart.SeriesLayout;
import app.core.Disposable;

public class SheetViewBase2 implements Disposable {
	public int viewMode;
	public int scrollX;
	public int scrollY;
	public int columnWidth;
	public int rowHeight;
	public int frozenRows;
	public int frozenColumns;
	public boolean columnWidthAuto;
	public boolean rowHeightAuto;
	public Color2 borderModel;
	public CellStyle cellStyle;
	public Font zoomLevel;
	public IntRect frame;
	public boolean dirty;
	public boolean autoFit;
	public boolean gridVisible;
	public InputState selectionModel;

	public SheetViewBase2() {
		this.scrollY = this.scrollX = this.rowHeight = this.columnWidth = 0;
		this.columnWidthAuto = this.rowHeightAuto = this.dirty = this.autoFit = this.gridVisible = true;
		this.frame = IntRect.zero();
	}

	/**
	 * ensureLayout runs first so the frame is current; a zero or negative side counts as empty.
	 */
	public final boolean isEmptyPageSize() {
		this.layout();
		return this.frame.width <= 0 || this.frame.height <= 0;
	}

	public final float measureWidth() {
		return (int) Math.ceil(this.getRect().getPixelSize());
	}

	// In view modes 1 and 10 the values are clamped to 4000 units
	public int getVisibleWidth() {
		if(this.viewMode != 1
				&& this.viewMode != 10) {
			return this.scrollX;
		} else if (!this.dirty) {
			if(this.scrollX == '\u0fa0') {
				return this.scrollX;
			} else if (this.scrollX <= '\u0fa0'
					&& this.columnWidth <= '\u0fa0') {
				// Keeps hidden plus visible width at 4000 or below: hidden 1000 with scrollX 3500
				// returns 3000.
				return this.getHiddenWidth()
						+ this.scrollX > '\u0fa0' ? '\u0fa0'
						- this.getHiddenWidth() : this.scrollX;
			} else {
				return '\u0fa0'
						- this.getViewportWidth() * 26
								/ this.getViewportHeight();
			}
		} else {
			return this.scrollX;
		}
	}

	/**
	 * Same rules as getVisibleWidth applied to rows, using getViewportHeightOf as the divisor.
	 */
	public int getVisibleHeight() {
		if(this.viewMode != 1
				&& this.viewMode != 10) {
			return this.scrollY;
		} else if (!this.dirty) {
			if(this.scrollY == '\u0fa0') {
				return this.scrollY;
			} else if (this.scrollY <= '\u0fa0'
					&& this.rowHeight <= '\u0fa0') {
				return this.getHiddenHeight()
						+ this.scrollY > '\u0fa0' ? '\u0fa0'
						- this.getHiddenHeight() : this.scrollY;
			} else {
				return '\u0fa0'
						- this.getViewportWidth() * 26
								/ this.getViewportHeightOf();
			}
		} else {
			return this.scrollY;
		}
	}

	public Font getPosition() {
		throw null;
	}

	/**
	 * Scales by viewport height over width and rounds half up: 101 * 3 / 4 = 75.75, which gives
	 * 76.
	 */
	public final int getScaledWidth() {
		return (int) ((float) this.getVisibleWidth()
				* this.getViewportHeight()
				/ this.getViewportWidth() + 0.5D);
	}

	public final int getScaledHeight() {
		return (int) ((float) this.getVisibleHeight()
				* this.getViewportHeightOf()
				/ this.getViewportWidth() + 0.5D);
	}

	public final int getScaledOffsetX() {
		return (int) ((float) this.getHiddenWidth()
				* this.getViewportHeight()
				/ this.getViewportWidth() + 0.5D);
	}

	public final int getScaledOffsetY() {
		return (int) ((float) this.getHiddenHeight()
				* this.getViewportHeightOf()
				/ this.getViewportWidth() + 0.5D);
	}

	public Color2 getLayout() {
		throw null;
	}

	public final Size2 getScaledSize() {
		return new Size2(this.getScaledWidth(),
				this.getScaledHeight());
	}

	public final IntRect getBounds() {
		return new IntRect(this.columnWidth, this.rowHeight,
				this.scrollX, this.scrollY);
	}

	public void layout() {
		throw null;
	}

	/**
	 * An explicit width switches off automatic column width.
	 */
	public void setColumnWidth(int width) {
		this.columnWidth = width;
		this.columnWidthAuto = false;
	}

	public Font getRect() {
		throw null;
	}

	@Override
	public void dispose() {
		throw null;
	}

	public ChartStepper getCanvas() {
		throw null;
	}

	public void setRowHeight(int height) {
		this.rowHeight = height;
		this.rowHeightAuto = false;
	}

	public void setLayout(Color2 layout) {
		throw null;
	}

	public final void disposeAll() {
		this.getCanvas().advance();
		this.getScrollBar().render();
		this.borderModel = SeriesLayout
				.toGrayscale(this.borderModel);
	}

	public void setScrollX(int x) {
		this.scrollX = x;
		this.dirty = false;
	}

	public PageSize getContext() {
		throw null;
	}

	public int getViewportHeightOf() {
		throw null;
	}

	/**
	 * In modes 1 and 10 this is 0 at exactly 4000, 13 times the viewport ratio above 4000, and
	 * otherwise columnWidth, with negatives floored to 0.
	 */
	public int getHiddenWidth() {
		if(this.viewMode != 1
				&& this.viewMode != 10) {
			return this.columnWidth;
		} else if (this.scrollX == '\u0fa0') {
			return 0;
		} else if (this.scrollX > '\u0fa0') {
			return 13
					* this.getViewportWidth()
					/ this.getViewportHeight();
		} else {
			return this.columnWidth >= 0 ? this.columnWidth
					: 0;
		}
	}

	public void setPosition(Font position) {
		throw null;
	}

	public void setScrollY(int y) {
		this.scrollY = y;
		this.dirty = false;
	}

	public int getHiddenHeight() {
		if(this.viewMode != 1
				&& this.viewMode != 10) {
			return this.rowHeight;
		} else if (this.scrollY == '\u0fa0') {
			return 0;
		} else if (this.scrollY > '\u0fa0') {
			return 13
					* this.getViewportWidth()
					/ this.getViewportHeightOf();
		} else {
			return this.rowHeight >= 0 ? this.rowHeight
					: 0;
		}
	}

	public ChartElement getScrollBar() {
		throw null;
	}

	public int getViewportWidth() {
		throw null;
	}

	public int getViewportHeight() {
		throw null;
	}

	/**
	 * After this, visible width and height return raw scroll values until the next setScrollX or
	 * setScrollY.
	 */
	public final void markDirty(boolean value) {
		this.dirty = true;
	}

	public final boolean isDirty() {
		return this.dirty;
	}

	public final InputState getSelection() {
		return this.selectionModel;
	}

	/**
	 * The font the text is drawn with, as getPosition gives it.
	 */
	public final Font getFont() {
		return this.getPosition();
	}

	/*
	 * The names the DocumentView family uses: width and height are the scroll extents
	 * (DocumentPage sets them through setScrollX/setScrollY), the fill is the text colour (setLayout), and a
	 * refresh (update, invalidate, reset in other callers) turns fill, line and colour to their
	 * grayscale forms.
	 */
	public final void setWidth(int width) {
		setScrollX(width);
	}

	public final void setHeight(int height) {
		setScrollY(height);
	}

	public final int getWidth() {
		return getVisibleWidth();
	}

	public final int getHeight() {
		return getVisibleHeight();
	}

	public final void setFill(Color2 fill) {
		setLayout(fill);
	}

	public final void refresh() {
		disposeAll();
	}

	public final void update() {
		disposeAll();
	}

	public final void invalidate() {
		disposeAll();
	}

	public final void reset() {
		disposeAll();
	}

	/*
	 * ChartConverter's names for the frame's position and size: x is the hidden width
	 * (columnWidth), y the hidden height (rowHeight), width and height the scroll extents.
	 */
	public final void c(int x) {
		setColumnWidth(x);
	}

	public final void f(int y) {
		setRowHeight(y);
	}

	public final void j(int width) {
		setScrollX(width);
	}

	public final void p(int height) {
		setScrollY(height);
	}

	/* ChartConverter's names for the frame's fill, line and text colour. */
	public final ChartStepper e() {
		return getCanvas();
	}

	public final ChartElement s() {
		return getScrollBar();
	}

	public final void f0(Color2 color) {
		setLayout(color);
	}

	/* ChartConverter's names for the text font and the text colour. */
	public final Font A() {
		return getFont();
	}

	public final void n0(Font font) {
		setPosition(font);
	}

	public final Color2 J() {
		return getLayout();
	}

	/** The text colour as legend entries read it from their legend's frame (ShapeProxy): getLayout. */
	public Color2 getColor() {
		return getLayout();
	}

	/**
	 * The axis-suppressed flag of a chart view: when set, the axis titles (SeriesLayout) and the
	 * axis labels (AxisRenderer) are not drawn. Nothing read from a file sets it yet.
	 */
	public boolean active;

	public final boolean isActive() {
		return this.active;
	}
}
