/*
 * Paints a brace-like annotation: a vertical spine of two lines and four quarter-arcs whose middle
 * arcs meet at a chosen height, filled and stroked inside the annotation bounds. drawContent
 * derives three radii from the adjustment list or from defaults, draws mirrored forms for
 * orientations 1–2 and 3–4, and stores an inner strip in clipRect. drawText passes clipRect to
 * setTextArea, and drawContent calls it after updating the strip and before restoring the context
 * state.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class BracketBorderPainter extends AnnotationShape {

	/**
	 * Text area handed to setTextArea. The constructor sets it to the full bounds at the shape's
	 * origin; drawContent replaces it only when it strokes an outline for orientations 1 to 4,
	 * otherwise the previous value stays.
	 */
	public Rect2 clipRect = new Rect2();
	
	public BracketBorderPainter(BaseDrawingContext canvas, float ox, float oy, AnnotationState node) {
		super(canvas, ox, oy, node);
		clipRect = new Rect2(ox, oy, node.getBounds().width, node.getBounds().height);
	}

	@Override
	public final void drawContent() {
		float w = annotation.getBounds().width;
		float h = annotation.getBounds().height;
		// The shorter side, used for the first adjustment and for the default arc radius; for
		// example, 40 by 200 gives 40.
		float size = Math.min(w, h);
		
		context.saveState();
		Path2 path = new Path2();
		path.moveTo(left, top);
		path.lineTo(left + w, top);
		path.lineTo(left + w, top + h);
		path.lineTo(left, top + h);
		path.closePath();
		// The rectangle path only feeds the fill geometry; path is rebuilt as the brace outline
		// before anything is drawn with it.
		Buffer2 geometry = Painters.buildShapeInContext(annotation.fill, path);
		StrokeStyle strokeStyle = ShapeBounds.createStyle(annotation.line);
		
		float arcRadius = 0;
		float outRadius = 0;
		float inRadius = 0;
		if (annotation.adjustments != null && ((ArrayList) annotation.adjustments.target).size() > 0) {
			arcRadius = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, size, 120000.01F);
			// Keeps arcRadius above zero, so inRadius is capped by a positive value.
			if (arcRadius == 0) {
				arcRadius = 0.1f;
			}
			outRadius = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 1, h, 100000);
			// The larger of the two values becomes the middle offset unless the first one is out of range
			if (!(androidx.activity.n_2.f(((ArrayList) annotation.adjustments.target).get(0)) >= 100000.0F) && arcRadius > outRadius) {
				float limit = outRadius;
				outRadius = arcRadius;
				arcRadius = limit;
			}
		} else {
			// Defaults when no adjustments exist are size/12 and half the height. With w = 40 and
			// h = 200, arcRadius ≈ 3.33 and outRadius = 100.
			arcRadius = size / 12;
			outRadius = h * 3.0f / 6;
		}
		// inRadius ends as the smaller of (h − outRadius)/2 and arcRadius, and also falls back to
		// arcRadius when the difference is NaN. Continuing the example, (200 − 100)/2 = 50 is
		// capped to 3.33.
		inRadius = (h - outRadius) / 2;
		if (!(inRadius < arcRadius)) {
			inRadius = arcRadius;
		}
		
		// Any orientation other than 1 to 4 draws nothing and leaves clipRect unchanged.
		switch (annotation.orientation) {
		case 1:
		case 2:
			// The fill path is drawn only when fill.isActive() is not true. Each arc is sized w by
			// 2·inRadius, both lines run along x = left + w/2, and the two middle arcs meet at top
			// + outRadius.
			if (annotation.fill.isActive() != true) {
				path = new Path2();
				path.addArc(left + (w / 2), top + (annotation.line.width / 2), w, inRadius * 2, 270, -90);
				path.addLine(left + (w / 2), top + inRadius, left + (w / 2), top + outRadius - inRadius);
				path.addArc(left - (w / 2), top + outRadius - inRadius * 2, w, inRadius * 2, 0, 90);
				path.addArc(left - (w / 2), top + outRadius, w, inRadius * 2, 270, 90);
				path.addLine(left + (w / 2), top + outRadius + inRadius, left + (w / 2), top + h - inRadius - annotation.line.width / 2);
				path.addArc(left + (w / 2), top + h - inRadius * 2 - annotation.line.width / 2, w, inRadius * 2, 180, -90);
				path.closeFigure();

				context.drawShape(null, geometry, path);
			}
			
			// The same arcs and lines are stroked only when line.isEnabled() is not true; the end
			// pieces are pulled in by half the line width at top and bottom.
			if (annotation.line.isEnabled() != true) {
				context.drawArc(strokeStyle, left + (w / 2), top + (annotation.line.width / 2), w, inRadius * 2, 270, -90);
				context.drawArc(strokeStyle, left - (w / 2), top + outRadius - inRadius * 2, w, inRadius * 2, 0, 90);
				context.drawArc(strokeStyle, left - (w / 2), top + outRadius, w, inRadius * 2, 270, 90);
				context.drawArc(strokeStyle, left + (w / 2), top + h - inRadius * 2 - annotation.line.width / 2, w, inRadius * 2, 180, -90);
				context.drawLine(strokeStyle, left + (w / 2), top + inRadius, left + (w / 2), top + outRadius - inRadius);
				context.drawLine(strokeStyle, left + (w / 2), top + outRadius + inRadius, left + (w / 2), top + h - inRadius - annotation.line.width / 2);

				// inRadius cancels here, so rx = (w/2)·√7/4 ≈ 0.33·w. For example, w = 40 gives rx
				// ≈ 13.2. It is therefore computed without dividing by inRadius.
				float ry = inRadius * 3 / 4;
				float rx = (float) (Math.sqrt(7) / 4 * (w / 2));
				// Strip of width rx against the right edge, inset by half the line width plus
				// inRadius/4 at the top, with height h − inRadius/2. With w = 40, h = 200 and
				// inRadius ≈ 3.33: x = left + 26.8 and height ≈ 198.3.
				clipRect = new Rect2(left + w - rx, top + (annotation.line.width / 2) + inRadius / 4, rx, h - inRadius / 2);
			}
			
			break;
		// Mirror of the case above: arcs sit at left − w/2 where that case uses left + w/2 and the
		// reverse, start and sweep angles are mirrored, and the middle and lower pieces are also
		// shifted up by half the line width.
		case 3:
		case 4:
			if (annotation.fill.isActive() != true) {
				path = new Path2();
				path.addArc(left - (w / 2), top + (annotation.line.width / 2), w, inRadius * 2, 270, 90);
				path.addLine(left + (w / 2), top + inRadius, left + (w / 2), top + outRadius - inRadius - annotation.line.width / 2);
				path.addArc(left + (w / 2), top + outRadius - inRadius * 2 - annotation.line.width / 2, w, inRadius * 2, 180, -90);
				path.addArc(left + (w / 2), top + outRadius - annotation.line.width / 2, w, inRadius * 2, 270, -90);
				path.addLine(left + (w / 2), top + outRadius + inRadius - annotation.line.width / 2, left + (w / 2), top + h - inRadius - annotation.line.width / 2);
				path.addArc(left - (w / 2), top + h - inRadius * 2 - annotation.line.width, w, inRadius * 2, 0, 90);
				path.closeFigure();
	
				context.drawShape(null, geometry, path);
			}

			if (annotation.line.isEnabled() != true) {
				context.drawArc(strokeStyle, left - (w / 2), top + (annotation.line.width / 2), w, inRadius * 2, 270, 90);
				context.drawLine(strokeStyle, left + (w / 2), top + inRadius + (annotation.line.width / 2), left + (w / 2), top + outRadius - inRadius - annotation.line.width / 2);
				context.drawArc(strokeStyle, left + (w / 2), top + outRadius - inRadius * 2 - annotation.line.width / 2, w, inRadius * 2, 180, -90);
				context.drawArc(strokeStyle, left + (w / 2), top + outRadius - annotation.line.width / 2, w, inRadius * 2, 270, -90);
				context.drawLine(strokeStyle, left + (w / 2), top + outRadius + inRadius - annotation.line.width / 2, left + (w / 2), top + h - inRadius - annotation.line.width / 2);
				context.drawArc(strokeStyle, left - (w / 2), top + h - inRadius * 2 - annotation.line.width, w, inRadius * 2, 0, 90);
		
				float ry = inRadius * 3 / 4;
				float rx = (float) (Math.sqrt(7) / 4 * (w / 2));
				// Same strip as for orientations 1–2, but against the left edge.
				clipRect = new Rect2(left, top + (annotation.line.width / 2) + inRadius / 4, rx, h - inRadius / 2);
			}
			
			break;
		}
		
		drawText();
		
		context.restoreState();
	}

	@Override
	public final void drawText() {
		setTextArea(this.clipRect);
	}
}
