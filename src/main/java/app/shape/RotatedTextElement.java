/*
 * Draws an annotation shape in one of several styles, picked by an int mode. Mode 0 draws a
 * callout: a box, a three-segment leader through four points, a vertical accent bar, and then the
 * text. Mode 1 lays out the text with a TextPainter, draws its outline and shadow, and paints a
 * background block behind it. Mode 2 gives an octagon whose corners are cut by an inset, with the
 * text rect shrunk to match. Any other mode uses the superclass. The first constructor always uses
 * mode 0 and may apply a mirroring transform to the shared drawing context.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.FontIterator;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class RotatedTextElement extends AnnotationShape {

	/**
	 * Read by getTextRect, createPath, drawText and drawContent to pick a branch. Modes without a
	 * branch in a method fall through to the superclass.
	 */
	public final int mode;

	/**
	 * Orientations 2, 3 and 4 build a transform offset by the bounds height, by both width and
	 * height, or by the width, and apply it to the context. Any other orientation returns early
	 * and leaves the context untouched.
	 */
	public RotatedTextElement(BaseDrawingContext ctx, float pivotX, float pivotY, AnnotationState ann) {
		super(ctx, pivotX, pivotY, ann);
		this.mode = 0;
		int orientation = this.annotation.orientation;
		Transform transform;
		switch (orientation) {
			case 2: {
				transform = new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.annotation.getBounds().height);
				break;
			}
			case 3: {
				transform = new Transform(-1.0f, 0.0f, 0.0f, -1.0f, this.annotation.getBounds().width, this.annotation.getBounds().height);
				break;
			}
			case 4: {
				transform = new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f);
				break;
			}
			default: {
				return;
			}
		}
		this.context.applyTransform(transform, 0);
	}

	/**
	 * Takes the mode from the caller and applies no orientation transform.
	 */
	public RotatedTextElement(BaseDrawingContext bd, float x, float y, AnnotationState ann, int w) {
		super(bd, x, y, ann);
		this.mode = w;
	}

	@Override
	public final Rect2 getTextRect(Rect2 rect) {
		// In mode 2 the rect passed in is changed in place before the superclass sees it. Example:
		// a 100x60 rect with no adjustments gets an inset of 18, so x and y move by 9 and the size
		// becomes 82x42, which is 9 off each side.
		switch (this.mode) {
			case 2: {
				float inset = this.computeInset(rect);
				rect.x += inset / 2.0f;
				rect.y += inset / 2.0f;
				rect.width -= inset;
				rect.height -= inset;
				return super.getTextRect(rect);
			}
			default: {
				return super.getTextRect(rect);
			}
		}
	}

	/**
	 * The bound is the shorter side of the rect. With a non-empty adjustments list, the value
	 * comes from the helper given the list, index 0, that bound and 100000. Otherwise it is 30% of
	 * the bound, for example 0.3*60 = 18.
	 */
	public final float computeInset(Rect2 rect) {
		float bound = Math.min(rect.width, rect.height);
		if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
			return androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, bound, 100000.0f);
		}
		return bound * 0.3f;
	}

	@Override
	public final Path2 createPath(Rect2 rect) {
		switch (this.mode) {
			case 2: {
				Path2 outline = new Path2();
				float inset = this.computeInset(rect);
				if (inset <= 0.0f) {
					outline.addRect(rect);
				} else {
					// octagon with the corners cut off by the inset
					float left = this.left;
					float top = this.top;
					FloatPoint fP1 = new FloatPoint(left + inset, top);
					FloatPoint fP2 = new FloatPoint(left + (rect.width - inset), top);
					FloatPoint fP3 = new FloatPoint(left + rect.width, top + inset);
					FloatPoint fP4 = new FloatPoint(left + rect.width, top + (rect.height - inset));
					FloatPoint fP5 = new FloatPoint(left + (rect.width - inset), top + rect.height);
					FloatPoint fP6 = new FloatPoint(left + inset, top + rect.height);
					FloatPoint fP7 = new FloatPoint(left, top + (rect.height - inset));
					FloatPoint fP8 = new FloatPoint(left, top + inset);
					outline.addLine(fP1, fP2);
					outline.addLine(fP2, fP3);
					outline.addLine(fP3, fP4);
					outline.addLine(fP4, fP5);
					outline.addLine(fP5, fP6);
					outline.addLine(fP6, fP7);
					outline.addLine(fP7, fP8);
					outline.addLine(fP8, fP1);
				}
				outline.closePath();
				return outline;
			}
			default: {
				return new Path2();
			}
		}
	}

	@Override
	public final void drawText() {
		// drawContent works out the same four points and offsets on its own. A change to the
		// defaults or the padding here must be made there too, or the text will drift off the box.
		switch (this.mode) {
			case 0: {
				float x = this.annotation.x;
				float y = this.annotation.y;
				float width = this.annotation.width;
				float height = this.annotation.height;
				float x1;
				float y1;
				float x2;
				float y2;
				float x3;
				float y3;
				float x4;
				float y4;
				if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
					x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0f) * this.annotation.width;
					y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0f) * this.annotation.height;
					x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0f) * this.annotation.width;
					y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0f) * this.annotation.height;
					x3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 5, 100000.0f) * this.annotation.width;
					y3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0f) * this.annotation.height;
					x4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 7, 100000.0f) * this.annotation.width;
					y4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 6, 100000.0f) * this.annotation.height;
				} else {
					// Default points, traced for a width of 120 and a height of 80: x1 = x4 = -10,
					// x2 = x3 = -20, y1 = y2 = 15, y3 = 80, y4 ≈ 90.37. These negative x values
					// place the leader to the left of the box.
					x1 = -0.08333f * width;
					y1 = 0.1875f * height;
					x2 = width * -0.16667f;
					y3 = height * 1.0f;
					y4 = 1.12963f * height;
					x4 = x1;
					y2 = y1;
					x3 = x2;
				}
				// bounding box of the callout points
				float minX = x3 > (x1 > x2 ? x2 : x1) ? (x1 > x2 ? x2 : x1) : x3;
				minX = x4 > minX ? minX : x4;
				float maxX = x3 < (x1 < x2 ? x2 : x1) ? (x1 < x2 ? x2 : x1) : x3;
				maxX = x4 < maxX ? maxX : x4;
				float minY = y3 > (y1 > y2 ? y2 : y1) ? (y1 > y2 ? y2 : y1) : y3;
				minY = y4 > minY ? minY : y4;
				float maxY = y3 < (y1 < y2 ? y2 : y1) ? (y1 < y2 ? y2 : y1) : y3;
				maxY = y4 < maxY ? maxY : y4;
				// Each pad is how far the points reach past that side of the box. A flip uses the
				// opposite pad because mirroring moves the overhang to the other side. In the
				// example, padLeft is 20 and padTop is 0, so the box starts at x+20.
				float padLeft = minX < 0.0f ? -minX : 0.0f;
				float padRight = maxX > width ? maxX - width : 0.0f;
				float padBottom = maxY > height ? maxY - height : 0.0f;
				float padTop = minY < 0.0f ? -minY : 0.0f;
				float offsetX = this.annotation.flipH ? padRight : padLeft;
				float offsetY = this.annotation.flipV ? padBottom : padTop;
				Rect2 rect = new Rect2(x + offsetX, y + offsetY, width, height);
				if (!this.annotation.line.isEnabled()) {
					float w2 = -(this.annotation.line.zoom / 2.0f);
					rect.inset(w2, w2);
				}
				// Alignments 7 and 9 move the rect's left edge right by a quarter of the font
				// size. Alignments 0 and 8 narrow its width by the same amount. Other alignments
				// leave the rect as it is.
				float fontInset = ShapeBounds.quarterFontSize(this.annotation.font);
				switch (this.annotation.horizontalAlignment) {
					case 0x7:
					case 0x9: {
						rect.x += fontInset;
						break;
					}
					case 0x0:
					case 0x8: {
						rect.width -= fontInset;
					}
				}
				// A text that is only a single newline is not drawn.
				if (!this.annotation.text.equals("\n")) {
					Painters.drawText(this.context, this.annotation, new app.chart.geom.RectF2(rect.x, rect.y, rect.width, rect.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
				}
				return;
			}
			default: {
				super.drawText();
			}
		}
	}

	@Override
	public final void drawContent() {
		// Only mode 1 uses this value: 2 normally, or 0 when the font is not enabled.
		int layoutMode = 2;
		switch (this.mode) {
			case 0: {
				Path2 outline = new Path2();
				float x = this.annotation.x;
				float y = this.annotation.y;
				float width = this.annotation.width;
				float height = this.annotation.height;
				float x1;
				float y1;
				float x2;
				float y2;
				float x3;
				float y3;
				float x4;
				float y4;
				// Like drawText, this branch needs a non-empty arrows list before it
				// reads the points.
				if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
					x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0f) * this.annotation.width;
					y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0f) * this.annotation.height;
					x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0f) * this.annotation.width;
					y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0f) * this.annotation.height;
					x3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 5, 100000.0f) * this.annotation.width;
					y3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0f) * this.annotation.height;
					x4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 7, 100000.0f) * this.annotation.width;
					y4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 6, 100000.0f) * this.annotation.height;
				} else {
					y4 = 1.12963f * height;
					x2 = -0.16667f * width;
					y1 = 0.1875f * height;
					x1 = -0.08333f * width;
					y3 = 1.0f * height;
					x4 = x1;
					y2 = y1;
					x3 = x2;
				}
				// bounding box of the callout points
				float minX = x3 > (x1 > x2 ? x2 : x1) ? (x1 > x2 ? x2 : x1) : x3;
				minX = x4 > minX ? minX : x4;
				float maxX = x3 < (x1 < x2 ? x2 : x1) ? (x1 < x2 ? x2 : x1) : x3;
				maxX = x4 < maxX ? maxX : x4;
				float minY = y3 > (y1 > y2 ? y2 : y1) ? (y1 > y2 ? y2 : y1) : y3;
				minY = y4 > minY ? minY : y4;
				float maxY = y3 < (y1 < y2 ? y2 : y1) ? (y1 < y2 ? y2 : y1) : y3;
				maxY = y4 < maxY ? maxY : y4;
				float padLeft = minX < 0.0f ? -minX : 0.0f;
				float padRight = maxX > width ? maxX - width : 0.0f;
				float padBottom = maxY > height ? maxY - height : 0.0f;
				float padTop = minY < 0.0f ? -minY : 0.0f;
				float offsetX;
				float offsetY;
				// mirror the callout points when the shape is flipped
				if (this.annotation.flipH) {
					x1 = -x1 + width;
					x2 = -x2 + width;
					x3 = -x3 + width;
					x4 = -x4 + width;
					offsetX = padRight;
				} else {
					offsetX = padLeft;
				}
				if (this.annotation.flipV) {
					y1 = -y1 + height;
					y2 = -y2 + height;
					y3 = -y3 + height;
					y4 = -y4 + height;
					offsetY = padBottom;
				} else {
					offsetY = padTop;
				}
				// The box keeps its annotation size and is shifted by the chosen pads. The clip
				// shape built from it is combined with the fill.
				float boxLeft = x + offsetX;
				float boxTop = y + offsetY;
				Path2 clipPath = new Path2();
				clipPath.moveTo(boxLeft, boxTop);
				float boxRight = width + boxLeft;
				clipPath.lineTo(boxRight, boxTop);
				float boxBottom = boxTop + height;
				clipPath.lineTo(boxRight, boxBottom);
				clipPath.lineTo(boxLeft, boxBottom);
				clipPath.closePath();

				Buffer2 clip = Painters.buildShapeInContext(this.annotation.fill, clipPath);
				StrokeStyle pen = ShapeBounds.createStyle(this.annotation.line);

				if (!this.annotation.fill.isEnabled()) {
					outline.moveTo(boxLeft, boxTop);
					outline.lineTo(boxRight, boxTop);
					outline.lineTo(boxRight, boxBottom);
					outline.lineTo(boxLeft, boxBottom);
					outline.closePath();
					this.context.drawShape(null, clip, outline);
				}
				// Each point is turned into canvas space by adding the annotation origin and the
				// offsets. The segments join P1 to P2, P2 to P3 and P3 to P4, and the last end
				// point is computed inline.
				float startX = x1 + x + offsetX;
				float secondX = x2 + x + offsetX;
				float secondY = y2 + y + offsetY;
				this.context.drawLine(pen, startX, y1 + y + offsetY, secondX, secondY);
				float thirdX = x + x3 + offsetX;
				float thirdY = y + y3 + offsetY;
				this.context.drawLine(pen, secondX, secondY, thirdX, thirdY);
				this.context.drawLine(pen, thirdX, thirdY, x + x4 + offsetX, y + y4 + offsetY);
				// accent bar from the top to the bottom of the box
				this.context.drawLine(pen, startX, y + offsetY, startX, y + height + offsetY);
				// Called last so the text is drawn over the box and the lines.
				this.drawText();
				return;
			}
			case 1: {
				// Paired with restoreState at the end of the branch, so that any painter changes
				// stay inside mode 1.
				this.context.saveState();
				if (!this.annotation.font.enabled) {
					layoutMode = 0;
				}
				// Alpha is the opacity scaled to 0 to 255 and truncated, for example 0.5 gives
				// 127. Size is shadow.x minus the baseline, truncated to an int.
				int shadowAlpha = (int) (this.annotation.shadow.opacity * 255.0);
				int shadowSize = (int) (this.annotation.shadow.x - this.annotation.shadow.baseline);
				TextPainter painter = new TextPainter();
				// A line zoom of 0 swaps in the line colour with alpha 0, so the outline is passed
				// on but not visible.
				Color2 outlineColor = this.annotation.line.zoom == 0.0f ? Color2.withAlpha(0, this.annotation.line.color) : this.annotation.line.color;
				painter.setOutline((int) this.annotation.line.zoom, this.annotation.fill.color, outlineColor);
				if (this.annotation.shadow.visible) {
					painter.shadowEnabled = true;
					// The cached shadow is cleared before setShadow, so the new colour, size and
					// offset take effect.
					painter.shadowCache = null;
					painter.setShadow(Color2.argb(shadowAlpha, this.annotation.shadow.color.redByte() & 0xFF, this.annotation.shadow.color.greenByte() & 0xFF, (byte) (this.annotation.shadow.color.blue & 0xFF) & 0xFF), shadowSize, new IntPoint((int) this.annotation.shadow.x, (int) this.annotation.shadow.y));
				} else {
					painter.shadowEnabled = false;
				}

				Font font = new Font(this.annotation.font.name, this.annotation.font.size);
				FontIterator iterator = new FontIterator(font.metrics.data);
				DrawOptions flags = new DrawOptions();
				// Single-element arrays act as out-parameters; layoutText fills them with the
				// measured width and height.
				float[] width = new float[]{0.0f};
				float[] height = new float[]{0.0f};

				// layoutText and drawBlock must get the same arguments (size+12, offset, the (-10,
				// 0) point, flags), or the background would not match the drawn text. Only when
				// layoutText returns true are the w-by-h background at the origin and the text
				// block drawn.
				boolean result = painter.layoutText(this.context, iterator, layoutMode, this.annotation.font.size + 12, this.annotation.font.offset, new IntPoint(-10, 0), flags, width, height);
				float w = width[0];
				float h = height[0];
				if (result) {
					Path2 path = new Path2();
					path.moveTo(0.0f, 0.0f);
					float right = w + 0.0f;
					path.lineTo(right, 0.0f);
					float bottom = h + 0.0f;
					path.lineTo(right, bottom);
					path.lineTo(0.0f, bottom);
					path.closePath();

					painter.drawPath(Painters.buildShapeInContext(this.annotation.fill, path), outlineColor, (int) this.annotation.line.zoom);
					painter.drawBlock(this.context, iterator, layoutMode, this.annotation.font.size + 12, this.annotation.font.offset, new IntPoint(-10, 0), flags);
				}
				this.context.restoreState();
				return;
			}
			default: {
				super.drawContent();
			}
		}
	}
}
