package app.shape;

/**
 * Formatting state of one chart object. cellStyle is either owned or borrowed from the sheet list
 * through linkedIndex, where -1 means no link.
 */
public class ObjectState {
	public RunProperties runProps;
	public ColorStyle colorStyle;
	public CellStyle cellStyle;
	public boolean flagH;
	public Rect2 rect;
	public ViewNode viewNode;
	public byte[] frameData;
	public byte[] styleData;
	public byte[] layoutData;
	public byte[] extraData;
	public byte[] textData;
	public byte flags;
	public int dataIndex;
	public int altIndex;
	public int offsetX;
	public int offsetY;
	public int rectLeft;
	public int rectTop;
	public int rectRight;
	public int rectBottom;
	public int padLeft;
	public int padTop;
	public int padBottom;
	public int padRight;
	public int count;
	public SizeSpec sizeSpec;
	public boolean enabled;
	public boolean active;
	public boolean dirty;
	public boolean modified;
	public boolean rectSet;
	public int linkedIndex;
	public boolean defaultFlag;
	public int mode;
	public boolean flagG;
	public boolean flagI;
	public int counter;
	public Chart chart;

	public ObjectState(Chart p_) {
		this.sizeSpec = null;
		this.enabled = true;
		this.active = true;
		this.dirty = false;
		this.modified = false;
		this.rectSet = false;
		this.linkedIndex = -1;
		this.defaultFlag = true;
		this.mode = 0;
		this.flagG = true;
		this.flagI = true;
		this.counter = 0;
		this.chart = p_;
	}

	/**
	 * Deep-copies colors, runs, cell style, rect and view node. sizeSpec and the byte arrays are
	 * shared by reference.
	 */
	public final void copyFrom(ObjectState other, SheetMapper context) {
		this.flagI = other.flagI;
		ColorStyle sourceColors = other.colorStyle;
		// Cleared first so that ensureColorStyle builds a fresh object instead of reusing this
		// one's.
		this.colorStyle = null;
		if (sourceColors != null) {
			this.ensureColorStyle().copyFrom(other.colorStyle, context);
		}

		RunProperties sourceRuns = other.runProps;
		this.runProps = null;
		if (sourceRuns != null) {
			this.ensureRunProps().copyFrom(other.runProps);
		}

		this.defaultFlag = other.defaultFlag;
		this.mode = other.mode;
		// The link is dropped unless other has no own style and the context keeps references.
		this.linkedIndex = -1;
		CellStyle sourceStyle = other.cellStyle;

		if (sourceStyle != null || other.linkedIndex != -1) {
			boolean copyStyle;
			// without an own style the link itself may be kept
			if (sourceStyle == null && (context.keepsReferences() || context.keepsSharedReferences())) {
				this.linkedIndex = other.linkedIndex;
				this.cellStyle = null;
				copyStyle = false;
			} else {
				copyStyle = other.chartData() != null;
			}

			if (copyStyle) {
				this.cellStyle = new ThemeFontRun(this.chart.workbook, this);
				// chartData resolves a linked style too, so a borrowed style becomes an owned
				// ThemeFontRun here.
				CellStyle resolved = other.chartData();
				this.cellStyle.copyFrom(resolved, context);
				BoundsState points = other.chartPoints();

				// The bounds are copied only when other.defaultFlag is set.
				if (points != null && other.defaultFlag) {
					BoundsState copy = new BoundsState(0, this.chart, false);
					copy.copyFrom(points);
					this.cellStyle.bounds = copy;
				}
			}
		}

		this.padBottom = other.padBottom;
		this.padRight = other.padRight;
		this.padLeft = other.padLeft;
		this.padTop = other.padTop;
		this.enabled = other.enabled;
		this.active = other.active;
		this.flagG = other.flagG;
		this.flagH = other.flagH;
		this.flags = other.flags;
		this.rectLeft = other.rectLeft;
		this.rectTop = other.rectTop;
		this.rectRight = other.rectRight;
		this.rectBottom = other.rectBottom;
		this.rectSet = other.rectSet;
		this.dataIndex = other.dataIndex;
		this.altIndex = other.altIndex;
		this.offsetX = other.offsetX;
		this.offsetY = other.offsetY;
		this.modified = other.modified;
		this.dirty = other.dirty;

		if (other.rect != null) {
			Rect2 copy = new Rect2(1);
			this.rect = copy;
			Rect2 source = other.rect;
			copy.left = source.left;
			copy.top = source.top;
			copy.right = source.right;
			copy.bottom = source.bottom;
		}

		if (other.viewNode != null) {
			(this.viewNode = new ViewNode(this.chart, this, 11)).applyFrom(other.viewNode, context);
		}

		this.sizeSpec = other.sizeSpec;
		this.count = other.count;
		this.styleData = other.styleData;
		this.frameData = other.frameData;
		this.layoutData = other.layoutData;
		this.extraData = other.extraData;
		this.textData = other.textData;
	}

	/**
	 * Builds the owned style lazily, at size 10 and labelled with the default style name when one
	 * is found. Later calls return the same object.
	 */
	public CellStyle buildChart() {
		if (this.cellStyle == null) {
			String name = this.chart.getFontStyle()
				.fonts.lookup(this.chart.workbook.book.settings.fontName, false);
			CellStyle created = new ThemeFontRun(this.chart.workbook, this.chart);
			this.cellStyle = created;

			if (name != null) {
				created.fontName = name;
			}

			created.setSize(10.0);

			if (this.linkedIndex != -1) {
				CellStyle linked = this.chart.workbook.fontTable.getStyleAt(this.linkedIndex);
				// The shared linked style gets this chart as owner before it is copied.
				linked.parent = this.chart;
				this.cellStyle.copyFrom(linked, null);
				this.cellStyle.resolve();
				BoundsState group = this.chart.findGroupByIndex(this.linkedIndex);

				if (group != null) {
					BoundsState newState = new BoundsState(0, group.owner, false);
					newState.copyFrom(group);
					this.cellStyle.bounds = newState;
				}
			} else {
				// Returns before the axis layout base is applied.
				if (this.chart.workbook.book.settings.isExtendedFormat() && this.isSpecial()) {
					return this.cellStyle;
				}

				CellStyle base = this.chart.axisLayout.build();
				this.cellStyle.copyFrom(base, null);

				if (this.isDefaultEnabled()) {
					this.cellStyle.bounds = new BoundsState(10, this.chart, true);
				}
			}
		}

		return this.cellStyle;
	}

	/**
	 * Answers without building anything. True for an owned style, or for a link that resolves to a
	 * sheet.
	 */
	public final boolean hasChart() {
		if (this.cellStyle != null) {
			return true;
		}

		if (this.linkedIndex != -1) {
			CellStyle linked = this.chart.workbook.fontTable.getStyleAt(this.linkedIndex);
			if (linked != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the owned style, or else the linked style itself, not a copy. Returns null when
	 * there is neither.
	 */
	public final CellStyle chartData() {
		CellStyle style = this.cellStyle;

		if (style == null && this.linkedIndex != -1) {
			style = this.chart.workbook.fontTable.getStyleAt(this.linkedIndex);
			if (style != null) {
				style.parent = this.chart;
			}
		}

		return style;
	}

	/**
	 * An owned style returns its attached state directly. A link yields a fresh copy on every
	 * call, or new default bounds when defaultFlag is set.
	 */
	public final BoundsState chartPoints() {
		if (this.cellStyle != null) {
			return this.cellStyle.bounds;
		}

		if (this.linkedIndex != -1) {
			BoundsState group = this.chart.findGroupByIndex(this.linkedIndex);
			if (group != null) {
				BoundsState copy = new BoundsState(0, group.owner, false);
				copy.copyFrom(group);
				return copy;
			}

			if (this.defaultFlag) {
				return new BoundsState(10, this.chart, true);
			}
		}

		return null;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public final void setFlagA(boolean p_) {
		// The byte cast keeps flags in one byte. Bit 16 is flag A.
		this.flags = (byte)(p_ ? this.flags | 16 : this.flags & -17);
	}

	public final void setPadding(int left, int top, int right, int bottom) {
		this.padLeft = left;
		this.padTop = top;
		this.padRight = right;
		this.padBottom = bottom;
	}

	public final void setBit(boolean p_) {
		this.flags = (byte)(p_ ? this.flags | 1 : this.flags & -2);
	}

	public final void setRect(int leftX, int topY, int rightX, int bottomY) {
		this.rectSet = true;
		this.rectLeft = leftX;
		this.rectTop = topY;
		this.rectRight = rightX;
		this.rectBottom = bottomY;
	}

	public final void copyPartial(ObjectState other) {
		this.flagI = other.flagI;
		ColorStyle sourceColors = other.colorStyle;
		this.colorStyle = null;
		if (sourceColors != null) {
			this.ensureColorStyle().copyFrom(other.colorStyle, null);
		}

		RunProperties sourceRuns = other.runProps;
		this.runProps = null;
		if (sourceRuns != null) {
			this.ensureRunProps().copyFrom(other.runProps);
		}

		if (other.viewNode != null) {
			(this.viewNode = new ViewNode(this.chart, this, 17)).applyFrom(other.viewNode, null);
		}
	}

	public final void setFlagB(boolean p_) {
		this.flags = (byte)(p_ ? this.flags | 2 : this.flags & -3);
	}

	public final void setFlagC(boolean p_) {
		this.flags = (byte)(p_ ? this.flags | 4 : this.flags & -5);
	}

	public final boolean hasBitOne() {
		// & 255 strips the sign extension of the byte before the test.
		return (this.flags & 255 & 1) != 0;
	}

	public final boolean hasBitTwo() {
		return (this.flags & 255 & 2) != 0;
	}

	public final void setVisibleFlag(boolean p_) {
		// Assigns flagG. Turning it off also clears flagI, while turning it on leaves flagI as it
		// was.
		if (this.flagG = p_) {
			;
		} else {
			this.flagI = false;
		}
	}

	public ColorStyle getColorStyle() {
		if (this.colorStyle == null) {
			// flagI is saved and restored so that creating the style does not change it.
			boolean saved = this.flagI;
			this.colorStyle = new ColorStyle(this.chart, this);
			this.flagI = saved;
		}

		return this.colorStyle;
	}

	public boolean isDefaultEnabled() {
		return this.defaultFlag;
	}

	public int getMode() {
		return this.mode;
	}

	public RunProperties getRunProps() {
		if (this.runProps == null) {
			// Same save and restore of flagI as for the color style.
			boolean saved = this.flagI;
			this.runProps = new RunProperties(this.chart, this);
			this.flagI = saved;
		}

		return this.runProps;
	}

	public int getPadBottom() {
		return this.padBottom;
	}

	public final ViewNode ensureViewNode() {
		if (this.viewNode == null) {
			this.viewNode = new ViewNode(this.chart, this, 17);
		}

		return this.viewNode;
	}

	public int getPadRight() {
		return this.padRight;
	}

	/**
	 * Marks the state modified and clears bit 1.
	 */
	public final void setDataIndex(int p_) {
		this.modified = true;
		this.setBit(false);
		this.dataIndex = p_;
	}

	public boolean isSpecial() {
		return false;
	}

	public final boolean hasBitSixteen() {
		return (this.flags & 255 & 16) != 0;
	}

	/**
	 * Marks the state modified and clears bit 2.
	 */
	public final void setAltIndex(int index) {
		this.modified = true;
		this.setFlagB(false);
		this.altIndex = index;
	}

	public final boolean isReady() {
		return this.enabled && this.active;
	}

	/** The kind of chart object: 1 the chart area, 2 the legend, 3 to 7 the other framed text objects. */
	public int kind;
	/** The object's size in chart units. */
	public int width;
	public int height;

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	/** The element's font, made on first use (see buildChart). */
	public final CellStyle getStyle() {
		return this.buildChart();
	}

	public final CellStyle getCellStyle() {
		return this.buildChart();
	}

	/** The element's own or linked font, or null; nothing is made. */
	public final CellStyle getStyleOrNull() {
		return this.chartData();
	}

	public final RunProperties getRunProperties() {
		return this.ensureRunProps();
	}

	public final ColorStyle ensureColorStyle() {
		return this.getColorStyle();
	}

	/* The names ChartConverter and Chart use: the font, the fill and the line. */
	public final CellStyle o() {
		return buildChart();
	}

	public final ColorStyle k() {
		return ensureColorStyle();
	}

	public final RunProperties n() {
		return ensureRunProps();
	}

	/** The anchor the element was laid out at, in pixels of the drawn chart, kept as its edges. */
	public final void setBounds(int x, int y, int width, int height) {
		Rect2 anchor = new Rect2(1);
		anchor.left = x;
		anchor.top = y;
		anchor.right = x + width;
		anchor.bottom = y + height;
		this.rect = anchor;
	}

	/* ChartConverter's names for the font as it stands (owned or linked) and its bounds state. */
	public final CellStyle x() {
		return chartData();
	}

	public final BoundsState y() {
		return chartPoints();
	}

	/* The frame's layout flags (chart frame, legend, titles, plot area). */
	/** The element follows the chart's automatic layout; false once a position or size is set by hand. */
	public boolean autoLayout = true;
	/** The frame is sized automatically (FRAME auto-size); autoPosition places it automatically. */
	public boolean autoSize = true;
	public boolean autoPosition = true;
	/** The frame keeps its x or y anchor to the chart; cleared when an explicit offset is set. */
	public boolean anchoredX;
	public boolean anchoredY;
	/** Sizing locks: fixed width, fixed height, and a locked aspect ratio. */
	public boolean fixedWidth;
	public boolean fixedHeight;
	public boolean lockAspect;
	/** Set once the element's text and size are measured, and once it is placed; cleared by any size change. */
	public boolean measured;
	public boolean laidOut;
	/** 2003 when the element has explicit bounds (boundWidth x boundHeight at setOffsetX/Y). */
	public int anchorType;
	public int boundWidth;
	public int boundHeight;

	/* What the chart's layout pass worked out, copied back into the element (CommentShape.applyLayout). */
	/** The element was placed by hand (or its placement copied back), not by the automatic layout. */
	public boolean manual;
	/** The left edge is set explicitly (the laid-out one, once copied back). */
	public boolean hasLeft;

	public final void setManual(boolean manual) {
		this.manual = manual;
	}

	/** The element's box in 4000ths of the chart: position and size, kept as its edges. */
	public final void setRelativeBounds(int x, int y, int width, int height) {
		this.setRect(x, y, x + width, y + height);
	}

	public final void setContentBounds(int x, int y, int width, int height) {
		this.setRelativeBounds(x, y, width, height);
	}

	/** The element's area (fill) and line formats under the copy-back's names: ensureColorStyle, ensureRunProps. */
	public final ColorStyle getFillStyle() {
		return this.ensureColorStyle();
	}

	public final RunProperties getTextProperties() {
		return this.ensureRunProps();
	}

	public final ColorStyle getFill() {
		return this.ensureColorStyle();
	}

	/** Marks the element's values as its own (set by hand) rather than taken from its defaults. */
	public final void markDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final void setDirty(boolean dirty) {
		this.markDirty(dirty);
	}

	/** The element has explicit bounds (anchor type 2003, boundWidth x boundHeight). */
	public final boolean hasExplicitSize() {
		return this.anchorType == 2003;
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	/** Moves the element; like a size change, its measure and layout are redone. */
	public final void setOffsetX(int x) {
		this.offsetX = x;
		this.measured = this.laidOut = false;
		this.refresh(false);
	}

	public final void setOffsetY(int y) {
		this.offsetY = y;
		this.measured = this.laidOut = false;
		this.refresh(false);
	}

	/**
	 * The element changed its size or place: the chart is laid out again on its next refresh, or at
	 * once when immediate is set.
	 */
	public void refresh(boolean immediate) {
		if (this.chart == null) {
			return;
		}
		this.chart.layoutDone = false;
		if (immediate) {
			this.chart.refreshRendering(true);
		}
	}

	/** Builds the line format lazily; subclasses that override getRunProps get theirs. */
	public final RunProperties ensureRunProps() {
		return this.getRunProps();
	}

	/** The kind of layer the element is drawn as (5 data label, 6 trendline label, 7 display units label). */
	public int layerType;
	/** Fill and placement of the element's shape. */
	public int alpha;
	public int colorIndex;
	public int pattern;
	public int fillMode;
	public boolean flipH;
	public boolean flipV;
	public int zOrder;
	public int anchorMode;

	/* The text element copiers' names for the two formats, in copyFrom's order. */
	/** The area format (ensureColorStyle). */
	public final ColorStyle getFontInfo() {
		return this.ensureColorStyle();
	}

	/** The line format (ensureRunProps). */
	public final RunProperties getAlignmentInfo() {
		return this.ensureRunProps();
	}

	/* ChartConverter's names for the element's width and height (getWidth, getHeight). */
	public final int r() {
		return getWidth();
	}

	public final int p() {
		return getHeight();
	}

	/**
	 * The element keeps the chart's automatic layout: no box was set by hand or copied back from a
	 * layout pass (setRect, setManual). Its auto size and auto position flags are kept apart.
	 */
	public final boolean isDefaultLayout() {
		return !this.rectSet && !this.manual;
	}

	/* ChartConverter's name for autoPosition. */
	public final boolean z() {
		return this.autoPosition;
	}

	/** The element writes no frame (area and line format) of its own. */
	public boolean noFormat;
	/** The element's area and line formats are the automatic ones, not set on it. */
	public boolean autoFormat = true;

	public final void setAutoFormat(boolean autoFormat) {
		this.autoFormat = autoFormat;
	}

	/** ChartConverter's name for hasChart: the element has a font of its own (owned or linked). */
	public final boolean w() {
		return this.hasChart();
	}

	/** A manual layout's size (SizeSpec: w/h in 4000ths of the chart); like a move, measure and layout are redone. */
	public void setWidth(int width) {
		this.width = width;
		this.measured = this.laidOut = false;
		this.refresh(false);
	}

	public void setHeight(int height) {
		this.height = height;
		this.measured = this.laidOut = false;
		this.refresh(false);
	}

	/** The manual width / height gives the right / bottom edge's place ("edge" mode), not a size ("factor"). */
	public boolean widthEdge;
	public boolean heightEdge;

	public final void setWidthEdge(boolean edge) {
		this.widthEdge = edge;
	}

	public final void setHeightEdge(boolean edge) {
		this.heightEdge = edge;
	}

	/** The earliest file format that holds the element's settings (2007 once a manual size is set; 0 any). */
	public int compatLevel;

	/* The chart record handlers' names for the line format (ensureRunProps) and the area format (ensureColorStyle). */
	public final RunProperties getOutline() {
		return this.ensureRunProps();
	}

	public final ColorStyle getArea() {
		return this.ensureColorStyle();
	}

	/** refresh under the legend's name: the chart is laid out again, at once when immediate is set. */
	public final void invalidate(boolean immediate) {
		this.refresh(immediate);
	}

	/** Flag bits the chart's axis layout hands on to the legend (LayerSettings takes them over when built). */
	public int extraFlags;

	/* ChartConverter's names for the two placement flags (a title's position is copied "through j or k"). */
	public final boolean h() {
		return manual;
	}

	public final boolean i() {
		return hasLeft;
	}
}
