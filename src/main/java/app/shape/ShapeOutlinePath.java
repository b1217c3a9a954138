/*
 * Builds outline paths for two shape geometries and places their text, with the geometry chosen by
 * the variant fixed at construction. Variant 0 draws a six-point chevron whose notch depth comes
 * from the shape's first adjust value, and it lays out its own text. Every other variant draws a
 * five-point outline and leaves text to the base class. Within each geometry, element.scale picks
 * which way the outline faces, and a scale value that no case matches yields an empty path.
 */
package app.shape;

import app.chart.geom.Font;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import java.util.ArrayList;

public final class ShapeOutlinePath extends DrawingObjectShape {

    /**
     * Selects the geometry: 0 gives the chevron and its own text layout, and any other value gives
     * the five-point outline with the inherited text drawing.
     */
    public final int variant;

    public ShapeOutlinePath(BaseDrawingContext renderer, float containerW, float containerH,
            ShapeElement3 shape, int subType) {
        super(renderer, containerW, containerH, shape);
        variant = subType;
    }

    @Override
    public void drawText() {
        // Only variant 0 changes text placement; every other value keeps the inherited drawText.
        switch (variant) {
            default:
                super.drawText();
                break;
            case 0: {
                Rect2 bounds = element.getBounds();
                // When the border is inactive, the bounds are inset by minus half the border
                // scale, for example -1.5 on each axis for a scale of 3.
                if (!element.border.isActive()) {
                    float half = -(element.border.scale / 2.0f);
                    bounds.inset(half, half);
                }
                // The offset is a ninth of a freshly read bounds width, so the inset above does
                // not affect it; a width of 90 gives 10.
                float fw = element.getBounds().width / 9.0f;
                float fontSize = element.fillPaint.getSize();
                Font font = GeometryUtils.DEFAULT_FONT;
                // The pad is a quarter of the font size and is added only when the inset on that
                // side truncates to zero, so insets below 1 still count as empty.
                float fpad = fontSize / 4.0f;

                // Pull the text box away from the side the text is aligned to
                switch (element.horizontalAlign) {
                    case 0:
                    case 8:
                        if ((int) element.insets.right == 0) {
                            bounds.width -= fpad;
                        }
                        bounds.width -= fw;
                        break;
                    case 7:
                    case 9:
                        if ((int) element.insets.left == 0) {
                            bounds.x += fpad;
                        }
                        bounds.x += fw;
                        break;
                }

                // A lone newline counts as no text, so nothing is drawn.
                if (element.text.equals("\n")) {
                    break;
                }
                GeometryUtils.drawText(context, element, bounds, element.text,
                        element.lineSpacing, element.fillPaint, element.color,
                        element.horizontalAlign, element.verticalAlign);
                break;
            }
        }
    }

    @Override
    public Path2 createPath(Rect2 bounds) {
        float ganancia;
        switch (variant) {
            default:
                // The five-point outline uses the inherited left and top as its origin rather than
                // bounds.x and bounds.y.
                Path2 pOr = new Path2();
                FloatPoint[] ap = new FloatPoint[5];
                float halfW = bounds.width / 2.0f;
                float halfH = bounds.height / 2.0f;
                switch (element.scale) {
                    default:
                        return pOr;
                    case 1:
                    case 4:
                        ganancia = androidx.appcompat.widget.o1_2.e(0.24F, halfH, halfH, top);
                        ap[0] = new FloatPoint(halfW + left, top);
                        ap[1] = new FloatPoint(bounds.width + left, ganancia);
                        // The bottom corners sit 0.62 of the half width on either side of the
                        // centre, so a width of 200 puts them at 38 and 162 from left.
                        ap[2] = new FloatPoint(0.62f * halfW + halfW + left, bounds.height + top);
                        ap[3] = new FloatPoint(halfW - 0.62f * halfW + left, bounds.height + top);
                        ap[4] = new FloatPoint(left, ganancia);
                        break;
                    case 2:
                    case 3:
                        // In the flipped form there are two top corners, side points at ganancia
                        // height and a single bottom apex at the centre.
                        ap[0] = new FloatPoint(0.38f * halfW + left, top);
                        ap[1] = new FloatPoint(androidx.appcompat.widget.a_2.a(0.62F, halfW, halfW, left), top);
                        ganancia = androidx.appcompat.widget.a_2.a(0.24F, halfH, halfH, top);
                        ap[2] = new FloatPoint(bounds.width + left, ganancia);
                        ap[3] = new FloatPoint(halfW + left, top + bounds.height);
                        ap[4] = new FloatPoint(left, ganancia);
                        break;
                }

                // The last edge returns to ap[0] explicitly before close() is called.
                pOr.addLine(ap[0], ap[1]);
                pOr.addLine(ap[1], ap[2]);
                pOr.addLine(ap[2], ap[3]);
                pOr.addLine(ap[3], ap[4]);
                pOr.addLine(ap[4], ap[0]);
                pOr.close();
                return pOr;
            case 0:
                float inicioX = bounds.x;
                float topY = bounds.y;
                float ancho = bounds.width;
                float alto = bounds.height;

                // Adjust values are read from the shape path source, and the first one, if
                // present, is cast to AdjustValue.
                ArrayList points = (ArrayList) element.shapePath.source;

                // Horizontal inset of the arrow, taken from the first adjust value if there is one
                ganancia = ancho - (points.size() > 0
                        ? LayoutUtils.scaleValue(((AdjustValue) points.get(0)).value, 21600.0f, ancho)
                        : 0.7343981f * ancho);

                Path2 fadjOr = new Path2();
                FloatPoint[] fadjFp = new FloatPoint[6];

                switch (element.scale) {
                    default:
                        break;
                    // Scale 3 and 4 point left, with the apex at the left middle and the notch at
                    // the right middle, traced as six explicit edges.
                    case 3:
                    case 4:
                        fadjFp[0] = new FloatPoint(ancho + inicioX, topY);
                        fadjFp[1] = new FloatPoint(inicioX + ganancia, topY);
                        fadjFp[2] = new FloatPoint(inicioX, alto / 2.0f + topY);
                        fadjFp[3] = new FloatPoint(inicioX + ganancia, topY + alto);
                        fadjFp[4] = new FloatPoint(ancho + inicioX, topY + alto);
                        fadjFp[5] = new FloatPoint(ancho + inicioX - ganancia, alto / 2.0f + topY);
                        fadjOr.addLine(fadjFp[0], fadjFp[1]);
                        fadjOr.addLine(fadjFp[1], fadjFp[2]);
                        fadjOr.addLine(fadjFp[2], fadjFp[3]);
                        fadjOr.addLine(fadjFp[3], fadjFp[4]);
                        fadjOr.addLine(fadjFp[4], fadjFp[5]);
                        fadjOr.addLine(fadjFp[5], fadjFp[0]);
                        break;
                    case 1:
                    // Scale 1 and 2 mirror that outline, pointing right with the notch on the
                    // left, and pass the six points to addPolygon.
                    case 2:
                        fadjFp[0] = new FloatPoint(inicioX, topY);
                        fadjFp[1] = new FloatPoint(ancho + inicioX - ganancia, topY);
                        fadjFp[2] = new FloatPoint(ancho + inicioX, alto / 2.0f + topY);
                        fadjFp[3] = new FloatPoint(ancho + inicioX - ganancia, topY + alto);
                        fadjFp[4] = new FloatPoint(inicioX, topY + alto);
                        fadjFp[5] = new FloatPoint(inicioX + ganancia, alto / 2.0f + topY);
                        fadjOr.addPolygon(fadjFp);
                        break;
                }

                return fadjOr;
        }
    }
}
