/*
 * Builds and draws outlines for several preset annotation shapes. The geometry is chosen by this
 * instance's shapeType and, inside some types, by the annotation's own shapeType variant (1 to 4).
 * Preset shapes are assembled as a ShapeGeometry from adjustment values read from
 * annotation.adjustments, prepared, then tessellated into a Path2 array for a box. Other types
 * build one Path2 directly from corner points, segments and arcs. Text placement is narrowed
 * through computeInsetRect, setTextArea and getTextRect, and each falls back to AnnotationShape
 * for the types it does not handle.
 */
package app.shape;

import app.bounds.ShapeRects;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

/**
 * Draws several preset shape kinds selected by shapeType. Each override handles its own types and
 * defers to AnnotationShape for any other value.
 */
public final class ShapeEffect extends AnnotationShape {
	/**
	 * Selects the branch in every override below: 0 and 1 in drawContent, 2 to 4 in createPath, 2
	 * in setTextArea, 4 in drawText and 1 in getTextRect. Other values use the superclass
	 * behavior, except createPath, which returns an empty path for them.
	 */
	public final int shapeType;

	/**
	 * Hands the context, origin and annotation to AnnotationShape and stores the type; the field
	 * is final, so an instance keeps one kind for its whole life.
	 */
	public ShapeEffect(BaseDrawingContext context, float left, float top, AnnotationState annotation, int shapeType) {
		super(context, left, top, annotation);
		this.shapeType = shapeType;
	}

	/**
	 * Reads up to three adjustment values, using a built-in default for each position the list
	 * lacks, then tessellates a fixed three-adjustment preset over bounds. The result holds one
	 * Path2 per tessellated path; the caller in drawContent checks its length before drawing.
	 */
	public static Path2[] buildPresetPaths(AnnotationState annotation, Rect2 bounds) {
		Sink adjustments = annotation.adjustments;
		// Each present list entry is converted to a long by the call to s on that entry.
		long adj1;
		long adj2;
		long adj3;
		// The built-in defaults below are used for any value the adjustment list does not
		// supply.
		if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
			adj1 = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(0));
			// A list with only one entry still gets defaults for the other two positions, e.g. a
			// single value gives adj2 -670584 and adj3 75000.
			adj2 = ((ArrayList) adjustments.target).size() > 1
					? androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(1)) : -670584L;
			adj3 = ((ArrayList) adjustments.target).size() > 2
					? androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(2)) : 75000L;
		} else {
			adj3 = 75000L;
			adj2 = -670584L;
			adj1 = -25532L;
		}

		// A zero height is replaced by 1 and the second adjustment is clamped
		if (bounds.height == 0.0F) {
			// This writes into the caller's rectangle, so the caller also sees a height of 1
			// afterward.
			bounds.height = 1.0F;
			// The clamp only raises adj2: the default -670584 becomes -6530, while any value at or
			// above -6530 is kept.
			if (adj2 < -6530L) {
				adj2 = -6530L;
			}
		}

		// The adjustment names and the command and key tables are fixed for this preset; only the
		// three adjustment values vary between calls.
		ShapeGeometry geometry = new ShapeGeometry(new Adjustment[]{new Adjustment(adj1, "adj1"), new Adjustment(adj2, "adj2"), new Adjustment(adj3, "adj3")},
				new PathCommand[]{new PathCommand((byte) 0, -27273042329602L, 27273042316901L, 100000L),
				new PathCommand((byte) 0, -27273042329602L, 27273042316903L, 100000L),
				new PathCommand((byte) 2, -27273042329612L, -27273042329613L, 2L),
				new PathCommand((byte) 0, -27273042329603L, 27273042316902L, 100000L),
				new PathCommand((byte) 2, -27273042329609L, -27273042329615L, 2L),
				new PathCommand((byte) 2, -27273042329611L, -27273042329615L, 2L)},
				new KeyBlock[]{new KeyBlock(new byte[]{1, 2, 2, 2, 2, 2},
				new long[]{-27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329612L,
				-27273042329615L, -27273042329613L, -27273042329615L, -27273042329613L, -27273042329611L,
				-27273042329610L, -27273042329611L}, 0L, 0L)}, new ValueTable(), new ValueTable());
		// The geometry is prepared before tessellation, the same order used for type 1 in
		// drawContent, and tessellated at bounds.x and bounds.y rather than at the origin.
		geometry.prepare(0);
		return geometry.tessellate(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	@Override
	public final void drawText() {
		// Any type other than 4 draws text exactly as AnnotationShape does.
		switch (this.shapeType) {
			// Type 4 takes its inset from the round/snip adjustments in the default branch of
			// computeInsetRect. It goes straight to AnnotationShape, because this class's
			// setBoundsInset insets only type 2.
			case 4 -> super.setTextArea(computeInsetRect(this.annotation.getBounds()));
			default -> super.drawText();
		}
	}

	@Override
	public final void drawContent() {
		// Types 0 and 1 render their own preset geometry; any other type is drawn by
		// AnnotationShape.
		switch (this.shapeType) {
			case 0 -> {
				float left = this.left;
				float top = this.top;
				float width = this.annotation.getBounds().width;
				float height = this.annotation.getBounds().height;
				AnnotationState annotation = this.annotation;
				// Without its own or a parent position, the shape is placed at the negated parent
				// offset, e.g. parentBounds at (40, 25) gives left -40 and top -25.
				if (!annotation.hasOwnPosition && !annotation.hasParentPosition) {
					Rect2 parentBounds = annotation.parentBounds;
					left = -parentBounds.x;
					top = -parentBounds.y;
				}

				// One rectangle feeds both the preset paths and the outline below, so both share
				// position and size, including any height raised from 0 to 1 by buildPresetPaths.
				Rect2 layoutBounds = new Rect2(left, top, width, height);
				Path2[] paths = buildPresetPaths(annotation, layoutBounds);
				int count = paths.length;
				// When the preset yields no paths, nothing is drawn, not even text, and the
				// context state is neither saved nor restored.
				if (count > 0) {
					this.context.saveState();
					Path2 outline = new Path2();
					outline.addRectBounds(layoutBounds);
					// The fill is built against the full rectangle outline, not against the preset
					// paths.
					Painters.buildShapeInContext(this.annotation.fill, outline);
					// One stroke style, built from the annotation line, is shared by every path.
					StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
					// Each preset path is stroked in order with the shared style, subject to the
					// line check.
					for (int i = 0; i < count; ++i) {
						if (!this.annotation.line.isEnabled()) {
							this.context.strokePath(stroke, paths[i]);
						}
					}

					// Text is drawn through AnnotationShape while the saved state is still active;
					// the state is restored only afterward.
					super.drawText();
					this.context.restoreState();
				}
			}
			case 1 -> {
				Sink adjustments = this.annotation.adjustments;
				// This preset has a single adjustment; 50000 is used when the list is missing or
				// empty, and entries after the first are ignored.
				long adj = adjustments != null && ((ArrayList) adjustments.target).size() > 0
						? androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(0)) : 50000L;
				// One named adjustment plus a fixed table of commands and keys defines this
				// preset.
				ShapeGeometry geometry = new ShapeGeometry(new Adjustment[]{new Adjustment(adj, "adj")},
						new PathCommand[]{new PathCommand((byte) 11, 0L, 27273042316901L, 87500L),
						new PathCommand((byte) 0, -27273042329604L, -27273042329612L, 100000L),
						new PathCommand((byte) 0, -27273042329613L, -27273042329602L, -27273042329604L),
						new PathCommand((byte) 1, -27273042329604L, 0L, -27273042329613L),
						new PathCommand((byte) 0, -27273042329613L, -27273042329613L, -27273042329615L),
						new PathCommand((byte) 0, -27273042329604L, -27273042329604L, -27273042329615L),
						new PathCommand((byte) 0, -27273042329617L, 2L, 1L),
						new PathCommand((byte) 1, -27273042329618L, 0L, -27273042329616L),
						new PathCommand((byte) 1, -27273042329619L, 0L, -27273042329613L),
						new PathCommand((byte) 0, -27273042329620L, -27273042329602L, -27273042329604L),
						new PathCommand((byte) 0, -27273042329619L, 1L, 2L),
						new PathCommand((byte) 1, -27273042329622L, 0L, -27273042329613L),
						new PathCommand((byte) 0, -27273042329623L, -27273042329646L, -27273042329604L),
						new PathCommand((byte) 1, -27273042329607L, 0L, -27273042329624L),
						new PathCommand((byte) 1, -27273042329607L, -27273042329624L, 0L),
						new PathCommand((byte) 0, -27273042329613L, 9598L, 32768L),
						new PathCommand((byte) 0, -27273042329627L, -27273042329602L, -27273042329604L),
						new PathCommand((byte) 1, -27273042329604L, 0L, -27273042329627L),
						new PathCommand((byte) 0, -27273042329604L, -27273042329604L, 1L),
						new PathCommand((byte) 0, -27273042329629L, -27273042329629L, 1L),
						new PathCommand((byte) 1, -27273042329630L, 0L, -27273042329631L),
						new PathCommand((byte) 14, -27273042329632L, 0L, 0L),
						new PathCommand((byte) 0, -27273042329633L, -27273042329646L, -27273042329604L),
						new PathCommand((byte) 1, -27273042329607L, 0L, -27273042329634L),
						new PathCommand((byte) 1, -27273042329607L, -27273042329634L, 0L),
						new PathCommand((byte) 1, -27273042329621L, 0L, -27273042329614L),
						new PathCommand((byte) 0, -27273042329637L, 1L, 2L),
						new PathCommand((byte) 1, -27273042329614L, -27273042329638L, -27273042329602L),
						new PathCommand((byte) 0, -27273042329639L, -1L, 1L), new PathCommand((byte) 0, -27273042329646L, -1L, 1L),
						new PathCommand((byte) 5, -27273042329640L, -27273042329641L, 0L),
						new PathCommand((byte) 5, -27273042329640L, -27273042329646L, 0L),
						new PathCommand((byte) 1, -27273042329643L, 0L, 21600000L),
						new PathCommand((byte) 1, -27273042329644L, 0L, -27273042329642L),
						new PathCommand((byte) 0, -27273042329603L, 1L, 2L), new PathCommand((byte) 0, -27273042329601L, 3L, 4L),
						new PathCommand((byte) 0, -27273042329601L, 1L, 2L), new PathCommand((byte) 0, -27273042329601L, 1L, 4L)},
						new KeyBlock[]{new KeyBlock(new byte[]{1, 3, 3, 0},
						new long[]{-27273042329610L, -27273042329611L, -27273042329602L, -27273042329646L,
						-27273042329649L, -27273042329648L, -27273042329638L, -27273042329624L, -27273042329642L,
						-27273042329645L}, 0L, 0L)}, new ValueTable(), new ValueTable());
				geometry.prepare(0);
				// Unlike type 0, this geometry is tessellated at this.left and this.top with the
				// annotation's size, and the parent position is not checked.
				float left = this.left;
				float top = this.top;
				float width = this.annotation.getBounds().width;
				float height = this.annotation.getBounds().height;
				this.context.saveState();
				StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
				Path2[] paths = geometry.tessellate(left, top, width, height);
				int count = paths.length;
				if (count != 0) {
					// Each path gets a fill buffer built for that path and is filled first, then
					// stroked, so the stroke lies over the fill.
					for (int i = 0; i < count; ++i) {
						if (!this.annotation.fill.isActive()) {
							Buffer2 fill = Painters.buildShapeInContext(this.annotation.fill, paths[i]);
							this.context.fillPath(null, fill, paths[i]);
						}

						if (!this.annotation.line.isEnabled()) {
							this.context.strokePath(stroke, paths[i]);
						}
					}

					// Text is drawn once, after all paths, so it sits on top of them.
					super.drawText();
					this.context.restoreState();
				}
			}
			default -> super.drawContent();
		}
	}

	@Override
	public final Path2 createPath(Rect2 layoutBounds) {
		// Types 2 to 4 build one closed outline; any other type returns a new empty path, not the
		// inherited one.
		switch (this.shapeType) {
			case 2 -> {
				float left = layoutBounds.x;
				float top = layoutBounds.y;
				float width = layoutBounds.width;
				float height = layoutBounds.height;
				Path2 path = new Path2();
				// The variant is the annotation's own shapeType. Variants 1 and 2 give straight
				// left, top and bottom edges plus a 180-degree arc of the full-box ellipse
				// starting at 270 degrees. Variants 3 and 4 begin with that arc starting at 90
				// degrees, then add straight top, right and bottom edges. Any other variant gives
				// an empty closed path.
				int variant = this.annotation.shapeType;
				if (variant == 1 || variant == 2) {
					path.addSegment(left, top, 0.5F * width + left, top);
					path.arcTo(left, top, width, height, 270.0F, 180.0F);
					float bottom = height + top;
					path.addSegment(width / 2.0F + left, bottom, left, bottom);
					path.addSegment(left, bottom, left, top);
				} else if (variant == 3 || variant == 4) {
					path.arcTo(left, top, width, height, 90.0F, 180.0F);
					float middleX = width / 2.0F + left;
					float right = left + width;
					path.addSegment(middleX, top, right, top);
					float bottom = height + top;
					path.addSegment(right, top, right, bottom);
					path.addSegment(right, bottom, middleX, bottom);
				}

				path.close();
				return path;
			}
			case 3 -> {
				// The frame's box comes from this.left, this.top and the annotation's size.
				float left = this.left;
				float top = this.top;
				float width = this.annotation.getBounds().width;
				float height = this.annotation.getBounds().height;
				Sink adjustments = this.annotation.adjustments;
				// The fraction is read from the first adjustment entry by b, with 100000 passed
				// in; it is 0.25 when the list is missing or empty.
				float defaultAmplitude = adjustments != null && ((ArrayList) adjustments.target).size() > 0
						? com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) : 0.25F;
				Path2 path = new Path2();
				path.addRect(left, top, width, height);
				float minDimension = width > height ? height : width;
				// Example: a 200 x 80 box with the default 0.25 gives minDimension 80, amplitude
				// -20 and changeWidthHeight -40, so the second rectangle sits at (left + 20, top +
				// 20) and is 160 x 40.
				float amplitude = -defaultAmplitude * minDimension;
				float changeWidthHeight = amplitude * 2.0F;
				path.addRect(left - amplitude, top - amplitude, width + changeWidthHeight, changeWidthHeight + height);
				return path;
			}
			case 4 -> {
				// Up to six corner points are kept. A snipped corner adds two points, and a
				// rounded corner is drawn as an arc whose end points are also recorded.
				FloatPoint[] points = new FloatPoint[6];
				Path2 path = new Path2();
				float left = layoutBounds.x;
				float top = layoutBounds.y;
				float right = layoutBounds.width + left;
				float bottom = top + layoutBounds.height;
				Sink adjustments = this.annotation.adjustments;
				// With a list present but empty, both sizes are 0 and the plain-rectangle branch
				// runs; with no list at all, both default to 16% of the shorter side.
				if (adjustments != null) {
					float roundSize;
					float snipSize;
					if (((ArrayList) adjustments.target).size() > 0) {
						// Both sizes come from c, given the entry index and the shorter side of
						// the box.
						roundSize = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, Math.min(layoutBounds.width, layoutBounds.height), 100000.0F);
						snipSize = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 1, Math.min(layoutBounds.width, layoutBounds.height), 100000.0F);
					} else {
						snipSize = 0.0F;
						roundSize = 0.0F;
					}

					// The arc for a corner of radius roundSize needs a square of side 2 *
					// roundSize at that corner.
					float diameter = roundSize * 2.0F;
					FloatPoint origin = layoutBounds.getOrigin();
					float originX = origin.x;
					float originY = origin.y;
					// After the first two tests, the third can only be true when both sizes are 0,
					// so the final else handles a rounded corner without any snip.
					if (roundSize != 0.0F && snipSize != 0.0F) {
						int variant = this.annotation.shapeType;
						// Variant 1 rounds the top-left corner and snips the top-right; variants
						// 2, 3 and 4 are bottom-left round with bottom-right snip, bottom-right
						// round with bottom-left snip, and top-right round with top-left snip.
						if (variant == 1) {
							points[0] = new FloatPoint(roundSize + left, top);
							points[1] = new FloatPoint(right - snipSize, top);
							points[2] = new FloatPoint(right, snipSize + top);
							points[3] = new FloatPoint(right, bottom);
							points[4] = new FloatPoint(left, bottom);
							points[5] = new FloatPoint(left, roundSize + top);
							// Example: a 100 x 60 box at (0, 0) with roundSize 10 and snipSize 12
							// gives an arc in the square (0, 0, 20, 20), then lines (88, 0) to
							// (100, 12) to (100, 60) to (0, 60), and close finishes the left edge.
							path.arcTo(originX, originY, diameter, diameter, 180.0F, 90.0F);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[4]);
						} else if (variant == 2) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom - snipSize);
							points[3] = new FloatPoint(right - snipSize, bottom);
							points[4] = new FloatPoint(roundSize + left, bottom);
							points[5] = new FloatPoint(left, bottom - roundSize);
							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							// This arc square sits on the bottom edge, with its top at y + height
							// - diameter.
							path.arcTo(originX, layoutBounds.y + layoutBounds.height - diameter, diameter, diameter, 90.0F, 90.0F);
						} else if (variant == 3) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom - roundSize);
							points[3] = new FloatPoint(right - roundSize, bottom);
							points[4] = new FloatPoint(snipSize + left, bottom);
							points[5] = new FloatPoint(left, bottom - snipSize);
							path.addLine(points[0], points[1]);
							// Here the arc square sits in the bottom-right corner; points[2] and
							// points[3] are not joined by lines because the arc replaces that
							// corner.
							path.arcTo(layoutBounds.x + layoutBounds.width - diameter, layoutBounds.y + layoutBounds.height - diameter, diameter, diameter, 0.0F, 90.0F);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[0]);
						} else if (variant == 4) {
							points[0] = new FloatPoint(snipSize + left, top);
							points[1] = new FloatPoint(right - roundSize, top);
							points[2] = new FloatPoint(right, roundSize);
							points[3] = new FloatPoint(right, bottom);
							points[4] = new FloatPoint(left, bottom);
							points[5] = new FloatPoint(left, snipSize + top);
							path.arcTo(right - diameter, originY, diameter, diameter, 270.0F, 90.0F);
							path.addLine(points[3], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[0]);
						}
					} else if (roundSize == 0.0F && snipSize != 0.0F) {
						int variant = this.annotation.shapeType;
						if (variant == 1) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right - snipSize, top);
							points[2] = new FloatPoint(right, snipSize + top);
							points[3] = new FloatPoint(right, bottom);
							points[4] = new FloatPoint(left, bottom);
						} else if (variant == 2) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom - snipSize);
							points[3] = new FloatPoint(right - snipSize, bottom);
							points[4] = new FloatPoint(left, bottom);
						} else if (variant == 3) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom);
							points[3] = new FloatPoint(snipSize + left, bottom);
							points[4] = new FloatPoint(left, bottom - snipSize);
						} else if (variant == 4) {
							points[0] = new FloatPoint(snipSize + left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom);
							points[3] = new FloatPoint(left, bottom);
							points[4] = new FloatPoint(left, snipSize + top);
						}

						path.addLine(points[0], points[1]);
						path.addLine(points[1], points[2]);
						path.addLine(points[2], points[3]);
						path.addLine(points[3], points[4]);
						path.addLine(points[4], points[0]);
					} else if (roundSize == 0.0F || snipSize != 0.0F) {
						// neither corner is cut: plain rectangle
						path.addRectBounds(layoutBounds);
					} else {
						// With only a rounded corner, the same corners are rounded as in the first
						// branch; the corner that would be snipped stays square, so five points
						// remain.
						int variant = this.annotation.shapeType;
						if (variant == 1) {
							points[0] = new FloatPoint(roundSize + left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom);
							points[3] = new FloatPoint(left, bottom);
							points[4] = new FloatPoint(left, roundSize + top);
							path.arcTo(originX, originY, diameter, diameter, 180.0F, 90.0F);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
						} else if (variant == 2) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom);
							points[3] = new FloatPoint(roundSize + left, bottom);
							points[4] = new FloatPoint(left, bottom - roundSize);
							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.arcTo(originX, layoutBounds.y + layoutBounds.height - diameter, diameter, diameter, 90.0F, 90.0F);
						} else if (variant == 3) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right, top);
							points[2] = new FloatPoint(right, bottom - roundSize);
							points[3] = new FloatPoint(right - roundSize, bottom);
							points[4] = new FloatPoint(left, bottom);
							path.addLine(points[0], points[1]);
							path.arcTo(layoutBounds.x + layoutBounds.width - diameter, layoutBounds.y + layoutBounds.height - diameter, diameter, diameter, 0.0F, 90.0F);
							path.addLine(points[3], points[4]);
						} else if (variant == 4) {
							points[0] = new FloatPoint(left, top);
							points[1] = new FloatPoint(right - roundSize, top);
							points[2] = new FloatPoint(right, roundSize + top);
							points[3] = new FloatPoint(right, bottom);
							points[4] = new FloatPoint(left, bottom);
							path.arcTo(right - diameter, originY, diameter, diameter, 270.0F, 90.0F);
							path.addLine(points[3], points[4]);
							path.addLine(points[4], points[0]);
						}
					}
				} else {
					// Example: a 100 x 50 box gives both sizes 8 and an arc square 16 wide; the
					// drawing then matches the both-sizes branch for the same variant.
					float roundSize = Math.min(layoutBounds.width, layoutBounds.height) * 0.16F;
					float snipSize = Math.min(layoutBounds.width, layoutBounds.height) * 0.16F;
					float diameter = roundSize * 2.0F;
					FloatPoint origin = layoutBounds.getOrigin();
					float originX = origin.x;
					float originY = origin.y;
					int variant = this.annotation.shapeType;
					if (variant == 1) {
						points[0] = new FloatPoint(roundSize + left, top);
						points[1] = new FloatPoint(right - snipSize, top);
						points[2] = new FloatPoint(right, snipSize + top);
						points[3] = new FloatPoint(right, bottom);
						points[4] = new FloatPoint(left, bottom);
						points[5] = new FloatPoint(left, roundSize + top);
						path.arcTo(originX, originY, diameter, diameter, 180.0F, 90.0F);
						path.addLine(points[1], points[2]);
						path.addLine(points[2], points[3]);
						path.addLine(points[3], points[4]);
					} else if (variant == 2) {
						points[0] = new FloatPoint(left, top);
						points[1] = new FloatPoint(right, top);
						points[2] = new FloatPoint(right, bottom - snipSize);
						points[3] = new FloatPoint(right - snipSize, bottom);
						points[4] = new FloatPoint(roundSize + left, bottom);
						points[5] = new FloatPoint(left, bottom - roundSize);
						path.addLine(points[0], points[1]);
						path.addLine(points[1], points[2]);
						path.addLine(points[2], points[3]);
						path.arcTo(originX, layoutBounds.y + layoutBounds.height - diameter, diameter, diameter, 90.0F, 90.0F);
					} else if (variant == 3) {
						points[0] = new FloatPoint(left, top);
						points[1] = new FloatPoint(right, top);
						points[2] = new FloatPoint(right, bottom - roundSize);
						points[3] = new FloatPoint(right - roundSize, bottom);
						points[4] = new FloatPoint(snipSize + left, bottom);
						points[5] = new FloatPoint(left, bottom - snipSize);
						path.addLine(points[0], points[1]);
						path.arcTo(layoutBounds.x + layoutBounds.width - diameter, layoutBounds.y + layoutBounds.height - diameter, diameter, diameter, 0.0F, 90.0F);
						path.addLine(points[4], points[5]);
						path.addLine(points[5], points[0]);
					} else if (variant == 4) {
						points[0] = new FloatPoint(snipSize + left, top);
						points[1] = new FloatPoint(right - roundSize, top);
						points[2] = new FloatPoint(right, roundSize + top);
						points[3] = new FloatPoint(right, bottom);
						points[4] = new FloatPoint(left, bottom);
						points[5] = new FloatPoint(left, snipSize + top);
						path.arcTo(right - diameter, originY, diameter, diameter, 270.0F, 90.0F);
						path.addLine(points[3], points[4]);
						path.addLine(points[4], points[5]);
						path.addLine(points[5], points[0]);
					}
				}

				// Every type 4 outline is closed here, including the plain rectangle.
				path.close();
				return path;
			}
			default -> {
				return new Path2();
			}
		}
	}

	@Override
	public final void setTextArea(Rect2 bounds) {
		// Only type 2 shrinks the area, through the type 2 branch of computeInsetRect; type 4
		// reaches computeInsetRect from drawText instead.
		switch (this.shapeType) {
			case 2 -> super.setTextArea(computeInsetRect(bounds));
			default -> super.setTextArea(bounds);
		}
	}

	/**
	 * Returns the rectangle text should use. Type 2 trims by innerRect; every other type insets by
	 * the round and snip sizes and the annotation variant. When no inset applies it returns the
	 * passed object itself, and otherwise a new Rect2.
	 */
	public final Rect2 computeInsetRect(Rect2 bounds) {
		switch (this.shapeType) {
			case 2 -> {
				// The inner rectangle's offsets give the insets: the left offset comes off the
				// width once, and the top offset is applied at both top and bottom while x stays
				// at bounds.x. Example: bounds (0, 0, 100, 60) with inner at (10, 8) give (0, 8,
				// 90, 44).
				Rect2 inner = ShapeRects.innerRect(bounds);
				float innerLeft = inner.x;
				float left = bounds.x;
				float innerTop = inner.y;
				float top = bounds.y;
				float insetTop = innerTop - top;
				float width = bounds.width - (innerLeft - left);
				float height = bounds.height - insetTop * 2.0F;
				return new Rect2(left, top + insetTop, width, height);
			}
			default -> {
				Sink adjustments = this.annotation.adjustments;
				float offsetX;
				float offsetY;
				// The sizing matches type 4 in createPath: entries 0 and 1 through c, 0 for an
				// empty list, and 16% of the shorter side when there is no list.
				if (adjustments != null) {
					if (((ArrayList) adjustments.target).size() > 0) {
						offsetX = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, Math.min(bounds.width, bounds.height), 100000.0F);
						offsetY = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 1, Math.min(bounds.width, bounds.height), 100000.0F);
					} else {
						offsetX = 0.0F;
						offsetY = 0.0F;
					}
				} else {
					offsetX = Math.min(bounds.width, bounds.height) * 0.16F;
					offsetY = 0.16F * Math.min(bounds.width, bounds.height);
				}

				// An inset applies when either size is positive; when both are 0 or less, the
				// original bounds are returned.
				if (!(offsetX <= 0.0F) || !(offsetY <= 0.0F)) {
					// A third of the first size and half of the second set the side insets, and
					// the larger one applies to the edge that holds both special corners. Example:
					// 30 and 12 give thirdX 10 and halfY 6, so variant 1 insets left 6, right 10
					// and top 10.
					float thirdX = offsetX / 3.0F;
					float halfY = offsetY / 2.0F;
					float larger = thirdX > halfY ? thirdX : halfY;
					float insetLeft = 0.0F;
					float insetTop = 0.0F;
					float insetRight = 0.0F;
					float insetBottom = 0.0F;
					// A variant outside 1 to 4 leaves all insets at 0, which yields a copy equal
					// to bounds.
					int variant = this.annotation.shapeType;
					if (variant == 1) {
						insetLeft = halfY;
						insetRight = thirdX;
						insetTop = larger;
					} else if (variant == 2) {
						insetLeft = halfY;
						insetRight = thirdX;
						insetBottom = larger;
					} else if (variant == 3) {
						insetLeft = thirdX;
						insetRight = halfY;
						insetBottom = larger;
					} else if (variant == 4) {
						insetLeft = thirdX;
						insetRight = halfY;
						insetTop = larger;
					}

					// A copy is edited, so the caller's rectangle keeps its values here, unlike in
					// getTextRect.
					Rect2 layoutBounds = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);
					layoutBounds.x += insetLeft;
					layoutBounds.width = layoutBounds.width - insetLeft - insetRight;
					layoutBounds.y += insetTop;
					layoutBounds.height = layoutBounds.height - insetTop - insetBottom;
					bounds = layoutBounds;
				}

				return bounds;
			}
		}
	}

	@Override
	public final Rect2 getTextRect(Rect2 bounds) {
		// Type 1 narrows the rectangle from its first adjustment before AnnotationShape computes
		// the final text rectangle; other types pass straight through.
		switch (this.shapeType) {
			case 1 -> {
				Sink adjustments = this.annotation.adjustments;
				// A fraction from the first adjustment entry, read by b with 100000 passed in, or
				// 0.5 when the list is missing or empty.
				float offsetX = adjustments != null && ((ArrayList) adjustments.target).size() > 0
						? com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) : 0.5F;
				// A constant, 0.5 - sqrt(2) / 4, which is about 0.1464.
				float offsetY = 0.5F - (float) Math.sqrt(2.0) / 4.0F;
				float width = bounds.width;
				float remaining = 1.0F - offsetX;
				// The passed bounds are changed in place before AnnotationShape sees them. Example with
				// a 100 x 100 box and offsetX 0.5: remaining is 0.5, dx ≈ 29.29 - 13 = 16.29 and
				// dy ≈ 10.5 + 14.64 = 25.14.
				float dx = width * 2.0F * offsetY - 0.26F * remaining * width;
				float height = bounds.height;
				float dy = 0.21F * remaining * height + offsetY * height;
				bounds.x += dx;
				bounds.y += dy;
				// Width and height lose twice the offsets, so the box stays centered; with the 100
				// x 100 example the result is about 67.42 wide and 49.72 tall.
				bounds.width = width - dx * 2.0F;
				bounds.height = height - dy * 2.0F;
				return super.getTextRect(bounds);
			}
			default -> {
				return super.getTextRect(bounds);
			}
		}
	}
}
