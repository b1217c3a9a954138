package app.shape;

import app.chart.geom.Font;
import app.chart2.NameUtil;
import app.source.ShapeSource;

/**
 * Wraps a shape source. Style, font and color come from a ShapeHolder, else from a RenderItem,
 * else from the owning view.
 */
public final class ShapeProxy extends DisposableResource {
	public CellStyle styleInfo;
	public ShapeAnchor anchorInfo;
	public DocumentView owner2;
	public boolean inheritFromSource = true;
	public EventList highlights = new EventList(0);
	public ShapeNode3 anchor;

	public ShapeProxy(DocumentView view, ShapeSource source, int index) {
		this.owner2 = view;
		this.payload = source;
		this.index = index;
		this.dirty = false;
		this.inheritFromSource = true;
		this.handle = new InputState();
	}

	public final CellStyle getStyle() {
		// The style is fetched lazily, and only from a ShapeHolder payload. Otherwise it stays
		// null until onAttach.
		if (this.styleInfo == null && this.payload instanceof ShapeHolder) {
			this.styleInfo = ((ShapeHolder) this.payload).shape.cellStyle;
		}

		return this.styleInfo;
	}

	@Override
	public final void onAttach(CellStyle style) {
		this.styleInfo = style;
	}

	@Override
	public final void bind(Color2 color) {
		// After bind, getFormatting returns the bound color instead of the source's color.
		this.inheritFromSource = false;
		this.context = color;
	}

	public final Color2 getFormatting() {
		if (this.inheritFromSource) {
			Object source = this.payload;
			return source instanceof ShapeHolder
					? ((ShapeHolder) source).shape.getColor()
					: (source instanceof RenderItem ? ((RenderItem) source).getColor() : this.owner2.mainPane.getColor());
		} else {
			return this.context;
		}
	}

	public final boolean hasValidLink() {
		String label = this.name;
		int flags = MathUtil.flags;
		return NameUtil.isRightToLeft(label);
	}

	@Override
	public final void finalize() {
		this.release(false);
	}

	public final void applyLines(EventList lines) {
		for (int index = 0; index < lines.size(); ++index) {
			ChartSource line = lines.getOrNull(index);
			// Every line is added with the same scaled font, formatting and handle.
			this.highlights.addEntry(line.getText(), this.getScaledBounds(), this.getFormatting(), this.handle);
		}

	}

	public final Font getBounds() {
		if (this.owner == null) {
			Object source = this.payload;
			this.owner = source instanceof ShapeHolder ? ((ShapeHolder) source).shape.getFont()
					: (source instanceof RenderItem ? ((RenderItem) source).getFont()
							: MathUtil.createFont(this.owner2.getPageBounds()));
		}

		return this.owner;
	}

	public final Font getScaledBounds() {
		// Shares the cached font with getBounds. A 10-point font becomes 7 points when superscript
		// or subscript is set.
		if (this.owner == null) {
			Object source = this.payload;
			this.owner = source instanceof ShapeHolder ? ((ShapeHolder) source).shape.getFont()
					: (source instanceof RenderItem ? ((RenderItem) source).getFont()
							: MathUtil.createFont(this.owner2.getPageBounds()));
		}

		InputState state = this.handle;
		// raised or lowered text is drawn at 70% of the font size
		return !state.upPressed && !state.downPressed ? this.owner
				: new Font(this.owner.name, this.owner.getSize() * 0.7F, this.owner.getStyle());
	}

	@Override
	public final void attach(Font font) {
		this.owner = font;
	}

	public final Font getFont() {
		return getBounds();
	}

	public final Color2 getColor() {
		return getFormatting();
	}

	/** The legend entry is deleted: the legend leaves it out. */
	public boolean hidden;

	/** The entry's text runs right to left (TextLayout2's last argument, as ChartTitle passes it). */
	public final boolean getTextFormat() {
		return NameUtil.isRightToLeft(this.name);
	}

	/** The colour bound by bind (the entry's own fill), which getFormatting returns once set. */
	public Color2 context = new Color2();

	/** The entry needs its texts measured again (cleared on creation). */
	public boolean dirty;

	/** What the entry stands for: 1 a series (anchor), 2 a trendline; the legend draws its key by it. */
	public int level;

	@Override
	public final void setDeleted(boolean deleted) {
		this.hidden = deleted;
	}

	/** A trendline entry's trendline (level 2): the legend draws its key with the trendline's line. */
	public RowEntry trendline;

	/** The point a per-point entry (varied colours) stands for; -1 for the whole series, whose default point gives the key's look. */
	public int markerIndex = -1;
}
