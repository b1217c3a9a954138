package app.shape;

import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;

/**
 * View of one chart or sheet text element. It keeps a fixed base rectangle and a derived one, plus
 * a cached font and text colour.
 */
public final class Widget2 extends SheetViewBase2 {
	public DocumentView context;
	public ChartFill box;
	public LineShape2 scrollPane;
	public boolean stale;
	public IntRect baseBounds = IntRect.zero();
	public Object owner = null;
	public boolean mirrored = true;
	public boolean disposed = false;

	public Widget2(DocumentView context, Object owner, int viewMode, int tag) {
		this.context = context;
		this.box = new ChartFill(context, owner, viewMode);
		this.scrollPane = new LineShape2(context, tag);
		// The colour stays derived in getLayout until setLayout stores one and clears this flag.
		this.stale = true;
		this.borderModel = ((ExportAdapter)context.dataModel.extra).colorFor("dk1");
		this.bounds = this.frame;
		this.baseBounds = IntRect.zero();
		this.owner = owner;
		this.viewMode = viewMode;
		this.selectionModel = new InputState();
	}

	/**
	 * This only acts once. The finalizer passes false, so only dispose releases the box.
	 */
	public void markDisposed(boolean finalized) {
		if (!disposed) {
			if (finalized) {
				if (zoomLevel != null) {
					zoomLevel.getClass();
				}
				if (box != null) {
					box.markDisposed(true);
				}
			}
			disposed = true;
		}
	}

	@Override
	public int getViewportWidth() {
		// Modes 1, 8, 9, 10, 12, 13 and 16 scale against a fixed 4000 units. The other modes
		// return 0.
		switch (viewMode) {
			case 1:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 16:
				return 4000;
			default:
				return 0;
		}
	}

	@Override
	public int getViewportHeight() {
		switch (viewMode) {
			case 1:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 16:
				return context.getContentBounds().width;
			default:
				return frozenColumns;
		}
	}

	@Override
	public int getViewportHeightOf() {
		switch (viewMode) {
			case 1:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 16:
				return context.getContentBounds().height;
			default:
				return frozenRows;
		}
	}

	public void pushBoundsToViews() {
		// Nothing is drawn while the page size is empty.
		if (!this.isEmptyPageSize()) {
			box.drawRect(new Rect2(frame.x, frame.y, frame.width, frame.height));
			scrollPane.drawCurve(new Rect2(frame.x, frame.y, frame.width, frame.height));
		}
	}

	/**
	 * Maps bounds into the 4000-unit space, with a separate ratio for each axis. Adding 0.5 before
	 * the cast rounds half up for non-negative values. For example, a content width of 800 and x =
	 * 100 give 100 * 4000 / 800 + 0.5, so x = 500.
	 */
	public IntRect computeScaledBounds() {
		if (manualSize || viewMode == 1) {
			int chartShape = 14;
			layout();
			IntRect pt = new IntRect(frame.x, frame.y, frame.width, frame.height);
			if (viewMode == 12) {
				chartShape = (owner instanceof ShapeNode3 ? (ShapeNode3)owner : ((ShapeNode)owner).frame.styleOwner).childCount;
			}
			// For chart shape 6 the axes swap: x is derived from y.
			if (viewMode == 12) {
				if (chartShape == 6) {
					pt.x = (int)(pt.y * (double)getViewportWidth() / (double)getViewportHeightOf() + 0.5);
				} else {
					pt.x = (int)(pt.x * (double)getViewportWidth() / (double)getViewportHeight() + 0.5);
				}
			} else {
				pt.x = (int)(pt.x * (double)getViewportWidth() / (double)getViewportHeight() + 0.5);
			}
			int r = MathUtil.roundingScale;
			// Here y is derived from the original x, read from the frame, since pt.x has already
			// been scaled above.
			if (viewMode == 12 && chartShape == 6) {
				pt.y = (int)(frame.x * (double)getViewportWidth() / (double)getViewportHeight() + 0.5);
			} else {
				pt.y = (int)(pt.y * (double)getViewportWidth() / (double)getViewportHeightOf() + 0.5);
			}
			pt.width = (int)(pt.width * (double)getViewportWidth() / (double)getViewportHeight() + 0.5);
			pt.height = (int)(pt.height * (double)getViewportWidth() / (double)getViewportHeightOf() + 0.5);
			return pt;
		}
		return getBounds();
	}

	public IntRect computeViewBounds() {
		// Same scaling as computeScaledBounds, but always taken from baseBounds.
		IntRect pt = new IntRect(baseBounds.x, baseBounds.y, baseBounds.width, baseBounds.height);
		pt.x = (int)(pt.x * (double)getViewportWidth() / (double)getViewportHeight() + 0.5);
		int i = MathUtil.roundingScale;
		pt.y = (int)(pt.y * (double)getViewportWidth() / (double)getViewportHeightOf() + 0.5);
		pt.width = (int)(pt.width * (double)getViewportWidth() / (double)getViewportHeight() + 0.5);
		pt.height = (int)(pt.height * (double)getViewportWidth() / (double)getViewportHeightOf() + 0.5);
		return pt;
	}

	@Override
	public void layout() {
		int chartShape = 14;
		// Every call restarts from baseBounds, so offsets never pile up across calls.
		frame.x = baseBounds.x;
		frame.y = baseBounds.y;
		frame.width = baseBounds.width;
		frame.height = baseBounds.height;
		if (viewMode == 12) {
			chartShape = (owner instanceof ShapeNode3 ? (ShapeNode3)owner : ((ShapeNode)owner).frame.styleOwner).childCount;
		}
		if (!horizontalDone) {
			if (viewMode != 10) {
				if (viewMode == 12) {
					Size2 granularity = this.getScaledSize();
					frame.width = granularity.width;
					frame.height = granularity.height;
					ShapeNode cs = (ShapeNode)owner;
					cs.initAuxiliary();
					ReportCell aux = cs.auxiliary;
					// Group index 2 shrinks the size, for example from 1000 x 500 to 730 x 360.
					// The result is written back to the auxiliary's border style.
					if (aux.groupIndex == 2) {
						frame.width = (int)(frame.width * 0.73);
						frame.height = (int)(frame.height * 0.72);
					}
					aux.borderStyle.x = frame.width;
					aux.borderStyle.y = frame.height;
				}
			} else {
				Size2 granularity = this.getScaledSize();
				frame.width = granularity.width;
				frame.height = granularity.height;
			}
		}
		if (horizontalFixed) {
			;
		} else if (viewMode == 12 && !fixedSize
				|| viewMode == 16 && !fixedSize
				|| viewMode == 8 && !fixedSize
				|| viewMode == 9 && !fixedSize) {
			boolean legacy = true;
			ObjectState state = null;
			if (viewMode == 12) {
				ShapeNode cs = (ShapeNode)owner;
				cs.initAuxiliary();
				state = cs.auxiliary.details;
				// For chart shapes 6, 7 and 9, the offset is applied only when a state exists with
				// a format version other than 2007. Otherwise the base position stays.
				legacy = (chartShape != 6 && chartShape != 7 && chartShape != 9)
					|| state != null && state.compatLevel != 2007;
			}
			if (legacy) {
				int ox = frame.x;
				// With bit one set, the scaled offset is an absolute x. Shape 6 that is not
				// mirrored subtracts the offset.
				if (state != null && state.hasBitOne()) {
					ox = this.getScaledOffsetX();
				} else if (chartShape == 6 && viewMode == 12 && !mirrored) {
					ox = frame.x - this.getScaledOffsetX();
				} else {
					ox = frame.x + this.getScaledOffsetX();
				}
				// The clamp keeps x at 0 or more, then pulls the right edge back to the content
				// width. The overflow test uses ox, not the clamped x. If the width exceeds the
				// content width, x can end up negative.
				frame.x = ox < 0 ? 0 : ox;
				if (ox + frame.width > context.contentWidth()) {
					frame.x = context.contentWidth() - frame.width;
				}
				// Only this branch latches horizontalDone, so later calls skip resizing.
				horizontalDone = true;
			}
		} else if (viewMode != 1) {
			int ox = this.getScaledOffsetX();
			frame.x = ox < 0 ? 0 : ox;
			if (ox + frame.width > context.contentWidth()) {
				frame.x = context.contentWidth() - frame.width;
			}
		}
		if (verticalDone) {
			;
		} else if (viewMode == 12 && !fixedSize
				|| viewMode == 16 && !fixedSize
				|| viewMode == 8 && !fixedSize
				|| viewMode == 9 && !fixedSize) {
			boolean legacy = true;
			ObjectState state = null;
			if (viewMode == 12) {
				ShapeNode cs = (ShapeNode)owner;
				cs.initAuxiliary();
				state = cs.auxiliary.details;
				legacy = (chartShape != 6 && chartShape != 7 && chartShape != 9)
					|| state != null && state.compatLevel != 2007;
			}
			if (!legacy) {
				;
			} else {
				int oy = frame.y;
				if (state != null && state.hasBitTwo()) {
					oy = this.getScaledOffsetY();
				} else {
					oy = frame.y + this.getScaledOffsetY();
				}
				// The vertical clamp is the same as the horizontal one, but it measures against
				// the view height.
				frame.y = oy < 0 ? 0 : oy;
				if (frame.y + frame.height > context.getViewHeight()) {
					frame.y = context.getViewHeight() - frame.height;
				}
			}
		} else if (viewMode != 1) {
			int oy = this.getScaledOffsetY();
			frame.y = oy < 0 ? 0 : oy;
			if (frame.y + frame.height > context.getViewHeight()) {
				frame.y = context.getViewHeight() - frame.height;
			}
		}
	}

	public ChartFill getBox() { return box; }
	public LineShape2 getScrollPane() { return scrollPane; }
	@Override public PageSize getContext() { return context; }
	@Override public ChartElement getScrollBar() { return scrollPane; }
	@Override public void dispose() { markDisposed(true); }
	@Override public ChartStepper getCanvas() { return box; }
	@Override public void setLayout(Color2 layout) { stale = false; borderModel = layout; }
	@Override public void finalize() { markDisposed(false); }

	@Override public Font getPosition() {
		Font font = getRect();
		if (!selectionModel.superscript && !selectionModel.subscript) {
			return font;
		}
		// Raised or lowered text is drawn smaller
		return new Font(font.name, font.getSize() * 0.7F, font.getStyle());
	}

	@Override public void setPosition(Font position) { zoomLevel = position; }

	@Override public Color2 getLayout() {
		if (stale) {
			// In chart mode the colour comes from the matching chart part's format. An automatic
			// colour falls through to the theme key below.
			if (context.isChartMode()) {
				// Take the text color from the chart part's own format when it sets one
				Chart chart = context.eventListener;
				Workbook2 theme = chart.parentSheet.workbook.book;
				CellStyle format;
				switch (viewMode) {
					case 8:
						format = chart.getPivotSettings().getStyleG().getFormat();
						break;
					case 9:
						format = chart.getPivotSettings().getStyleE().getFormat();
						break;
					case 10:
						format = chart.getPivotSettings().getStyleF().getFormat();
						break;
					case 11: {
						StyleHolder parts = chart.getPivotSettings();
						if (parts.cachedStyle == null) {
							// The data label part is created on first use, so mode 11 always has a
							// format.
							parts.cachedStyle = new StyleBox(parts.context);
						}
						format = parts.cachedStyle.getFormat();
						break;
					}
					case 12:
						format = chart.getPivotSettings().getStyleD().getFormat();
						break;
					case 16:
						format = chart.getPivotSettings().getStyleA().getFormat();
						break;
					default:
						format = null;
						break;
				}
				Color2 color;
				if (format != null) {
					color = format.color.resolveWith(theme, chart);
				} else {
					color = new Color2();
				}
				if (!color.hasAlpha) {
					return color;
				}
			}
			// Chart styles above 40 use "lt1" instead of "dk1".
			String key = context.dpi > 40 ? "lt1" : "dk1";
			return ((ExportAdapter)context.dataModel.extra).colorFor(key);
		}
		return borderModel;
	}

	/**
	 * The font is built once and cached in zoomLevel until setPosition replaces it.
	 */
	@Override public Font getRect() {
		if (zoomLevel == null) {
			if (viewMode == 0) {
				zoomLevel = MathUtil.createFont(10.0F, "Calibri", 0);
			} else {
				Font base = context.getPageBounds();
				Font font;
				if (viewMode == 8) {
					// Modes 8 and 9 set style bit 1, and mode 8 also scales the size by 1.2.
					int style = base.getStyle() | 1;
					String family = base.family.name;
					float size = base.getSize() * 1.2F;
					font = MathUtil.createFont(size, family, style);
				} else if (viewMode == 9) {
					int style = base.getStyle() | 1;
					String family = base.family.name;
					float size = base.getSize();
					font = MathUtil.createFont(size, family, style);
				} else {
					String family = base.family.name;
					font = MathUtil.createFont(base.getSize(), family, base.getStyle());
				}
				zoomLevel = font;
				if (!context.isChartMode()) {
					// Outside chart mode this also fixes the colour to the default shape's, which
					// clears stale.
					setLayout(context.mainPane.getLayout());
				}
			}
		}
		return zoomLevel;
	}

	/** Set once syncBounds has placed the frame horizontally (or vertically), so later calls keep it. */
	public boolean horizontalDone;
	public boolean verticalDone;
	/** The horizontal position is fixed and syncBounds leaves it. */
	public boolean horizontalFixed;
	/** The size is fixed: syncBounds does not take the offsets of the auto-placed modes. */
	public boolean fixedSize;
	/** The frame has a size of its own, so computeScaledBounds scales the synced frame. */
	public boolean manualSize;

	/** The laid-out bounds: the frame itself, which layout places. */
	public IntRect bounds;

	/** The text colour (FontSlot's name for getLayout). */
	public Color2 getForeground() {
		return getLayout();
	}

	/** DocumentView's name for markDisposed. */
	public void release(boolean disposing) {
		markDisposed(disposing);
	}


	/** The height of the frame's own bounds (the axis placers set it above or left of a line by these sizes). */
	public int measureHeight() {
		return baseBounds.height;
	}

	/* The chart layout copy-back's names (CommentShape): the placed bounds scaled to the view, and the laid-out frame in 4000ths. */
	public IntRect getPlotBounds() {
		return computeViewBounds();
	}

	public IntRect getContentBounds() {
		return computeScaledBounds();
	}
	/** LayoutHelper's name for layout: places the frame (bounds) from the base bounds and offsets. */
	public void updateLayout() {
		layout();
	}

	/** The frame's custom position in 4000ths of the chart area (the hidden width and height). */
	public int getRelativeX() {
		return getHiddenWidth();
	}

	public int getRelativeY() {
		return getHiddenHeight();
	}

	/** The frame's custom position in pixels: the 4000ths scaled to the viewport. */
	public int getAbsoluteX() {
		return getScaledOffsetX();
	}

	public int getAbsoluteY() {
		return getScaledOffsetY();
	}

	/** Readies the frame's border and fill styles before it is laid out and drawn, as DocumentView readies its main pane. */
	public void validate() {
		scrollPane.validate();
		box.initStyle();
	}

	/**
	 * DocumentView.init's first pass over the new main pane (after its stroke width is set): the
	 * line and the fill take their theme defaults now (validate: the line colour, the style's fill),
	 * so that an explicit fill set right after replaces the default and an automatic one keeps it.
	 * Weaker reading: the defaults otherwise resolve lazily on first draw.
	 */
	public void applyDefaults() {
		validate();
	}
}
