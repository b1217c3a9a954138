/*
 * Draws an annotation as five closed paths built from its bounds: a rounded body, a left and a
 * right end piece, and two small pieces above the body's ends. buildCornerPath derives the same
 * band height and inset for every piece from the annotation's adjustment list and keeps them in
 * shared fields. Building the body also stores text_bounds. drawContent builds all five pieces,
 * fills them (the two small ones with a shaded brush), strokes them, and then sets the text area
 * from text_bounds, so the body must be built before the text is placed.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.n_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.paint.Path2;
import app.chart.geom.Buffer2;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.pdf.StrokeStyle;

public final class BorderShape2 extends AnnotationShape {

	/**
	 * Both fields are overwritten on every buildCornerPath call: adjust ends up as the horizontal
	 * inset, and cornerHeight as the top band height used by every piece.
	 */
	public float adjust = 0;
	public float cornerHeight = 0;

	/**
	 * Starts as the full annotation box and is replaced by the body's inner rectangle each time
	 * piece 0 is built; drawText reads whatever value was stored last.
	 */
	public Rect2 text_bounds = new Rect2();

	public BorderShape2(BaseDrawingContext drawer_, float orgX, float orgY, AnnotationState obj) {
		super(drawer_, orgX, orgY, obj);
		text_bounds = new Rect2(orgX, orgY, obj.getBounds().width, obj.getBounds().height);

		annotation.setRotation((!annotation.flipped) ? 180 : 0);

	}

	/**
	 * corner 0 is the body, 1 the left end, 2 the right end, 3 the small left piece, and 4 (or any
	 * other value) the small right piece; every result is closed.
	 */
	public final Path2 buildCornerPath(float orgX, float orgY, float width, float heigth, int corner) {
		Path2 path = new Path2();
		if (annotation.adjustments != null) {
			if (((ArrayList) annotation.adjustments.target).size() > 0) {
				// With a non-empty list, the first entry, scaled by l_2.c against the annotation
				// height and 100000, gives the band height. A second entry, if present, is
				// multiplied by half the width and later divided by 100000. Without it, the factor
				// 50000 makes the inset a quarter of the width.
				cornerHeight = l_2.c((ArrayList) annotation.adjustments.target, 0, annotation.height, 100000);
				adjust = ((ArrayList) annotation.adjustments.target).size() > 1
						? n_2.f(((ArrayList) annotation.adjustments.target).get(1)) * (annotation.width / 2.0f)
						: annotation.width / 2.0f * 50000;
			} else {
				// The default band is 16667/100000 of the annotation height, so a height of 120
				// gives about 20.0.
				cornerHeight = (float) annotation.height * 16667 / 100000.0f;
				adjust = annotation.width / 2.0f * 50000;
			}
		} else {
			cornerHeight = (float) annotation.height * 16667 / 100000.0f;
			adjust = annotation.width / 2.0f * 50000;
		}
		// Converts adjust back from 1/100000 units. For a width of 200 with the default,
		// 100*50000/100000 = 50, so centerX = 100 - 50 = 50.
		adjust = adjust / 100000.0f;
		float centerX = width / 2.0f - adjust;

		// heightContent works out to cornerHeight when heigth is the annotation height, as
		// drawContent passes it; heightTop is the remaining height below the band.
		float heightTop = heigth - cornerHeight;
		float heightContent = heigth - heightTop;

		if (corner == 0) {
			float posX = orgX + centerX;
			float posY = orgY;

			// The body runs from orgX+centerX to orgX+width-centerX and from heightContent down to
			// the bottom, with elliptic corners 0.0555*width wide and heightContent/2 tall.
			path.addArc(posX, posY + heightContent / 2.0f, 0.0555f * width, heightContent / 2.0f, 180, -90);
			path.addLine(posX + 0.0277f * width, posY + heightContent, orgX + width - 0.0277f * width - centerX,
					posY + heightContent);
			path.addArc(orgX + (width) - 0.0555f * width - centerX, posY + heightContent / 2.0f, 0.0555f * width,
					heightContent / 2.0f, 90, -90);
			path.addLine(orgX + (width) - centerX, LayoutUtils.scaleWithOffset(heightContent, 3F, 4F, posY),
					orgX + (width) - centerX, posY + heigth - heightContent / 4.0f);

			path.addArc(orgX + (width) - 0.0555f * width - centerX, posY + heigth - heightContent / 2.0f, 0.0555f * width,
					heightContent / 2.0f, 0, 90);
			path.addLine(orgX + width - 0.0277f * width - centerX, posY + heigth, posX + 0.0277f * width,
					posY + heigth);
			path.addArc(orgX + centerX, posY + heigth - heightContent / 2.0f, 0.0555f * width, heightContent / 2.0f, 90,
					90);
			// The text area is the body without its top band. For width 200 and height 120 this is
			// about (orgX+50, orgY+20, 100, 100).
			text_bounds = new Rect2(orgX + centerX, posY + heightContent, width - centerX * 2.0f, heightTop);
		} else if (corner == 1) {
			// The left end starts at the inset on the line heightTop below the top, rises into the
			// band, curls through two arcs, runs back to orgX at the top, and returns diagonally
			// to a notch 0.125*width in, halfway down heightTop.
			float posY = orgY + heigth - heightContent;

			path.addLine(orgX, posY, orgX + centerX, posY);

			path.addLine(orgX + centerX, posY, orgX + centerX, orgY + 3f * heightContent / 4.0f);
			path.addArc(orgX + centerX, orgY + heightContent / 2.0f, 0.0555f * width, heightContent / 2.0f, 180, 90);

			path.addLine(orgX + centerX + 0.0277f * width, orgY + heightContent / 2.0f,
					orgX + centerX + 0.1f * width, orgY + heightContent / 2.0f);
			path.addArc(orgX + centerX + 0.07225f * width, orgY, 0.0555f * width, heightContent / 2.0f,
					90, -180);
			path.addLine(orgX + centerX + 0.1f * width, orgY, orgX, orgY);
			path.addLine(orgX, orgY, orgX + 0.125f * width, orgY + (heightTop / 2.0f));

		} else if (corner == 2) {
			// Mirrors piece 1 about the vertical centre line, measuring from the right edge.
			float posX = orgX + (width);
			float posY = orgY + (heigth) - heightContent;

			path.addLine(posX, posY, posX - centerX, posY);

			path.addLine(posX - centerX, posY, posX - centerX, orgY + 3f * heightContent / 4.0f);
			path.addArc(orgX + 0.9445f * width - centerX, orgY + heightContent / 2.0f, 0.0555f * width,
					heightContent / 2.0f, 0, -90);

			path.addLine(orgX + 0.97225f * width - centerX, orgY + heightContent / 2.0f,
					orgX + 0.89995f * width - centerX, orgY + heightContent / 2.0f);
			path.addArc(orgX + (width) - 0.1278f * width - centerX, orgY, 0.0555f * width, heightContent / 2.0f,
					90, 180);

			path.addLine(orgX + 0.89995f * width - centerX, orgY, posX, orgY);
			path.addLine(posX, orgY, orgX + (width) - (0.125f * width), orgY + (heightTop / 2.0f));

		} else if (corner == 3) {
			// A small piece at the left inset inside the top band; drawContent fills it with the
			// shaded brush.
			float posX = orgX + centerX;
			float posY = orgY;

			path.addArc(posX, posY + heightContent / 2.0f, 0.0555f * width, heightContent / 2.0f, 90, 180);
			path.addLine(orgX + centerX + 0.0277f * width, posY + heightContent / 2.0f,
					orgX + centerX + 0.1f * width, posY + heightContent / 2.0f);
			path.addArc(orgX + centerX + 0.07225f * width, posY, 0.0555f * width, heightContent / 2.0f, 90, -90);
			path.addLine(orgX + centerX + 0.12775f * width, posY + heightContent / 4.0f, orgX + centerX + 0.12775f * width,
					posY + heightContent);

		} else {
			// Mirrors piece 3 at the right inset; corner 4 and any value outside 0 to 3 land here.
			float posX = orgX + (width);
			float posY = orgY;
			path.addArc(posX - centerX - (0.0555f * width), posY + heightContent / 2.0f, 0.0555f * width,
					heightContent / 2.0f, 90, -180);

			path.addLine(orgX + 0.97225f * width - centerX,
					posY + heightContent / 2.0f,
					orgX + 0.89995f * width - centerX,
					posY + heightContent / 2.0f);

			path.addArc(orgX + (width) - 0.1278f * width - centerX,
					posY,
					0.0555f * width,
					heightContent / 2.0f,
					90,
					90);

			path.addLine(posX - 0.1278f * width - centerX, posY + heightContent / 4.0f,
					posX - 0.1278f * width - centerX, posY + heightContent);

		}

		path.close();
		return path;
	}

	@Override
	public final void drawText() {
		// Uses the text_bounds left by the latest body build, or the constructor's box if the body
		// has never been built.
		setTextArea(text_bounds);

	}

	@Override
	public final void drawContent() {
		float x = this.annotation.left;
		float y = this.annotation.top;
		float width = this.annotation.width;
		float heigth = this.annotation.height;
		// The full box path only shapes the brushes and is never drawn itself.
		Path2 fullShape = new Path2();
		fullShape.moveTo(x, y);
		fullShape.lineTo(x + width, y);
		fullShape.lineTo(x + width, y + heigth);
		fullShape.lineTo(x, y + heigth);

		fullShape.closePath();
		final Buffer2 fillBrush = BrushFactory.localFillBrush(this.annotation.fill, fullShape);
		// This is the shaded brush for pieces 3 and 4; when the factory returns null, a fixed
		// opaque colour is used instead.
		Buffer2 solidFill = BrushFactory.localShadedFillBrush(this.annotation.fill, fullShape, 0.8039216F, 0.0F);
		final Buffer2 solidFillBrush = solidFill == null ? new Paint2(Color2.fromArgb(0xff, 0xb8, 0xc0, 0xc7))
				: solidFill;
		final StrokeStyle stroke = BrushFactory.localPen(this.annotation.line);
		// Piece 0 is built first, which also refreshes text_bounds before drawText runs.
		Path2 path_0 = buildCornerPath(x, y, width, heigth, 0);
		Path2 path_1 = buildCornerPath(x, y, width, heigth, 1);
		Path2 path_2 = buildCornerPath(x, y, width, heigth, 2);
		Path2 path_3 = buildCornerPath(x, y, width, heigth, 3);
		Path2 path_4 = buildCornerPath(x, y, width, heigth, 4);

		// All fills happen before any stroke, so outlines sit on top of every piece. Filling runs
		// only when fill.isActive() is false, and stroking only when line.isEnabled() is false.
		if (!this.annotation.fill.isActive()) {
			this.context.drawShape(null, fillBrush, path_0);
			this.context.drawShape(null, fillBrush, path_1);
			this.context.drawShape(null, fillBrush, path_2);
			this.context.drawShape(null, solidFillBrush, path_3);
			this.context.drawShape(null, solidFillBrush, path_4);
		}

		if (!this.annotation.line.isEnabled()) {
			this.context.strokePath(stroke, path_0);
			this.context.strokePath(stroke, path_1);
			this.context.strokePath(stroke, path_2);
			this.context.strokePath(stroke, path_3);
			this.context.strokePath(stroke, path_4);
		}

		drawText();

	}
}
