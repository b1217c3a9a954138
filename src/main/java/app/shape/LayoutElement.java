/*
 * Holds one chart element's placement and converts it between pixels on a document page and a
 * scale of 4000 units (1000 in some modes). The viewMode from the constructor selects every
 * branch. layout() copies bounds into frame, then moves the origin by scaled offsets and clamps it
 * into a 5-pixel margin. getScreenBounds runs layout and scales frame into units. getViewBounds
 * scales bounds without a layout pass. The pixel getters reverse that scaling for the stored
 * position and size. Fonts are built lazily and cached in zoomLevel.
 */
package app.shape;

import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;

public final class LayoutElement extends SheetViewBase2 {
	/**
	 * Placed rectangle in pixels; each layout pass restarts frame from it, and getViewBounds
	 * scales it.
	 */
	public IntRect bounds = IntRect.zero();
	/**
	 * In mode 12 this must be a Sprite or SheetObject, because layout and getScreenBounds cast it
	 * before any type check.
	 */
	public Object owner = null;
	/**
	 * Makes release act only on its first call.
	 */
	public boolean released = false;
	public DocumentPage document;
	public Node resizer;
	public Node4 selector;

	public LayoutElement(DocumentPage view, Object data, int type) {
		document = view;
		resizer = new Node(view);
		selector = new Node4(view);
		borderModel = Color2.black();
		frame = IntRect.zero();
		bounds = IntRect.zero();
		owner = data;
		viewMode = type;
		selectionModel = new InputState();
	}

	@Override
	public void dispose() {
		// Explicit release also releases the resizer node. The finalizer passes false and only
		// marks the element released.
		release(true);
	}

	@Override
	public void finalize() {
		release(false);
	}

	public void release(boolean explicit) {
		if (!released) {
			if (explicit) {
				if (resizer != null)
					resizer.release(true);
			}
			released = true;
		}
	}

	@Override
	public Color2 getLayout() {
		return borderModel;
	}

	@Override
	public void setLayout(Color2 value) {
		borderModel = value;
	}

	@Override
	public ChartStepper getCanvas() {
		return resizer;
	}

	@Override
	public ChartElement getScrollBar() {
		return selector;
	}

	@Override
	public PageSize getContext() {
		return document;
	}

	@Override
 	public int getViewportHeightOf() {
		// Vertical extent: in modes 1, 8, 10 or when sizeLocked, the document height less 10
		// margin pixels (410 gives 400); otherwise frozenRows.
		return viewMode != 1 && viewMode != 8 && viewMode != 10 && !sizeLocked
			? frozenRows
			: document.getHeight() - 10;
	}

	@Override
 	public int getViewportHeight() {
		// Returns the horizontal extent despite the name: the document width less 10 in the same
		// modes, otherwise frozenColumns.
		return viewMode != 1 && viewMode != 8 && viewMode != 10 && !sizeLocked
			? frozenColumns
			: document.getWidth() - 10;
	}

	@Override
 	public int getViewportWidth() {
		// Unit scale used by every conversion: 4000 in modes 1, 8 and 10. Modes 9, 12, 13 and 16
		// use 4000 when sizeLocked and 1000 otherwise. Any other mode gets 0.
		switch(viewMode) {
		case 1:
			return 4000;

		case 8:
		case 10:
			return 4000;

		case 9:
		case 16:
		case 12:
		case 13:
			if (sizeLocked)
				return 4000;
			else
				return 1000;
		}
		return 0;
	}

	@Override
 	public void setColumnWidth(int value) {
		columnWidth = value;
		// Clearing the auto flag makes layout apply the horizontal offset.
		columnWidthAuto = false;
	}

	@Override
 	public void setRowHeight(int value) {
		rowHeight = value;
		rowHeightAuto = false;
	}

	@Override
 	public int getHiddenWidth() {
		// In modes 1 and 10 a negative stored size reads as 0; other modes return it raw.
		if (viewMode == 1 || viewMode == 10) {
			int val = columnWidth;
			return val < 0 ? 0 : val;
		}
		else {
			return columnWidth;
		}
	}

	@Override
 	public int getHiddenHeight() {
		if (viewMode == 1 || viewMode == 10) {
			int val = rowHeight;
			return val < 0 ? 0 : val;
		}
		else {
			return rowHeight;
		}
	}

	@Override
 	public void setScrollX(int value) {
		scrollX = value;
		// A set scroll clears dirty, which enables the clamp in getVisibleWidth and the
		// scaled-size step in layout.
		dirty = false;
	}

	@Override
 	public void setScrollY(int value) {
		scrollY = value;
		dirty = false;
	}

	@Override
 	public int getVisibleWidth() {
		if (viewMode == 1 || viewMode == 10) {
			// Keeps the right edge inside 4000: scrollX 3800 with width 500 gives 4300, so this
			// returns 3500.
			return !dirty && scrollX + getHiddenWidth() > 4000
				? 4000 - getHiddenWidth()
				: scrollX;
		}
		return scrollX;
	}

	@Override
 	public int getVisibleHeight() {
		if (viewMode == 1 || viewMode == 10) {
			return !dirty && (scrollY + getHiddenHeight() > 4000)
				? 4000 - getHiddenHeight()
				: scrollY;
		}
		return scrollY;
	}

	@Override
 	public Font getRect() {
		// The first call fills the cache. Mode 0 gets 10pt Arial and a black border; other modes
		// derive the font from the canvas bounds and copy the primary view's border.
		if (zoomLevel == null) {
			if (viewMode == 0) {
				zoomLevel = MathUtil.createFont(10.0f, "Arial", 0);
				borderModel = Color2.black();
			}
			else {
				zoomLevel = MathUtil.fontFrom(document.getCanvasBounds());
				borderModel = document.primaryView.borderModel;
			}
		}
		return zoomLevel;
	}

	@Override
 	public Font getPosition() {
		if (zoomLevel == null) {
			if (viewMode == 0) {
				zoomLevel = MathUtil.createFont(10.0f, "Arial", 0);
				borderModel = Color2.black();
			}
			else {
				zoomLevel = MathUtil.fontFrom(document.getCanvasBounds());
				borderModel = document.primaryView.borderModel;
			}
		}
		else if (selectionModel.downPressed || selectionModel.upPressed) {
			return new Font(zoomLevel.name, zoomLevel.getSize() * 0.7f, zoomLevel.getStyle());
		}
		return zoomLevel;
	}

	@Override
 	public void setPosition(Font value) {
		zoomLevel = value;
	}

	public IntRect getScreenBounds() {
		// Layout runs first so frame reflects the current offsets and clamps.
		layout();

		IntRect rc = new IntRect(frame.x, frame.y, frame.width, frame.height);

		// Pulls the origin back over the 5-pixel margin. A coordinate of 5 or less is left
		// unchanged.
		if (rc.x > 5)
			rc.x -= 5;
		if (rc.y > 5)
			rc.y -= 5;

  		int sinfo = document.getHeight() - 10;
  		int xinfo = document.getWidth() - 10;

  		// In mode 12 the sprite's category, from the owner or its container, picks the axes. Other
  		// modes use 14, which never equals 6.
  		int typ = viewMode == 12
  			? (owner instanceof Sprite ? (Sprite)owner : ((SheetObject)owner).container.sprite).category
  			: 14;
  		double xval;

  		// Category 6 in mode 12 swaps axes: the new x comes from y over the height extent.
  		// Otherwise x 100 over width 390 gives 1025.6, rounded to 1026.
  		if (viewMode == 12 && typ == 6)
  			xval = rc.y * 4000d / sinfo;
  		else
  			xval = rc.x * 4000d / xinfo;

  		// The old x is kept because the swapped y is computed from it after x is overwritten.
  		int px = rc.x;
  		rc.x = (int)(xval + 0.5);
  		xval = viewMode == 12 && typ == 6 ? px * 4000d / xinfo : rc.y * 4000d / sinfo;
  		rc.y = (int)(xval + 0.5);
  		// Width and height always scale by their own extents, even when x and y are swapped.
  		rc.width = (int)(rc.width * 4000d / xinfo + 0.5);
  		rc.height = (int)(rc.height * 4000d / sinfo + 0.5);

		return rc;
	}

	public IntRect getViewBounds() {
		IntRect rc = new IntRect(bounds.x, bounds.y, bounds.width, bounds.height);

		if (rc.x > 5)
			rc.x -= 5;
		if (rc.y > 5)
			rc.y -= 5;

		// Pixels to units: with scale 4000 and extent 400, x 50 becomes 45 after the margin and
		// then 450.
		rc.x = (int)((double)getViewportWidth() * rc.x / getViewportHeight() + 0.5);
		rc.y = (int)((double)getViewportWidth() * rc.y / getViewportHeightOf() + 0.5);
		rc.width = (int)((double)getViewportWidth() * rc.width / getViewportHeight() + 0.5);
		rc.height = (int)((double)getViewportWidth() * rc.height / getViewportHeightOf() + 0.5);

		return rc;
	}

	@Override
 	public void layout() {
		frame.x = bounds.x;
		frame.y = bounds.y;
		frame.width = bounds.width;
		frame.height = bounds.height;

		int typ = viewMode == 12
			? (owner instanceof Sprite ? (Sprite)owner : ((SheetObject)owner).container.sprite).category
			: 14;

		if (viewMode == 12) {
			TextBox info;
			if (owner instanceof SheetObject)
				info = ((SheetObject)owner).dataHandler;
			else if (owner instanceof Sprite)
				info = ((Sprite)owner).messages;
			else
				return;

			// Mode 12 pushes the unadjusted frame size into the owner's text box. Categories 44
			// and 35 stop here, so their frame equals bounds.
			info.size.width = frame.width;
			info.size.height = frame.height;

			if (typ == 44 || typ == 35)
				return;
		}

		if (!dirty) {
			if (viewMode == 10) {
				// Mode 10 takes its size from getScaledSize, but only when not dirty.
				Size2 size = getScaledSize();
				frame.width = size.width;
				frame.height = size.height;
			}
		}

		if (!columnWidthAuto) {
			if (viewMode == 12 && !sizeLocked || viewMode == 16 && !sizeLocked) {
   				int x = frame.x;
   				// Categories 6 to 8 subtract an offset computed with rowHeight temporarily in
   				// columnWidth. The width is restored right after, so the stored value survives.
   				if (typ == 6 || typ == 7 || typ == 8) {
   					// offset is taken with the row height in place of the column width
   					int saved = columnWidth;
   					columnWidth = rowHeight;
   					x -= getScaledOffsetX();
   					columnWidth = saved;
   				}
   				else
   					x += getScaledOffsetX();

				// Clamps to the left margin, then shifts left if the right margin is crossed. With
				// page width 400, width 100 and x 350, x becomes 295. A frame wider than the page
				// less margins ends up below 5.
				frame.x = x < 5 ? 5 : x;

				if (frame.x + frame.width + 5 > document.getWidth())
 					frame.x = document.getWidth() - 5 - frame.width;
			}
			else if (viewMode == 8 && !sizeLocked || viewMode == 9 && !sizeLocked || viewMode == 13 && !sizeLocked) {
 				int x = frame.x;
 				// A mode 9 owner must also be a ChartOptions. gapWidth picks the rule: 1 and 2 add
 				// the offset when autoSize and subtract otherwise; 0 and 3 add it with rowHeight
 				// standing in; others add it.
 				if (owner instanceof ZoomView && viewMode == 9) {
 					ChartOptions chart = (ChartOptions)owner;
 					switch (chart.gapWidth) {
					case 1:
					case 2:
 						if (chart.autoSize)
 							x += getScaledOffsetX();
 						else
 							x -= getScaledOffsetX();
 						break;
					case 0:
					case 3: {
						// offset is taken with the row height in place of the column width
						int saved = columnWidth;
						columnWidth = rowHeight;
						x += getScaledOffsetX();
						columnWidth = saved;
 						break;
					}
					default:
 						x += getScaledOffsetX();
 						break;
 					}
 				}
 				else
 					x += getScaledOffsetX();

				frame.x = x < 5 ? 5 : x;

				if (frame.x + frame.width + 5 > document.getWidth())
 					frame.x = document.getWidth() - 5 - frame.width;
			}
			else if (viewMode != 1) {
				if (viewMode == 10) {
					frame.x = getScaledOffsetX();
					frame.x += 5;
				}
				else
					frame.x = getScaledOffsetX();
			}
		}

		// Vertical pass mirroring the horizontal one, gated by rowHeightAuto and clamped against
		// the page height.
		if (!rowHeightAuto) {
 			if (viewMode == 12 && !sizeLocked || viewMode == 16 && !sizeLocked) {
				int y = frame.y;
				if (typ == 6 || typ == 7 || typ == 8) {
					// offset is taken with the column width in place of the row height
					int saved = rowHeight;
					rowHeight = columnWidth;
   					y -= getScaledOffsetY();
   					rowHeight = saved;
				}
   				else
   					y += getScaledOffsetY();

				frame.y = y < 5 ? 5 : y;

				if (frame.y + frame.height + 5 > document.getHeight())
 					frame.y = document.getHeight() - 5 - frame.height;
			}
			else if (viewMode == 8 && !sizeLocked || viewMode == 9 && !sizeLocked || viewMode == 13 && !sizeLocked) {
				int y = frame.y;
 				if (owner instanceof ZoomView && viewMode == 9) {
 					ChartOptions chart = (ChartOptions)owner;
 					// For y, gapWidth 1 and 2 always subtract. Cases 0 and 3 use columnWidth as
 					// the row height, subtracting when autoSize and adding otherwise.
 					switch (chart.gapWidth) {
					case 1:
					case 2:
   						y -= getScaledOffsetY();
   						break;

					case 0:
					case 3: {
						// offset is taken with the column width in place of the row height
						int saved = rowHeight;
						rowHeight = columnWidth;
 						if (chart.autoSize)
   							y -= getScaledOffsetY();
 						else
   							y += getScaledOffsetY();
 						rowHeight = saved;
   						break;
					}

					default:
   						y += getScaledOffsetY();
   						break;
 					}
 				}
 				else
 					y += getScaledOffsetY();

				frame.y = y < 5 ? 5 : y;

				if (frame.y + frame.height + 5 > document.getHeight())
 					frame.y = document.getHeight() - 5 - frame.height;
			}
			else if (viewMode != 1) {
				if (viewMode == 10) {
					frame.y = getScaledOffsetY();
					frame.y += 5;
				}
				else
					frame.y = getScaledOffsetY();
			}
		}
	}

	/** The size is fixed: the viewport is the document less its margins, in 4000 units. */
	public boolean sizeLocked;

	/* The layout pass's names for the stored (manual) position and size, in 4000ths of the chart. */
	public int getStoredLeft() {
		// Raw scrollX, without the clamp that getVisibleWidth applies.
		return scrollX;
	}

	public int getStoredTop() {
		return scrollY;
	}

	public int getStoredWidth() {
		return getHiddenWidth();
	}

	public int getStoredHeight() {
		return getHiddenHeight();
	}

	public void setStoredWidth(int value) {
		setColumnWidth(value);
	}

	public void setStoredHeight(int value) {
		setRowHeight(value);
	}

	/** The stored position and size in pixels inside the chart's margins: getViewBounds reversed. */
	public int getPixelLeft() {
		// Position uses the clamped visible values, so it stays inside the page.
		return toPixels(getVisibleWidth(), getViewportHeight());
	}

	public int getPixelTop() {
		return toPixels(getVisibleHeight(), getViewportHeightOf());
	}

	public int getPixelWidth() {
		return toPixels(getHiddenWidth(), getViewportHeight());
	}

	public int getPixelHeight() {
		return toPixels(getHiddenHeight(), getViewportHeightOf());
	}

	private int toPixels(int units, int extent) {
		// Units to pixels: extent 400, 1000 units and scale 4000 give 100.
		return (int)((double)extent * units / getViewportWidth() + 0.5);
	}

	/**
	 * A data label's manual angle in degrees, held as its x: pie labels at the custom position (9)
	 * turn by it unless columnWidthAuto.
	 */
	public final int getAngle() {
		return getHiddenWidth();
	}

	/**
	 * A data label's manual distance, held as its y: pie labels at the custom position (9) move
	 * out by radius * distance / 500 unless rowHeightAuto.
	 */
	public final int getDistance() {
		return getHiddenHeight();
	}

	/* The chart layout copy-back's names (CommentShape): the placed bounds scaled to the view, and the laid-out frame in 4000ths. */
	public final IntRect getInnerBounds() {
		return getViewBounds();
	}

	public final IntRect getRelativeBounds() {
		return getScreenBounds();
	}

	/** The manually placed bounds (the stored position and size) in pixels, as the layout pass hands them to the page. */
	public final IntRect getManualBounds() {
		return new IntRect(getPixelLeft(), getPixelTop(), getPixelWidth(), getPixelHeight());
	}

	/** The element's effective font, as a text frame is measured in it (getPosition). */
	public final Font getStyle() {
		// May return the temporary 70% font while up or down is pressed.
		return getPosition();
	}

	/** The box a text frame was last measured into (SeriesLayout.applyLayout): its width and height in pixels. */
	public int frameWidth;
	public int frameHeight;
}
