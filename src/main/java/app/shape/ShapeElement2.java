/*
 * Builds text boxes, outlines and drawing for several preset shapes, with shapeType choosing the
 * branch in each override. getTextRect handles types 2 and 5, setTextArea type 1, createPath types
 * 1 to 5 and drawContent type 0. In createPath an unhandled type gets an empty Path2 instead of
 * the superclass result. Adjustment values come from the list in annotation.adjustments, and each
 * branch has its own defaults when that list is absent or empty. annotation.orientation picks
 * which corner a cut or arm faces, and some branches place points from bounds.x and bounds.y while
 * others use this.left, this.top or the annotation's own fields.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.n_2;

import app.pdf.StrokeStyle;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.MiscHelpers;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;

import java.util.ArrayList;

/**
 * Geometry for several preset shapes. shapeType picks the variant, and any type a method does not
 * handle falls through to AnnotationShape.
 */
public final class ShapeElement2 extends AnnotationShape
{
	/**
	 * Fixed at construction; types 0 to 5 each have a branch in at least one method below.
	 */
	public final int shapeType;
	
	@Override
	public final Rect2 getTextRect(Rect2 bounds)
	{
		switch (this.shapeType)
		{
			case 2:
			{
				// Insets 10% of the width and 19% of the height on each side, the same fractions
				// as the type 2 outline. For example, 100×100 at the origin becomes x 10, y 19,
				// 80×62, and bounds is changed in place before being passed up.
				float width = bounds.width;
				float insetX = 0.1F * width;
				float height = bounds.height;
				float insetY = 0.19F * height;
				bounds.x += insetX;
				bounds.y += insetY;
				bounds.width = width - insetX * 2.0F;
				bounds.height = height - insetY * 2.0F;
				return super.getTextRect(bounds);
			}
			case 5:
			{
				// Insets are measured against the annotation's own bounds but applied to the
				// rectangle passed in.
				float shapeWidth = this.annotation.getBounds().width;
				float shapeHeight = this.annotation.getBounds().height;
				Sink adjustments = this.annotation.adjustments;
				float insetY;
				float insetX;
				// adjustment values are fractions of 100000
				if (adjustments != null && ((ArrayList<?>) adjustments.target).size() > 0)
				{
					insetY = l_2.c((ArrayList<?>) this.annotation.adjustments.target, 0, shapeHeight, 100000.0F);
					insetX = l_2.c((ArrayList<?>) this.annotation.adjustments.target, 1, shapeWidth, 100000.0F);
				}
				else
				{
					// Defaults are 12.5% of the height vertically and no horizontal inset, e.g.
					// height 80 gives insetY 10.
					insetY = shapeHeight * 12500.0F / 100000.0F;
					insetX = shapeWidth * 0.0F / 100000.0F;
				}

				// The box moves right by twice the horizontal inset plus the stroke width. Its
				// width becomes the width minus four insets and two stroke widths.
				float left = insetX * 2.0F + bounds.x;
				float lineWidth = this.annotation.line.width;
				bounds.x = left + lineWidth;
				float width = bounds.width - insetX * 4.0F;
				float doubleLineWidth = lineWidth * 2.0F;
				bounds.width = width - doubleLineWidth;
				// y and height are also changed in place, and the rectangle is returned without
				// going through the superclass.
				bounds.y = androidx.appcompat.widget.a_2.a(2.0F, insetY, bounds.y, lineWidth);
				bounds.height = androidx.appcompat.widget.o1_2.e(insetY, 4.0F, bounds.height, -doubleLineWidth);
				return bounds;
			}
			default:
				return super.getTextRect(bounds);
		}
	}
	
	@Override
	public final Path2 createPath(Rect2 bounds)
	{
		switch (this.shapeType)
		{
			case 1:
			{
				// Five-point outline of the bounds with one corner cut by 20% of the width and
				// height. Orientation 1 cuts the top-left corner, 2 the bottom-left, 3 the
				// bottom-right and 4 the top-right.
				float x = bounds.x;
				float y = bounds.y;
				float width = bounds.width;
				float height = bounds.height;
				float right = width + x;
				float bottom = y + height;
				FloatPoint[] points = new FloatPoint[5];
				int orientation = this.annotation.orientation;
				if (orientation == 1)
				{
					points[0] = new FloatPoint(width * 0.2F + x, y);
					points[1] = new FloatPoint(right, y);
					points[2] = new FloatPoint(right, bottom);
					points[3] = new FloatPoint(x, bottom);
					points[4] = new FloatPoint(x, height * 0.2F + y);
				}
				else if (orientation == 2)
				{
					points[0] = new FloatPoint(x, y);
					points[1] = new FloatPoint(right, y);
					points[2] = new FloatPoint(right, bottom);
					points[3] = new FloatPoint(width * 0.2F + x, bottom);
					points[4] = new FloatPoint(x, height * 0.8F + y);
				}
				else if (orientation == 3)
				{
					points[0] = new FloatPoint(x, y);
					points[1] = new FloatPoint(right, y);
					points[2] = new FloatPoint(right, height * 0.8F + y);
					points[3] = new FloatPoint(width * 0.8F + x, bottom);
					points[4] = new FloatPoint(x, bottom);
				}
				else if (orientation == 4)
				{
					points[0] = new FloatPoint(x, y);
					points[1] = new FloatPoint(0.8F * width + x, y);
					points[2] = new FloatPoint(right, 0.2F * height + y);
					points[3] = new FloatPoint(right, bottom);
					points[4] = new FloatPoint(x, bottom);
				}
				return FileInfoJsonAdapter.createFromArray(points);
			}
			case 2:
			{
				// Ten-point closed outline with flat top and bottom edges from 34% to 66% of the
				// width and tips at mid-height on both sides. The slanted points sit at 10%/90% of
				// the width and 19%/81% of the height, and the origin is this.left/this.top while
				// only the size comes from bounds.
				Path2 path = new Path2();
				float left = this.left;
				float top = this.top;
				float width = bounds.width;
				float height = bounds.height;
				FloatPoint[] points = new FloatPoint[10];
				float leftInnerX = 0.34F * width + left;
				float rightInnerX = 0.66F * width + left;
				float rightMiddleX = 0.9F * width + left;
				float upperY = 0.19F * height + top;
				float centerY = 0.5F * height + top;
				float lowerY = 0.81F * height + top;
				float bottom = top + height;
				float leftMiddleX = width * 0.1F + left;
				points[0] = new FloatPoint(leftInnerX, top);
				points[1] = new FloatPoint(rightInnerX, top);
				points[2] = new FloatPoint(rightMiddleX, upperY);
				points[3] = new FloatPoint(left + width, centerY);
				points[4] = new FloatPoint(rightMiddleX, lowerY);
				points[5] = new FloatPoint(rightInnerX, bottom);
				points[6] = new FloatPoint(leftInnerX, bottom);
				points[7] = new FloatPoint(leftMiddleX, lowerY);
				points[8] = new FloatPoint(left, centerY);
				points[9] = new FloatPoint(leftMiddleX, upperY);
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
				path.addSegment(points[2], points[3]);
				path.addSegment(points[3], points[4]);
				path.addSegment(points[4], points[5]);
				path.addSegment(points[5], points[6]);
				path.addSegment(points[6], points[7]);
				path.addSegment(points[7], points[8]);
				path.addSegment(points[8], points[9]);
				path.addSegment(points[9], points[0]);
				path.close();
				return path;
			}
			case 3:
			{
				Path2 path = new Path2();
				FloatPoint[] points = new FloatPoint[6];
				Sink adjustments = this.annotation.adjustments;
				float insetY;
				float insetX;
				float adjustSum;
				if (adjustments != null && ((ArrayList<?>) adjustments.target).size() > 0)
				{
					// Both adjustments scale against the shorter side, and each defaults to a
					// third of it; adjustSum adds the two raw, unscaled values.
					float minSide = Math.min(bounds.width, bounds.height);
					insetY = l_2.c((ArrayList<?>) this.annotation.adjustments.target, 0, minSide, 100000.0F);
					float otherMinSide = Math.min(bounds.width, bounds.height);
					insetX = l_2.c((ArrayList<?>) this.annotation.adjustments.target, 1, otherMinSide, 100000.0F);
					float firstValue = n_2.f(((ArrayList<?>) this.annotation.adjustments.target).get(0));
					adjustSum = n_2.f(((ArrayList<?>) this.annotation.adjustments.target).get(1)) + firstValue;
				}
				else
				{
					insetY = Math.min(bounds.width, bounds.height) * 0.33333F;
					insetX = 0.33333F * Math.min(bounds.width, bounds.height);
					adjustSum = 0.0F;
				}

				// A zero or negative vertical inset falls back to the full rectangle.
				if (insetY <= 0.0F)
				{
					path.addRect(bounds);
				}
				else
				{
					// both adjustments together span the whole shape: draw a triangle
					if (adjustSum == 100000.0F)
					{
						// This triangle has its right angle at the top-left whatever the
						// orientation.
						float left = this.left;
						float top = this.top;
						points[0] = new FloatPoint(left, top);
						points[1] = new FloatPoint(bounds.width + left, top);
						points[2] = new FloatPoint(left, bounds.height + top);
						path.addSegment(points[0], points[1]);
						path.addSegment(points[1], points[2]);
						path.addSegment(points[2], points[0]);
						return path;
					}

					float height = bounds.height;
					float innerHeight = height - insetY;
					float width = bounds.width;
					// cutX and cutY are where the arm edges meet the diagonal opposite the kept
					// corner; for orientation 1 that diagonal runs from top-right to bottom-left.
					// For example, 100×100 with insets 33.33 gives cutX = cutY = 66.67 and the
					// points (0,0), (100,0), (66.67,33.33), (33.33,33.33), (33.33,66.67), (0,100).
					float cutX = innerHeight * width / height;
					float innerWidth = width - insetX;
					float cutY = innerWidth * height / width;
					float left = this.left;
					float top = this.top;
					int orientation = this.annotation.orientation;
					// Orientation 1 keeps the top-left corner, 2 the bottom-left, 3 the
					// bottom-right and 4 the top-right. Each outline is that corner's two outer
					// edges plus arms of thickness insetY and insetX ending on the diagonal.
					if (orientation == 1)
					{
						float armY = insetY + top;
						float armX = insetX + left;
						points[0] = new FloatPoint(left, top);
						points[1] = new FloatPoint(width + left, top);
						points[2] = new FloatPoint(cutX + left, armY);
						points[3] = new FloatPoint(armX, armY);
						points[4] = new FloatPoint(armX, cutY + top);
						points[5] = new FloatPoint(left, height + top);
					}
					else if (orientation == 2)
					{
						float armX = insetX + left;
						float armY = innerHeight + top;
						float bottom = height + top;
						points[0] = new FloatPoint(left, top);
						points[1] = new FloatPoint(armX, height - cutY + top);
						points[2] = new FloatPoint(armX, armY);
						points[3] = new FloatPoint(cutX + left, armY);
						points[4] = new FloatPoint(width + left, bottom);
						points[5] = new FloatPoint(left, bottom);
					}
					else if (orientation == 3)
					{
						float right = left + width;
						float bottom = top + height;
						float armY = innerHeight + top;
						points[0] = new FloatPoint(right, top);
						points[1] = new FloatPoint(right, bottom);
						points[2] = new FloatPoint(left, bottom);
						points[3] = new FloatPoint(width - cutX + left, armY);
						points[4] = new FloatPoint(innerWidth + left, armY);
						points[5] = new FloatPoint(right - insetX, height - cutY + top);
					}
					else if (orientation == 4)
					{
						float right = width + left;
						float armX = innerWidth + left;
						float armY = insetY + top;
						points[0] = new FloatPoint(left, top);
						points[1] = new FloatPoint(right, top);
						points[2] = new FloatPoint(right, height + top);
						points[3] = new FloatPoint(armX, cutY + top);
						points[4] = new FloatPoint(armX, armY);
						points[5] = new FloatPoint(width - cutX + left, armY);
					}

					path.addSegment(points[0], points[1]);
					path.addSegment(points[1], points[2]);
					path.addSegment(points[2], points[3]);
					path.addSegment(points[3], points[4]);
					path.addSegment(points[4], points[5]);
					path.addSegment(points[5], points[0]);
				}

				path.close();
				return path;
			}
			case 4:
			{
				float x = bounds.x;
				float y = bounds.y;
				float width = bounds.width;
				float height = bounds.height;
				Sink adjustments = this.annotation.adjustments;
				float inset;
				if (adjustments != null && ((ArrayList<?>) adjustments.target).size() > 0)
				{
					// Both choices yield the height: when the width is larger the minimum is the
					// height, otherwise the maximum is.
					float side = width > height ? Math.min(width, height) : Math.max(width, height);
					inset = l_2.c((ArrayList<?>) this.annotation.adjustments.target, 0, side, 100000.0F);
				}
				else
				{
					float side = width > height ? Math.min(width, height) : Math.max(width, height);
					// Default inset is 13.542% of the height, e.g. height 100 gives 13.542.
					inset = side * 13542.0F / 100000.0F;
				}

				float halfHeight = height / 2.0F;
				float innerHeight = android.support.v4.media.d_2.backward(halfHeight, inset, 2.0F, height);
				// The inner width keeps the shape's width-to-height ratio.
				float innerWidth = innerHeight * width / height;
				Path2 path = new Path2();
				FloatPoint[] points = new FloatPoint[3];
				int quarter = 0;

				// each quarter: outer point, inner point at +45 degrees, next outer point
				while (quarter < 4)
				{
					double outerWidth = width;
					double centerX = width / 2.0F + x;
					double centerY = y + halfHeight;
					double outerHeight = height;
					// Outer points fall at 0, 90, 180 and 270 degrees and inner points at 45, 135,
					// 225 and 315, giving eight segments. The path is left unclosed.
					int angle = quarter * 90;
					double startAngle = angle;
					// Sine is negated, so with y growing downward a 90° point lies above the
					// centre.
					points[0] = new FloatPoint((float) androidx.activity.result.d_2.b(Math.cos(Math.toRadians(startAngle)), outerWidth, 2.0, centerX), (float) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(startAngle)), outerHeight, 2.0, centerY));
					double middleAngle = angle + 45;
					points[1] = new FloatPoint((float) androidx.activity.result.d_2.b(Math.cos(Math.toRadians(middleAngle)), innerWidth, 2.0, centerX), (float) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(middleAngle)), innerHeight, 2.0, centerY));
					double endAngle = ++quarter * 90;
					points[2] = new FloatPoint((float) FileInfoJsonAdapter.cosScaleAdd(endAngle, outerWidth, 2.0, centerX), (float) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(endAngle)), outerHeight, 2.0, centerY));
					path.addSegment(points[0], points[1]);
					path.addSegment(points[1], points[2]);
				}

				return path;
			}
			case 5:
			{
				AnnotationState annotation = this.annotation;
				// This branch takes position and size from the annotation itself and ignores
				// bounds.
				float left = annotation.left;
				float top = annotation.top;
				float width = annotation.width;
				float height = annotation.height;
				Path2 path = new Path2();
				Sink adjustments = this.annotation.adjustments;
				float waveHeight;
				float shiftValue;
				if (adjustments != null && ((ArrayList<?>) adjustments.target).size() > 0)
				{
					waveHeight = l_2.c((ArrayList<?>) this.annotation.adjustments.target, 0, height, 100000.0F);
					// The second adjustment scales the width, and shift is that product over
					// 100000. For example, width 200 with adjustment 5000 gives shift 10 and
					// waveWidth 180.
					shiftValue = n_2.f(((ArrayList<?>) this.annotation.adjustments.target).get(1)) * width;
				}
				else
				{
					waveHeight = 12500.0F * height / 100000.0F;
					shiftValue = width * 0.0F;
				}

				float shift = shiftValue / 100000.0F;
				float waveWidth = width - Math.abs(shift) * 2.0F;
				AnnotationState current = this.annotation;
				// Equal flips (both set or both clear) draw the wave; mixed flips leave the path empty.
				if (current.flipH == current.flipV)
				{
					float lowerY;
					float lowerEndX;
					float lowerControlY2;
					float lowerStartX;
					float lowerControlX1;
					float lowerControlX2;
					float lowerControlY1;
					// A non-negative shift starts the upper wave at the left edge and runs it
					// across waveWidth, then runs the lower wave from the right edge back towards
					// the left. A negative shift mirrors this: the upper wave ends at the right
					// edge and the lower one ends at left.
					if (shift >= 0.0F)
					{
						float upperY = top + waveHeight;
						float halfWave = waveWidth / 2.0F;
						float doubleWaveHeight = waveHeight * 2.0F;
						float halfWaveWidth = 1.0F * waveWidth / 2.0F;
						float quadWaveHeight = waveHeight * 4.0F;
						// Control points sit at top − 2·waveHeight and top + 4·waveHeight, so the
						// curve swings to both sides of its end line.
						path.addCurve(left, upperY, left + halfWave, top - doubleWaveHeight, left + halfWaveWidth, top + quadWaveHeight, left + waveWidth, upperY);
						float bottom = top + height;
						lowerControlX1 = android.support.v4.media.c_2.b(shift, 2.0F, left, halfWaveWidth);
						lowerControlX2 = android.support.v4.media.c_2.b(shift, 2.0F, left, halfWave);
						lowerEndX = MiscHelpers.absScaleAdd(shift, 2.0F, left);
						lowerY = bottom - waveHeight;
						lowerControlY2 = bottom - quadWaveHeight;
						lowerStartX = width + left;
						lowerControlY1 = doubleWaveHeight + bottom;
					}
					else
					{
						float startX = MiscHelpers.absScaleAdd(shift, 2.0F, left);
						float upperY = top + waveHeight;
						float controlBaseX = MiscHelpers.absScaleAdd(shift, 2.0F, left);
						float halfWave = waveWidth / 2.0F;
						float doubleWaveHeight = waveHeight * 2.0F;
						float controlX2 = android.support.v4.media.c_2.b(shift, 2.0F, left, halfWave);
						float quadWaveHeight = waveHeight * 4.0F;
						path.addCurve(startX, upperY, controlBaseX + halfWave, top - doubleWaveHeight, controlX2, top + quadWaveHeight, left + width, upperY);
						float bottom = top + height;
						lowerY = bottom - waveHeight;
						lowerEndX = left;
						lowerControlY2 = bottom - quadWaveHeight;
						lowerStartX = waveWidth + left;
						lowerControlX1 = halfWave + left;
						lowerControlX2 = lowerControlX1;
						lowerControlY1 = doubleWaveHeight + bottom;
					}

					path.addCurve(lowerStartX, lowerY, lowerControlX1, lowerControlY1, lowerControlX2, lowerControlY2, lowerEndX, lowerY);
					path.close();
				}

				return path;
			}
			default:
				return new Path2();
		}
	}
	
	@Override
	public final void drawContent()
	{
		switch (this.shapeType)
		{
			case 0:
			{
				// The branch ends with restoreState, which balances this save.
				this.context.saveState();
				float left = this.left;
				float top = this.top;
				float width = this.annotation.getBounds().width;
				float height = this.annotation.getBounds().height;
				StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
				// The fill is drawn only when fill.isActive() returns false.
				boolean noFill = this.annotation.fill.isActive();
				float start = -1.0F;
				float end;
				if (!noFill)
				{
					Path2 fillPath = new Path2();
					Sink adjustments = this.annotation.adjustments;
					float fillStart;
					if (adjustments != null)
					{
						if (((ArrayList<?>) adjustments.target).size() > 0)
						{
							fillStart = n_2.f(((ArrayList<?>) this.annotation.adjustments.target).get(0));
							end = n_2.f(((ArrayList<?>) this.annotation.adjustments.target).get(1));
						}
						else
						{
							fillStart = 0.0F;
							end = 0.0F;
						}
					}
					else
					{
						end = 0.0F;
						fillStart = -1.0F;
					}

					// Without adjustments fillStart is −1, and the fill becomes a wedge. It is the
					// arc from 270° with a 90° sweep, then a line from the right edge's middle to
					// the centre and one from the centre up to the top middle.
					if (fillStart < 0.0F)
					{
						fillPath.addArc(left, top, width, height, 270.0F, 90.0F);
						float originX = this.left;
						float originTop = this.top;
						float halfHeight = height / 2.0F;
						float centerY = originTop + halfHeight;
						float halfWidth = width / 2.0F;
						fillPath.addLine(originX + width, centerY, originX + halfWidth, centerY);
						float centerX = halfWidth + this.left;
						float originY = this.top;
						fillPath.addLine(centerX, halfHeight + originY, centerX, originY);
					}
					else
					{
						// angles are stored in units of 1/60000 degree
						float startAngle = fillStart / 2.16E07F * 360.0F % 360.0F;
						// A negative difference wraps to a positive sweep: start 5400000 gives 90°
						// and end 0 gives 0°, so the sweep becomes 270°.
						float sweep = end / 2.16E07F * 360.0F % 360.0F - startAngle;
						// The fill arc uses the bounds truncated to ints, while the stroke arc
						// below keeps the float values.
						fillPath.addIntArc((int) left, (int) top, (int) width, (int) height, startAngle, sweep < 0.0F ? 360.0F - Math.abs(sweep) : sweep);
					}

					Buffer2 fill = Painters.buildShapeInContext(this.annotation.fill, fillPath);
					this.context.drawShape(null, fill, fillPath);
				}
				else
				{
					end = 0.0F;
				}

				// The stroke is drawn only when line.isEnabled() returns false.
				if (!this.annotation.line.isEnabled())
				{
					Path2 strokePath = new Path2();
					Sink adjustments = this.annotation.adjustments;
					// With adjustments present both entries are read here, whatever the fill
					// branch did; an empty list gives both angles 0, as in the fill. Without them
					// start stays -1 and the default arc from 270° with a 90° sweep is drawn.
					if (adjustments != null)
					{
						if (((ArrayList<?>) adjustments.target).size() > 0)
						{
							start = n_2.f(((ArrayList<?>) adjustments.target).get(0));
							end = n_2.f(((ArrayList<?>) this.annotation.adjustments.target).get(1));
						}
						else
						{
							start = 0.0F;
							end = 0.0F;
						}
					}

					float startAngle;
					float sweep;
					if (start < 0.0F)
					{
						startAngle = 270.0F;
						sweep = 90.0F;
					}
					else
					{
						startAngle = start / 2.16E07F * 360.0F % 360.0F;
						sweep = end / 2.16E07F * 360.0F % 360.0F - startAngle;
						if (sweep < 0.0F)
						{
							sweep = 360.0F - Math.abs(sweep);
						}
					}

					strokePath.addArc(left, top, width, height, startAngle, sweep);
					this.context.strokePath(style, strokePath);
				}

				// Text is drawn over the fill and stroke, before the saved state is restored.
				this.drawText();
				this.context.restoreState();
				return;
			}
			default:
				super.drawContent();
		}
	}

	@Override
	public final void setTextArea(Rect2 bounds)
	{
		switch (this.shapeType)
		{
			case 1:
			{
				float x = bounds.x;
				float y = bounds.y;
				float height = bounds.height;
				// Drops the top 20% of the height whatever the orientation, e.g. y 10 and height
				// 50 give y 20 and height 40.
				super.setTextArea(new Rect2(x, 0.2F * height + y, bounds.width, height * 0.8F));
				break;
			}
			default:
				super.setTextArea(bounds);
		}
	}
	
	public ShapeElement2(BaseDrawingContext context, float x, float y, AnnotationState state, int shapeType)
	{
		super(context, x, y, state);
		this.shapeType = shapeType;
	}
}
