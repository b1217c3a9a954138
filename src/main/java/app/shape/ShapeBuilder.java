/*
 * Collects points for one segment kind at a time and turns them into a path element, which it
 * appends to a RawRecordList that the shape uses as its source. setKind and beginSegment flush the
 * pending points whenever the kind changes, and they make sure a points list exists. finishShape
 * picks the element type from the kind and the point count, then clears points and kind. shape
 * must be set before the first flush, because that is when the list is created and attached to it.
 */
package app.shape;

import app.util.ListUtil;
import app.chart.geom.FloatPoint;

import java.util.ArrayList;

public final class ShapeBuilder {
    public PageState shape;
    public boolean closed;
    public TypedList2 ring;
    public ArrayList points;
    public int kind;
    public RawRecordList builder;

    public ShapeBuilder() {

    }

    public final void finishShape() {

        // A missing or empty list produces no element and leaves builder, kind and points as they
        // are.
        if (this.points != null && !this.points.isEmpty()) {

            int n = this.points.size();
            if (this.builder == null) {

                this.builder = new RawRecordList(0);
                this.shape.source = this.builder;

            }
            PathElement segment = null;
            switch (this.kind) {
                case 6: {
                    // Kind 6 with a single point stores it as a ParagraphHolder style; two or more
                    // points become a PolylineSegment vertex array.
                    if (n == 1) {
                        segment = new ParagraphHolder();
                        ((ParagraphHolder) segment).style = (FloatPoint) this.points.get(0);
                        break;
                    }
                    segment = new PolylineSegment();
                    ((PolylineSegment) segment).vertices = ShapeStyle.toArray(this.points);
                    break;
                }
                case 7: {
                    // Exactly three points fill the left, right and top borders in that order; any
                    // other count becomes a styles array.
                    if (n == 3) {
                        segment = new BorderSet();
                        ((BorderSet) segment).leftBorder = (FloatPoint) this.points.get(0);
                        ((BorderSet) segment).rightBorder = (FloatPoint) this.points.get(1);
                        ((BorderSet) segment).topBorder = (FloatPoint) this.points.get(2);
                        break;
                    }
                    segment = new StyleArrayHolder();
                    ((StyleArrayHolder) segment).styles = ShapeStyle.toArray(this.points);
                    break;
                }
                case 8: {
                    // Exactly two points keep only the second one as the element's point; other
                    // counts become an items array.
                    if (n == 2) {
                        segment = new PointElement();
                        FloatPoint first = (FloatPoint) this.points.get(0);
                        ((PointElement) segment).point = (FloatPoint) this.points.get(1);
                        break;
                    }
                    segment = new ArrayAttribute();
                    ((ArrayAttribute) segment).items = ShapeStyle.toArray(this.points);
                }
            }
            ListUtil.append(segment, this.builder.items);
            this.builder.items.size();
            // Clearing points and kind means the next setKind with a non-zero kind starts a fresh
            // list without flushing again.
            this.points = null;
            this.kind = 0;
        }
    }

    public final void setKind(int n) {

        if (this.kind != n) {
            this.finishShape();
            this.kind = n;
        }
        // This runs after any flush, which may have nulled points, so a points list is present
        // whenever setKind returns.
        if (this.points == null) {
            this.points = new ArrayList();

        }
    }


    /** As setKind: starts collecting points of kind n (6 lines, 7 curves, 8 moves). */
    public final void beginSegment(int n) {
        setKind(n);
    }
}
