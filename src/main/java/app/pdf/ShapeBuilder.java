/*
 * Turns a box, two colours and a pair of selector codes into a list of ShapePath objects, each
 * carrying a CurveSegment between two computed points with the colours in a chosen order. Some
 * layouts also include a line stroked with the second colour. buildPaths derives every point from
 * the box's x, y, width and height and wraps them with ShapePath.rect, triangle or line, or with a
 * closed PathBuilder. Its only state is the result list, which each call creates and returns, so
 * calls do not depend on one another. snapNearZero is a separate helper that changes a FloatPoint
 * array in place.
 */
package app.pdf;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.shape.Color2;
import app.util.ListUtil;
import java.util.ArrayList;

/**
 * Declares no fields, so both static methods work only on their arguments.
 */
public final class ShapeBuilder {

    /** Sets coordinates closer than 1e-4 to zero to exactly zero and replaces such points with a fresh copy. */
    public static void snapNearZero(FloatPoint[] points) {
        for(int i = 0; i < points.length; ++i) {
            // A null array or a null element makes the field access throw NullPointerException.
            FloatPoint p = points[i];
            boolean changed = false;
            // The test is strict and uses the absolute value, so -0.00005 becomes 0 while exactly
            // 1e-4 is kept; a NaN coordinate fails the comparison and stays unchanged.
            if (Math.abs(p.x) < 1.0E-4F) {
                p.x = 0.0F;
                changed = true;
            }
            if (Math.abs(p.y) < 1.0E-4F) {
                p.y = 0.0F;
                changed = true;
            }
            // The zeroed values were already written into the existing object, so other references
            // to it also see them; the new FloatPoint then gives the array slot its own instance,
            // e.g. (0.00003, 2.5) becomes (0, 2.5).
            if (changed) {
                points[i] = new FloatPoint(p.x, p.y);
            }
        }

    }

    /**
     * Builds the gradient-filled paths covering the box. The type selects the layout and the
     * corner selects its variant; unknown combinations and empty boxes yield an empty list.
     */
    public static ArrayList buildPaths(Color2 a, Color2 b, Rect2 box, int type, int corner) {
        // The list is created before any check, so the caller always gets a non-null list, empty
        // for a zero-size box, an unknown type, or an unknown corner in any type except 2.
        ArrayList paths = new ArrayList();
        // Only an exact zero is rejected; negative widths or heights pass and are used as given.
        if (box.width != 0.0F && box.height != 0.0F) {
            // Every case that breaks out of the switch assigns path, and the statement after the
            // switch appends it once; branches that build several paths or none add their own and
            // return early.
            ShapePath path;
            float[] xs;
            CurveSegment gradient;
            switch(type) {
                case 0:
                    if (corner == 1) {
                        // Corner 1 spans the whole rectangle with a segment from (x+w, y) to (x,
                        // y+h), a at the first point; corner 2 uses the same two points in
                        // reverse.
                        FloatPoint rightTop1 = new FloatPoint(box.x + box.width, box.y);
                        FloatPoint leftBottom = new FloatPoint(box.x, box.y + box.height);
                        gradient = new CurveSegment(rightTop1, leftBottom, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 2) {
                        FloatPoint leftBottom1 = new FloatPoint(box.x, box.y + box.height);
                        FloatPoint rightTop2 = new FloatPoint(box.x + box.width, box.y);
                        gradient = new CurveSegment(leftBottom1, rightTop2, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 3) {
                        // Offsets of the gradient end points, derived from the box's diagonal angle
                        double angle = Math.atan2((double)box.height, (double)box.width);
                        // With angle = atan2(h, w), xa = w·sin² and ya = xa·tan, so (x+w−xa,
                        // y+h−ya) equals (x+w·cos², y+w·sin·cos). That is the foot of the
                        // perpendicular from (x+w, y) to the diagonal from (x, y) to (x+w, y+h).
                        // For w=4, h=3 the sine is 0.6 and the tangent is 0.75, giving hpA 2.4, xa
                        // 1.44 and ya 1.08, so the end point is (x+2.56, y+1.92).
                        double hpA = (double)box.width * Math.sin(angle);
                        float xa = (float)(Math.sin(angle) * hpA);
                        float ya = (float)(Math.tan(angle) * (double)xa);
                        FloatPoint rightTop3 = new FloatPoint(box.x + box.width, box.y);
                        FloatPoint leftBottom3 = new FloatPoint(box.x + box.width - xa, box.y + box.height - ya);
                        CurveSegment gradient2 = new CurveSegment(rightTop3, leftBottom3, a, b);
                        FloatPoint origin2 = box.origin();
                        float x2 = box.x;
                        float y2 = box.y;
                        float w2 = box.width;
                        float h2 = box.height;
                        // The closed triangle (x, y), (x+w, y), (x+w, y+h) lies on the (x+w, y)
                        // side of that diagonal, so its segment runs from that corner, with a,
                        // perpendicular to the diagonal, where it has b.
                        ShapePath top2 = new ShapePath();
                        PathBuilder p1 = new PathBuilder();
                        p1.closed = true;
                        top2.addPath(p1);
                        xs = new float[]{origin2.x, origin2.y, x2 + w2, y2, x2 + w2, y2 + h2};
                        p1.addSegment(new PointList(xs));
                        top2.shape = gradient2;
                        ListUtil.add(top2, paths);
                        FloatPoint rb2 = new FloatPoint(box.x + box.width, box.y + box.height);
                        FloatPoint lt2 = new FloatPoint(box.x, box.y);
                        // The diagonal is added as its own line, stroked with b, the colour both
                        // triangles give to their diagonal ends.
                        ShapePath borderShape = ShapePath.line(rb2, lt2);
                        borderShape.stroke = new PaintLinkOp(b);
                        ListUtil.add(borderShape, paths);
                        FloatPoint leftBottom4 = new FloatPoint(box.x, box.y + box.height);
                        // (x+xa, y+ya) is the foot of the perpendicular from (x, y+h) to the same
                        // diagonal, (x+1.44, y+1.08) for the 4 by 3 box; it serves the opposite
                        // triangle (x+w, y+h), (x, y+h), (x, y).
                        FloatPoint rightTop4 = new FloatPoint(box.x + xa, box.y + ya);
                        CurveSegment gradient3 = new CurveSegment(leftBottom4, rightTop4, a, b);
                        float x3 = box.x;
                        float w3 = box.width;
                        float y3 = box.y;
                        float h3 = box.height;
                        FloatPoint origin3 = box.origin();
                        ShapePath bottom2 = new ShapePath();
                        PathBuilder p2 = new PathBuilder();
                        p2.closed = true;
                        bottom2.addPath(p2);
                        xs = new float[]{x3 + w3, y3 + h3, x3, y3 + h3, origin3.x, origin3.y};
                        p2.addSegment(new PointList(xs));
                        bottom2.shape = gradient3;
                        ListUtil.add(bottom2, paths);
                        // This branch yields three entries, so it returns here instead of reaching
                        // the single append after the switch.
                        return paths;
                    } else {
                        return paths;
                    }
                    // Reached only for corners 1 and 2, which leave one rectangle in path.
                    break;
                case 1:
                    // Corner 1 runs the segment along the diagonal from (x, y) to (x+w, y+h);
                    // corner 2 runs it from (x+w, y+h) back to (x, y).
                    if (corner == 1) {
                        FloatPoint lt1 = box.origin();
                        FloatPoint rb1 = new FloatPoint(box.x + box.width, box.y + box.height);
                        gradient = new CurveSegment(lt1, rb1, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 2) {
                        FloatPoint rb1 = new FloatPoint(box.x + box.width, box.y + box.height);
                        FloatPoint lt1 = box.origin();
                        gradient = new CurveSegment(rb1, lt1, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 3) {
                        // Offsets of the gradient end points, derived from the box's diagonal angle
                        double angle = Math.atan2((double)box.height, (double)box.width);
                        // Same offsets as in type 0, applied to the other diagonal, from (x, y+h)
                        // to (x+w, y). For a 4 by 3 box, (x+xb, y+h−yb) = (x+1.44, y+1.92) is the
                        // foot of the perpendicular from (x, y).
                        double hpB = (double)box.width * Math.sin(angle);
                        float xb = (float)(Math.sin(angle) * hpB);
                        float yb = (float)(Math.tan(angle) * (double)xb);
                        FloatPoint leftTop1 = box.origin();
                        FloatPoint rightBottom3 = new FloatPoint(box.x + xb, box.y + box.height - yb);
                        CurveSegment gradient4 = new CurveSegment(leftTop1, rightBottom3, a, b);
                        FloatPoint origin4 = box.origin();
                        float x4 = box.x;
                        float w4 = box.width;
                        float y4 = box.y;
                        float h4 = box.height;
                        // The triangle (x, y), (x+w, y), (x, y+h) is the side of that diagonal
                        // that holds (x, y).
                        ShapePath top3 = new ShapePath();
                        PathBuilder p3 = new PathBuilder();
                        p3.closed = true;
                        top3.addPath(p3);
                        xs = new float[]{origin4.x, origin4.y, x4 + w4, y4, x4, y4 + h4};
                        p3.addSegment(new PointList(xs));
                        top3.shape = gradient4;
                        ListUtil.add(top3, paths);
                        FloatPoint lb3 = new FloatPoint(box.x, box.y + box.height);
                        FloatPoint tr3 = new FloatPoint(box.x + box.width, box.y);
                        // The second diagonal is stroked with b, matching the diagonal ends of
                        // both segments.
                        ShapePath borderShape = ShapePath.line(lb3, tr3);
                        borderShape.stroke = new PaintLinkOp(b);
                        ListUtil.add(borderShape, paths);
                        FloatPoint rb3 = new FloatPoint(box.x + box.width, box.y + box.height);
                        // (x+w−xb, y+yb) is the foot of the perpendicular from (x+w, y+h),
                        // (x+2.56, y+1.08) in the 4 by 3 example, used for the triangle (x+w,
                        // y+h), (x+w, y), (x, y+h).
                        FloatPoint lt3 = new FloatPoint(box.x + box.width - xb, box.y + yb);
                        CurveSegment gradient5 = new CurveSegment(rb3, lt3, a, b);
                        float bx = box.x;
                        float bw = box.width;
                        float by = box.y;
                        float bh = box.height;
                        ShapePath bottom3 = new ShapePath();
                        PathBuilder p4 = new PathBuilder();
                        p4.closed = true;
                        bottom3.addPath(p4);
                        xs = new float[]{bx + bw, by + bh, bx + bw, by, bx, by + bh};
                        p4.addSegment(new PointList(xs));
                        bottom3.shape = gradient5;
                        ListUtil.add(bottom3, paths);
                        return paths;
                    } else {
                        return paths;
                    }
                    break;
                case 2:
                    // Type 2 ignores corner and always produces four triangles that meet at the
                    // box centre.
                    float xAft = box.x + box.width;
                    float yAft = box.y + box.height;
                    // bb is the centre; for the box (0, 0, 10, 4) it is (5, 2).
                    FloatPoint bb = new FloatPoint((box.x + xAft) / 2.0F, (box.y + yAft) / 2.0F);
                    FloatPoint bl = new FloatPoint(box.x, box.y);
                    FloatPoint br = new FloatPoint(box.x + box.width, box.y);
                    FloatPoint tr1 = new FloatPoint(box.x + box.width, box.y + box.height);
                    FloatPoint tl1 = new FloatPoint(box.x, box.y + box.height);
                    FloatPoint edgeRight1 = new FloatPoint(box.x, box.y);
                    FloatPoint bbRight1 = new FloatPoint(bb.x, box.y);
                    // Each triangle has one box edge as its base, and its segment starts on that
                    // edge with b and runs perpendicular to it, ending level with the centre with
                    // a. This first one has the x edge as its base, with a segment from (x, y) to
                    // (5, y) in the example.
                    CurveSegment topSegRight1 = new CurveSegment(edgeRight1, bbRight1, b, a);
                    ShapePath top5 = ShapePath.triangle(bl, bb, tl1);
                    top5.shape = topSegRight1;
                    ListUtil.add(top5, paths);
                    FloatPoint cornerRight1 = new FloatPoint(box.x, box.y);
                    FloatPoint bbLeft1 = new FloatPoint(box.x, bb.y);
                    // Base on the y edge; the segment runs vertically from (x, y) to (x, bb.y).
                    CurveSegment topSegLeft1 = new CurveSegment(cornerRight1, bbLeft1, b, a);
                    ShapePath left1 = ShapePath.triangle(bl, bb, br);
                    left1.shape = topSegLeft1;
                    ListUtil.add(left1, paths);
                    FloatPoint cornerLeft1 = new FloatPoint(box.x + box.width, box.y);
                    FloatPoint bbB1 = new FloatPoint(bb.x, box.y);
                    // Base on the x+w edge; the segment runs horizontally from x+w back to bb.x.
                    CurveSegment bottomSeg1 = new CurveSegment(cornerLeft1, bbB1, b, a);
                    ShapePath bottom6 = ShapePath.triangle(br, bb, tr1);
                    bottom6.shape = bottomSeg1;
                    ListUtil.add(bottom6, paths);
                    FloatPoint cornerTB1 = new FloatPoint(box.x + box.width, box.y + box.height);
                    FloatPoint bbRight2 = new FloatPoint(box.x + box.width, bb.y);
                    // Base on the y+h edge; the segment runs vertically up to bb.y, and this
                    // fourth triangle stays in path for the append after the switch.
                    CurveSegment rightSeg1 = new CurveSegment(cornerTB1, bbRight2, b, a);
                    path = ShapePath.triangle(tr1, bb, tl1);
                    path.shape = rightSeg1;
                    break;
                case 3:
                    FloatPoint topLeft = new FloatPoint(box.x, box.y);
                    FloatPoint topRight = new FloatPoint(box.x + box.width, box.y);
                    FloatPoint bottomRight = new FloatPoint(box.x + box.width, box.y + box.height);
                    FloatPoint bottomLeft = new FloatPoint(box.x, box.y + box.height);
                    // Corners 1 and 4 split the box along the line from (x, y) to (x+w, y+h), and
                    // corners 2 and 3 along the line from (x+w, y) to (x, y+h). The corner also
                    // sets each triangle's segment direction and colour order.
                    if (corner == 1) {
                        CurveSegment firstGradient = new CurveSegment(topLeft, topRight, a, b);
                        ShapePath firstTriangle = ShapePath.triangle(topLeft, topRight, bottomRight);
                        firstTriangle.shape = firstGradient;
                        ListUtil.add(firstTriangle, paths);
                        gradient = new CurveSegment(topLeft, bottomLeft, a, b);
                        path = ShapePath.triangle(topLeft, bottomLeft, bottomRight);
                        path.shape = gradient;
                    } else if (corner == 2) {
                        // Here the first triangle's colours are b then a while the second keeps a
                        // then b.
                        CurveSegment firstGradient = new CurveSegment(topLeft, topRight, b, a);
                        ShapePath firstTriangle = ShapePath.triangle(topLeft, topRight, bottomLeft);
                        firstTriangle.shape = firstGradient;
                        ListUtil.add(firstTriangle, paths);
                        gradient = new CurveSegment(topLeft, bottomLeft, a, b);
                        path = ShapePath.triangle(topRight, bottomLeft, bottomRight);
                        path.shape = gradient;
                    } else if (corner == 3) {
                        CurveSegment firstGradient = new CurveSegment(bottomLeft, topLeft, a, b);
                        ShapePath firstTriangle = ShapePath.triangle(topLeft, topRight, bottomLeft);
                        firstTriangle.shape = firstGradient;
                        ListUtil.add(firstTriangle, paths);
                        gradient = new CurveSegment(bottomLeft, bottomRight, a, b);
                        path = ShapePath.triangle(topRight, bottomLeft, bottomRight);
                        path.shape = gradient;
                    } else if (corner == 4) {
                        // Both triangles take their segments along the x+w and y+h edges, with b
                        // at the starting point.
                        CurveSegment firstGradient = new CurveSegment(topRight, bottomRight, b, a);
                        ShapePath firstTriangle = ShapePath.triangle(topLeft, topRight, bottomRight);
                        firstTriangle.shape = firstGradient;
                        ListUtil.add(firstTriangle, paths);
                        gradient = new CurveSegment(bottomLeft, bottomRight, b, a);
                        path = ShapePath.triangle(topLeft, bottomLeft, bottomRight);
                        path.shape = gradient;
                    } else {
                        return paths;
                    }
                    break;
                case 4:
                    // Segments here run vertically at x; corner 1 goes from y to y+h over the
                    // whole box, and corner 2 goes the other way.
                    if (corner == 1) {
                        FloatPoint start = box.origin();
                        FloatPoint end = new FloatPoint(box.x, box.y + box.height);
                        gradient = new CurveSegment(start, end, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 2) {
                        FloatPoint start = new FloatPoint(box.x, box.y + box.height);
                        FloatPoint end = box.origin();
                        gradient = new CurveSegment(start, end, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 3) {
                        // Corner 3 splits the box at its horizontal midline, and both halves start
                        // their segment at the outer edge with a and end at the midline with b.
                        // With y=0 and h=10, the upper half covers 0 to 5 with (x, 0) to (x, 5),
                        // and the lower covers 5 to 10 with (x, 10) to (x, 5).
                        FloatPoint start = box.origin();
                        FloatPoint middle = new FloatPoint(box.x, box.height / 2.0F + box.y);
                        CurveSegment upperGradient = new CurveSegment(start, middle, a, b);
                        ShapePath upperHalf = ShapePath.rect(new Rect2(box.origin(), new Size3(box.width, box.height / 2.0F)));
                        upperHalf.shape = upperGradient;
                        ListUtil.add(upperHalf, paths);
                        FloatPoint lowerStart = new FloatPoint(box.x, box.y + box.height);
                        FloatPoint lowerMiddle = new FloatPoint(box.x, box.height / 2.0F + box.y);
                        gradient = new CurveSegment(lowerStart, lowerMiddle, a, b);
                        float halfHeight = box.height / 2.0F;
                        path = ShapePath.rect(new Rect2(box.x, box.y + halfHeight, box.width, halfHeight));
                        path.shape = gradient;
                    } else {
                        return paths;
                    }
                    break;
                case 5:
                    // Type 5 mirrors type 4 horizontally: segments run along y, corner 1 from x to
                    // x+w and corner 2 back.
                    if (corner == 1) {
                        FloatPoint start = box.origin();
                        FloatPoint end = new FloatPoint(box.x + box.width, box.y);
                        gradient = new CurveSegment(start, end, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 2) {
                        FloatPoint start = new FloatPoint(box.x + box.width, box.y);
                        FloatPoint end = box.origin();
                        gradient = new CurveSegment(start, end, a, b);
                        path = ShapePath.rect(box);
                        path.shape = gradient;
                    } else if (corner == 3) {
                        FloatPoint start = box.origin();
                        // x + w − w/2 is x + w/2, the vertical midline. With x=2 and w=8 it is 6,
                        // so the left half spans 2 to 6 and the right half spans 6 to 10, and its
                        // segment runs from 10 back to 6.
                        FloatPoint middle = new FloatPoint(box.x + box.width - box.width / 2.0F, box.y);
                        CurveSegment leftGradient = new CurveSegment(start, middle, a, b);
                        ShapePath leftHalf = ShapePath.rect(new Rect2(box.x, box.y, box.width / 2.0F, box.height));
                        leftHalf.shape = leftGradient;
                        ListUtil.add(leftHalf, paths);
                        float right = box.x + box.width;
                        FloatPoint rightStart = new FloatPoint(right, box.y);
                        FloatPoint rightMiddle = new FloatPoint(right - box.width / 2.0F, box.y);
                        gradient = new CurveSegment(rightStart, rightMiddle, a, b);
                        float halfWidth = box.width / 2.0F;
                        path = ShapePath.rect(new Rect2(box.x + halfWidth, box.y, halfWidth, box.height));
                        path.shape = gradient;
                    } else {
                        return paths;
                    }
                    break;
                // Any type outside 0 to 5 yields the empty list.
                default:
                    return paths;
            }
            // Appends the one path left by whichever case broke out of the switch.
            ListUtil.add(path, paths);
        }

        // Also the exit for a box with zero width or height, returning the still empty list.
        return paths;
    }
}
