/*
 * Builds the outline path of an annotation shape, choosing the geometry by the mode given at
 * construction and, in modes 0 and 1, by the annotation's shapeType. Mode 0 draws a 300-degree
 * elliptical arc joined by straight segments in one of four orientations, mode 1 a bent arrow in
 * one of four orientations, mode 2 a diamond, and any other mode a six-pointed star. drawContent
 * reshapes the text box for mode 2 and setTextArea for mode 0, and other modes defer to
 * AnnotationShape. buildPaths is a separate static helper that does not read mode.
 */
package app.shape;

import app.paint.Path2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.chart.math.KeywordCheck;
import app.chart.math.PolarMath;

public final class ShapeOutline extends AnnotationShape {
	public final int mode;

	@Override
	public final Path2 createPath(final Rect2 bounds) {
		switch (mode) {
			case 0: {
				float x = bounds.x;
				float y = bounds.y;
				final float width = bounds.width;
				final float height = bounds.height;
				final Path2 path = new Path2();
				// shapeType 1 to 4 pick the orientation and any other value returns the empty
				// path. cos(315°) ≈ 0.7071 and sin(315°) ≈ −0.7071, so the fixed points below sit
				// 0.7071 of a half-axis from the centre.
				final int shapeType = annotation.shapeType;
				float cornerX;
				float cornerY;
				double arcEndX;
				if (shapeType != 1) {
					if (shapeType != 2) {
						float midX;
						float arcEndY;
						if (shapeType != 3) {
							if (shapeType != 4) {
								return path;
							}
							// shapeType 4 on a 100×100 box at the origin: segment (14.64,
							// 85.36)→(0, 85.36), then, after y moves to the bottom edge, →(0,
							// 100)→(50, 100).
							path.addArc(x, y, width, height, 90.0f, -300.0f);
							final float halfW = width / 2.0f;
							midX = x + halfW;
							final double startX = midX - Math.cos(Math.toRadians(315.0)) * halfW;
							final float halfH = height / 2.0f;
							arcEndY = (float) (y + halfH - Math.sin(Math.toRadians(315.0)) * halfH);
							path.addSegment((float) startX, arcEndY, x, arcEndY);
							y += height;
						} else {
							// shapeType 3 on a 100×100 box at the origin: segments (14.64,
							// 14.64)→(0, 14.64)→(0, 0)→(50, 0).
							path.addArc(x, y, width, height, 270.0f, 300.0f);
							final float halfW = width / 2.0f;
							midX = x + halfW;
							final double startX = midX - Math.cos(Math.toRadians(315.0)) * halfW;
							final float halfH = height / 2.0f;
							arcEndY = (float) (Math.sin(Math.toRadians(315.0)) * halfH + (y + halfH));
							path.addSegment((float) startX, arcEndY, x, arcEndY);
						}
						path.addSegment(x, arcEndY, x, y);
						path.addSegment(x, y, midX, y);
						return path;
					}
					// shapeType 2 on a 100×100 box at the origin: segments (50, 0)→(100, 0)→(100,
					// 14.64)→(85.36, 14.64), the last one added after the branches.
					path.addArc(x, y, width, height, -45.0f, 300.0f);
					final float halfW = width / 2.0f;
					final float midX = x + halfW;
					arcEndX = Math.cos(Math.toRadians(315.0)) * halfW + midX;
					final float halfH = height / 2.0f;
					final double arcEndY = Math.sin(Math.toRadians(315.0)) * halfH + (y + halfH);
					cornerX = x + width;
					path.addSegment(midX, y, cornerX, y);
					cornerY = (float) arcEndY;
					path.addSegment(cornerX, y, cornerX, cornerY);
				} else {
					// shapeType 1 on a 100×100 box at the origin: segments (50, 100)→(100,
					// 100)→(100, 85.36)→(85.36, 85.36).
					final float halfW = width / 2.0f;
					final float midX = x + halfW;
					arcEndX = Math.cos(Math.toRadians(315.0)) * halfW + midX;
					final float halfH = height / 2.0f;
					final double arcEndY = y + halfH - Math.sin(Math.toRadians(315.0)) * halfH;
					path.addArc(x, y, width, height, 45.0f, -300.0f);
					final float bottom = y + height;
					cornerX = x + width;
					path.addSegment(midX, bottom, cornerX, bottom);
					cornerY = (float) arcEndY;
					path.addSegment(cornerX, bottom, cornerX, cornerY);
				}
				path.addSegment(cornerX, cornerY, (float) arcEndX, cornerY);
				// Mode 0 paths are left open.
				return path;
			}
			case 1: {
				final float x = bounds.x;
				final float y = bounds.y;
				final float width = bounds.width;
				final float height = bounds.height;
				// All four arrow dimensions are measured against the shorter side.
				final float min = Math.min(width, height);
				float shaftWidth;
				float headSize;
				float headLength;
				float bendRadius;
				// With adjustments, each dimension is l_2.c of the entry at positions 0 to 3 with
				// min and 1.0E5F; without them defaults apply, which on a 100×100 box give shaft
				// 23.83, head half-height 25, head length 25 and bend radius 43.75.
				if (annotation.adjustments != null && ((ArrayList) annotation.adjustments.target).size() > 0) {
					shaftWidth = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, min, 1.0E5F);
					headSize = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 1, min, 1.0E5F);
					headLength = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 2, min, 1.0E5F);
					bendRadius = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 3, min, 1.0E5F);
				} else {
					shaftWidth = min * 0.2383F;
					headSize = 0.25F * min;
					bendRadius = min * 0.4375F;
					headLength = headSize;
				}

				// Any zero dimension becomes 0.1 so arcs and segments keep a nonzero size; the
				// inner bend radius is |bendRadius − shaftWidth|, or 0.1 when they are equal,
				// which is 19.92 for the defaults.
				float innerRadius = 0.1F;
				if (shaftWidth == 0.0F) {
					shaftWidth = 0.1F;
				}
				if (headSize == 0.0F) {
					headSize = 0.1F;
				}
				if (headLength == 0.0F) {
					headLength = 0.1F;
				}
				if (bendRadius == 0.0F) {
					bendRadius = 0.1F;
				}

				final float gap = Math.abs(bendRadius - shaftWidth);
				if (gap != 0.0F) {
					innerRadius = gap;
				}

				// shaftOffset is how far the shaft edge sits inside the head's outer edge: 25 −
				// 11.915 = 13.085 for the defaults.
				final float halfShaft = shaftWidth / 2.0F;
				final float shaftOffset = headSize - halfShaft;
				final Path2 path = new Path2();

				// shapeType 1 points right with the tail bending down to the bottom-left, 2 points
				// right with the tail rising to the top-left, 3 points left with the tail rising
				// to the top-right, and 4 points left with the tail going down to the
				// bottom-right. Any other value leaves the path empty before close.
				switch (annotation.shapeType) {
					case 1: {
						// On the default 100×100 box at the origin: shaft top at y 13.085, head
						// base at x 75, tip at (100, 25), head bottom at y 50.
						final float shaftTop = y + shaftOffset;
						final float diameter = bendRadius * 2.0F;
						path.addArc(x, shaftTop, diameter, diameter, 180.0F, 90.0F);
						final float arcEnd = bendRadius + x;
						final float headX = width - headLength + x;
						path.addSegment(arcEnd, shaftTop, headX, shaftTop);
						path.addSegment(headX, shaftTop, headX, y);
						final float tipX = width + x;
						final float tipY = y + headSize;
						path.addSegment(headX, y, tipX, tipY);
						final float headBottom = headSize * 2.0F + y;
						path.addSegment(tipX, tipY, headX, headBottom);
						final float shaftBottom = halfShaft + tipY;
						path.addSegment(headX, shaftBottom, arcEnd, headBottom - shaftOffset);
						final float innerX = shaftWidth + x;
						final float innerDiameter = innerRadius * 2.0F;
						path.addArc(innerX, shaftBottom, innerDiameter, innerDiameter, 270.0F, -90.0F);
						final float bottom = y + height;
						path.addSegment(innerX, bottom, x, bottom);
						break;
					}
					case 2: {
						final float bottom = height + y;
						final float shaftY = bottom - shaftOffset;
						final float diameter = bendRadius * 2.0F;
						path.addArc(x, shaftY - diameter, diameter, diameter, 180.0F, -90.0F);
						final float arcEnd = bendRadius + x;
						final float headX = width - headLength + x;
						path.addSegment(arcEnd, shaftY, headX, shaftY);
						path.addSegment(headX, shaftY, headX, bottom);
						final float tipX = width + x;
						final float tipY = bottom - headSize;
						path.addSegment(headX, bottom, tipX, tipY);
						path.addSegment(tipX, tipY, headX, bottom - headSize * 2.0F);
						final float innerY = bottom - shaftWidth - shaftOffset;
						path.addSegment(headX, innerY, arcEnd, innerY);
						final float innerX = shaftWidth + x;
						final float innerDiameter = innerRadius * 2.0F;
						path.addArc(innerX, innerY - innerDiameter, innerDiameter, innerDiameter, 90.0F, 90.0F);
						path.addSegment(innerX, y, x, y);
						break;
					}
					case 3: {
						final float right = width + x;
						final float diameter = bendRadius * 2.0F;
						final float bottom = height + y;
						final float shaftY = bottom - shaftOffset;
						path.addArc(right - diameter, shaftY - diameter, diameter, diameter, 0.0F, 90.0F);
						final float arcEnd = right - bendRadius;
						final float headX = headLength + x;
						path.addSegment(arcEnd, shaftY, headX, shaftY);
						path.addSegment(headX, shaftY, headX, bottom);
						final float tipY = bottom - headSize;
						path.addSegment(headX, bottom, x, tipY);
						path.addSegment(x, tipY, headX, bottom - headSize * 2.0F);
						final float innerY = bottom - shaftWidth - shaftOffset;
						path.addSegment(headX, innerY, arcEnd, innerY);
						final float innerX = right - shaftWidth;
						final float innerDiameter = innerRadius * 2.0F;
						path.addArc(innerX - innerDiameter, innerY - innerDiameter, innerDiameter, innerDiameter, 90.0F, -90.0F);
						path.addSegment(innerX, y, right, y);
						break;
					}
					case 4: {
						final float right = width + x;
						final float diameter = bendRadius * 2.0F;
						final float shaftY = y + shaftOffset;
						path.addArc(right - diameter, shaftY, diameter, diameter, 0.0F, -90.0F);
						final float arcEnd = right - bendRadius;
						final float headX = headLength + x;
						path.addSegment(arcEnd, shaftY, headX, shaftY);
						path.addSegment(headX, shaftY, headX, y);
						final float tipY = y + headSize;
						path.addSegment(headX, y, x, tipY);
						path.addSegment(x, tipY, headX, headSize * 2.0F + y);
						final float innerY = y + shaftWidth + shaftOffset;
						path.addSegment(headX, innerY, arcEnd, innerY);
						final float innerX = right - shaftWidth;
						final float innerDiameter = innerRadius * 2.0F;
						path.addArc(innerX - innerDiameter, innerY, innerDiameter, innerDiameter, 270.0F, 90.0F);
						final float bottom = y + height;
						path.addSegment(innerX, bottom, right, bottom);
						break;
					}
				}

				path.close();

				return path;
			}
			case 2: {
				// Diamond through the midpoints of the four sides
				final Path2 path = new Path2();
				final FloatPoint[] corners = new FloatPoint[4];
				final float width = bounds.width;
				// The diamond is placed at this.left and this.top rather than bounds.x and
				// bounds.y; only its size comes from bounds.
				final float left = this.left;
				final float top = this.top;
				final float midX = width / 2.0F + left;
				corners[0] = new FloatPoint(midX, top);
				final float height = bounds.height;
				final float midY = height / 2.0F + top;
				corners[1] = new FloatPoint(width + left, midY);
				corners[2] = new FloatPoint(midX, height + top);
				corners[3] = new FloatPoint(left, midY);
				path.addSegmentPoints(corners[0], corners[1]);
				path.addSegmentPoints(corners[1], corners[2]);
				path.addSegmentPoints(corners[2], corners[3]);
				path.addSegmentPoints(corners[3], corners[0]);
				path.close();
				return path;
			}
			default: {
				float bx = bounds.x;
				float by = bounds.y;
				float width = bounds.width;
				float height = bounds.height;

				float inset;
				float side;
				if (annotation.adjustments != null) {
					if (((ArrayList) annotation.adjustments.target).size() > 0) {
						// The inset base is the shorter side when width exceeds height, otherwise
						// height; without an adjustment the inset is 0.28868 of it, e.g. 28.868
						// for a 100×100 box.
						float base = width > height ? Math.min(width, height) : Math.max(width, height);
						inset = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, base, 1.0E5F);
					} else {
						if (!(width > height)) {
							side = Math.max(width, height);
						} else {
							side = Math.min(width, height);
						}
						inset = side * 28868.0F / 100000.0F;
					}
				} else {
					if (!(width > height)) {
						side = Math.max(width, height);
					} else {
						side = Math.min(width, height);
					}
					inset = side * 28868.0F / 100000.0F;
				}

				// cos(30°)·baseLen equals width, and with shiftedX below, centerX = shiftedX +
				// baseLen/2 works out to bx + width/2. For width 100: baseLen ≈ 115.47, shiftedX ≈
				// bx − 7.735, centerX = bx + 50.
				float baseLen = (float) (width / Math.cos(Math.toRadians(30.0)));

				float halfHeight = height / 2.0F;

				float innerHeight = android.support.v4.media.d_2.backward(halfHeight, inset, 2.0F, height);

				// Inner vertices lie on an ellipse with the same width-to-height ratio as the
				// outer one.
				float innerWidth = innerHeight * baseLen / height;

				double outerWidth = baseLen;

				float shiftedX = (float) (bx - (1.0 - Math.cos(Math.toRadians(30.0))) * outerWidth / 2.0);

				Path2 structure = new Path2();
				FloatPoint[] points = new FloatPoint[3];

				// Six-pointed star: outer vertices at odd multiples of 30 degrees, inner ones at multiples of 60
				for (int i = 0; i < 6; i++) {
					double centerY = by + halfHeight;
					double outerHeight = height;
					int angle = i * 60;
					double startAngle = angle - 30;
					double centerX = baseLen / 2.0F + shiftedX;

					// Coordinates are truncated to int, so vertices land on whole units.
					points[0] = new FloatPoint((int) PolarMath.polarX(startAngle, outerWidth, 2.0, centerX),
							(int) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(startAngle)), outerHeight, 2.0, centerY));

					double endAngle = (i + 1) * 60 - 30;
					points[2] = new FloatPoint((int) PolarMath.polarX(endAngle, outerWidth, 2.0, centerX),
							(int) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(endAngle)), outerHeight, 2.0, centerY));

					double midAngle = angle;
					points[1] = new FloatPoint((int) androidx.activity.result.d_2.b(Math.cos(Math.toRadians(midAngle)), innerWidth, 2.0, centerX),
							(int) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(midAngle)), innerHeight, 2.0, centerY));

					// Two segments per step, twelve in all; the star path is not closed.
					structure.addSegmentPoints(points[0], points[1]);

					structure.addSegmentPoints(points[1], points[2]);
				}

				return structure;
			}
		}
	}

	@Override
	public final void drawContent() {
		// Mode 2 puts the text in the central half of the bounds, the rectangle inside the
		// diamond; bounds (0, 0, 100, 80) give (25, 20, 50, 40).
		if (mode != 2) {
			super.drawContent();
			return;
		}
		
		float centerX = annotation.getBounds().x + annotation.getBounds().width * 0.25F;
		
		float centerY = annotation.getBounds().y + annotation.getBounds().height * 0.25F;
		
		float halfWidth = annotation.getBounds().width * 0.5F;
		
		float halfHeight = annotation.getBounds().height * 0.5F;
		
		Rect2 box = new Rect2(centerX, centerY, halfWidth, halfHeight);
		
		// For body kind 2 the box is shrunk by the insets and the text measured in it; if the text
		// is taller, the box grows to the text height with y moved by a_2.d. The insets are then
		// added back so the super call gets the outer box.
		if (annotation.body.getKind() == 2) {
			
			box.x += (float) annotation.insets.left;
			box.width -= (float) (annotation.insets.left + annotation.insets.right);
			box.y += (float) annotation.insets.top;
			box.height -= (float) (annotation.insets.top + annotation.insets.bottom);
			
			float textHeight = ShapeBounds.measureTextBlock(context, annotation, box, annotation.text, annotation.textDirection, annotation.font, annotation.horizontalAlignment, annotation.verticalAlignment).height;
			
			if (textHeight > box.height) {
				box.y = android.support.v4.media.a_2.d(textHeight, box.height, 2.0F, box.y);
				
				box.height = textHeight;
			}
			
			box.x -= (float) annotation.insets.left;
			box.width += (float) (annotation.insets.left + annotation.insets.right);
			box.y -= (float) annotation.insets.top;
			box.height += (float) (annotation.insets.top + annotation.insets.bottom);
		}
		
		super.setTextArea(box);
	}
	
	@Override
	public final void setTextArea(Rect2 bounds) {
		// Mode 0 passes the rectangle through KeywordCheck.flipRect; other modes use it as given.
		if (mode != 0) {
			super.setTextArea(bounds);
			return;
		}
		
		Rect2 flipped = KeywordCheck.flipRect(bounds);
		
		super.setTextArea(flipped);
	}
	
	/**
	 * mode fixes the geometry for the life of the object; canvas, dx, dy and node go to
	 * AnnotationShape.
	 */
	public ShapeOutline(BaseDrawingContext canvas, float dx, float dy, AnnotationState node, int mode) {
		super(canvas, dx, dy, node);
		this.mode = mode;
	}

	/**
	 * The outline of a curved connector with two bends (curvedConnector3; ShapeBounds' shape type
	 * 38) over rect: from the top-left to the bottom-right corner, turning at x = adj1 (100000ths of
	 * the width, default 50000) at half height. Fresh on every call; the path encloses no fill.
	 */
	public static Path2[] buildPaths(AnnotationState node, Rect2 rect) {
		long adj1 = 50000L;
		if (node.adjustments != null && ((ArrayList) node.adjustments.target).size() > 0) {
			// The first adjustment, when present, replaces the default 50000.
			adj1 = androidx.activity.n_2.s(((ArrayList) node.adjustments.target).get(0));
		}
		float l = rect.x;
		float t = rect.y;
		float r = rect.x + rect.width;
		float b = rect.y + rect.height;
		// For a rect at x 0 with width 200 and the default adj1: x2 = 100, x1 = 50, x3 = 150, and
		// the first curve ends at (100, vc), where the second starts.
		float x2 = rect.width * adj1 / 100000.0f + l;
		float x1 = (l + x2) / 2.0f;
		float x3 = (r + x2) / 2.0f;
		float vc = t + rect.height / 2.0f;
		Path2 path = new Path2();
		path.addBezier(l, t, x1, t, x2, t + rect.height / 4.0f, x2, vc);
		path.addBezier(x2, vc, x2, t + rect.height * 3.0f / 4.0f, x3, b, r, b);
		return new Path2[]{path};
	}
}
