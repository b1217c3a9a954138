package app.shape;

import app.pdf.DrawingUtils;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import java.util.ArrayList;
import app.paint.Path2;
import app.paint.Transform;
import units.AngleRounding;
import app.util.ListUtil;

// Computes bounding boxes for shape nodes.
public final class ShapeBounds {

    /**
     * 1) Read the four adjustable points, scaled by width/height (or use the default ones).
     * 2) Compute minX, maxX, minY, maxY.
     * 3) If minX < 0, pad width and shift x to node.x + minX.
     * 4) If maxX > width, pad width more.
     * 5) Same for Y/height.
     * 6) Expand by half the stroke width.
     */
    public static Rect2 computeShapeBounds(LayoutNode node) {
        Rect2 nodeBounds = new Rect2();
        float x1, y1, x2, y2, x3, y3, x4, y4;
        if (node.arrows != null) {
            // Each point takes x from an odd slot and y from the even slot before it, so slots 0
            // and 1 give y1 and x1. Swapping the indexes transposes the shape.
            x1 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 1, 100000f);
            y1 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 0, 100000f);
            x2 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 3, 100000f);
            y2 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 2, 100000f);
            x3 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 5, 100000f);
            y3 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 4, 100000f);
            x4 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 7, 100000f);
            y4 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.arrows.target, 6, 100000f);
        } else {
            // default points, relative to width/height
            float w = node.width;
            float h = node.height;
            y2 = 0.1875f * h;
            x4 = -0.08918f * w;
            x1 = -0.08333f * w;
            y4 = 1.12963f * h;
            x2 = -0.08333f * w;
            y1 = 0.1875f * h;
            x3 = -0.16667f * w;
            y3 = 1.0f * h;
        }

        // compute extremes
        float minX = x1 > x2 ? x2 : x1;
        // The negated test also takes x3 when it is NaN, so one NaN coordinate becomes the
        // extreme.
        if (!(x3 > minX)) minX = x3;
        if (!(x4 > minX)) minX = x4;

        float maxX = x1 < x2 ? x2 : x1;
        if (!(x3 < maxX)) maxX = x3;
        if (!(x4 < maxX)) maxX = x4;

        // X-axis adjustments
        float padX = 0.0f;
        if (minX < 0) {
            padX = -minX;
            nodeBounds.x = minX + node.x;
        }
        float w = node.width;
        // With the defaults and width 100, minX is -16.667 and maxX is -8.333. So padX is 16.667,
        // x moves 16.667 left of node.x and width becomes 116.667. A maxX past the width would add
        // its overrun too.
        nodeBounds.width = w + (maxX > w ? padX + (maxX - w) : padX);

        float minY = y1 > y2 ? y2 : y1;
        if (!(y3 > minY)) minY = y3;
        if (!(y4 > minY)) minY = y4;

        float maxY = y1 < y2 ? y2 : y1;
        if (!(y3 < maxY)) maxY = y3;
        if (!(y4 < maxY)) maxY = y4;

        // Y-axis adjustments
        float padY = 0.0f;
        if (minY < 0) {
            padY = -minY;
            nodeBounds.y = minY + node.y;
        }
        float h = node.height;
        // With the defaults and height 100, minY is 18.75, so there is no padding and y is not
        // assigned. maxY is 112.963, which exceeds the height, so the height becomes 112.963.
        nodeBounds.height = h + (maxY > h ? padY + (maxY - h) : padY);

        float halfGlow = node.style.zoom / 2.0f;
        nodeBounds.offset(halfGlow, halfGlow);

        return nodeBounds;
    }

    /**
     * 1) Read the adjustable point (or use the default one).
     * 2) Where it lies beyond half the width/height, grow the box towards it.
     * 3) Expand by half the stroke width.
     */
    public static Rect2 computeOffsetBounds(LayoutNode node) {
        // base width/height
        float w = node.width;
        float h = node.height;

        // adjustable point (or defaults)
        float ax, ay;
        if (node.arrows != null) {
            // Here slot 0 is x and slot 1 is y, the reverse of the pairing in computeShapeBounds.
            ax = AngleRounding.readScaled((ArrayList) node.arrows.target, 0, 100000f, w);
            ay = AngleRounding.readScaled((ArrayList) node.arrows.target, 1, 100000f, h);
        } else {
            ax = -0.20833f * w;
            ay =  0.625f   * h;
        }

        // compute overflow only if strictly beyond
        float dx = 0, dy = 0;
        // Growth happens only past half the size, plus a margin of a 36th. With the defaults and a
        // 100×100 node, |ax| of 20.833 stays within 50, so dx is 0. ay of 62.5 gives dy = 12.5 +
        // 2.778 = 15.278.
        if (Math.abs(ax) > w / 2) {
            dx = Math.abs(ax) - w / 2;
            dx += w / 36;
        }
        if (Math.abs(ay) > h / 2) {
            dy = Math.abs(ay) - h / 2;
            dy += h / 36;
        }

        // shift origin if the point lies left/above
        float x = node.x;
        float y = node.y;
        // Only a negative coordinate moves the origin, so the extra size lands on the left or top
        // side. Otherwise the box grows right or down.
        if (0 > ax) x -= dx;
        if (0 > ay)  y  -= dy;

        // new base box
        Rect2 result = new Rect2(x, y, node.width + dx, node.height + dy);

        // now expand by half the stroke width on all four sides
        float halfX = node.style.zoom / 2f;
        float halfY =  node.style.zoom / 2f;
        result.offset(halfX, halfY);

        return result;
    }

    // bounds of the first outline path
    public static Rect2 computeBoundsSimple(LayoutNode node) {
        Rect2 rect = new Rect2(node.x, node.y, node.bounds().width, node.bounds().height);
        Path2[] path = MathUtil.buildPaths(rect);
        // path[0] requires buildPaths to return at least one path; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return androidx.appcompat.widget.q_2.q(path[0]);
    }

    // bounds of the first outline segment
    public static Rect2 computeSegmentBounds(LayoutNode node) {
        Rect2 rect = new Rect2(node.x, node.y, node.bounds().width, node.bounds().height);
        Path2[] path = CalloutShape4.buildSegments(node, rect);
        return androidx.appcompat.widget.q_2.q(path[0]);
    }

    // bounds of the first guide path
    public static Rect2 computeBoundsWithFlags(LayoutNode node) {
        Rect2 rect = new Rect2(node.x, node.y, node.bounds().width, node.bounds().height);
        Path2[] path = ShapeGuides.computeGuidePaths(node, rect);
        return androidx.appcompat.widget.q_2.q(path[0]);
    }

    // outline bounds expanded by half the stroke width, joined with the arrow bounds
    public static Rect2 computeShapeCorners(LayoutNode node) 
    {
        Rect2 rect = new Rect2(node.bounds().x, node.bounds().y, node.bounds().width, node.bounds().height);
        Path2[] paths = null;
        // Only shape types 37, 38 and 39 build an outline. Any other type, or an empty result,
        // falls back to the node bounds.
        switch (node.shapeType) {
            case 37:
                paths = ShapeRenderer2.createPaths(rect);
                break;
            case 38:
                paths = ShapeOutline.buildPaths(node, rect);
                break;
            case 39:
                paths = ShapeDrawable.buildPaths(node, rect);
                break;
            default:
                break;
        }
        Rect2 out = null;
        if (paths != null && paths.length > 0)
        {
            out = androidx.appcompat.widget.q_2.q(paths[0]);
        } else
            out = new Rect2(node.bounds().x, node.bounds().y, node.bounds().width, node.bounds().height);
        // expand for stroke
        float zoom2 = node.style.zoom / 2.0f;
        out.offset(zoom2, zoom2);
        Rect2 arrowRt = computeArrowBounds(node);
        FloatPoint p1 = new FloatPoint(out.x, out.y);
        FloatPoint p2 = new FloatPoint(out.x + out.width, out.y);
        FloatPoint p3 = new FloatPoint(out.x, out.y + out.height);
        FloatPoint p4 = new FloatPoint(out.x + out.width, out.y + out.height);

        FloatPoint p5 = new FloatPoint(arrowRt.x, arrowRt.y);
        FloatPoint p6 = new FloatPoint(arrowRt.x + arrowRt.width, arrowRt.y);
        FloatPoint p7 = new FloatPoint(arrowRt.x, arrowRt.y + arrowRt.height);
        FloatPoint p8 = new FloatPoint(arrowRt.x + arrowRt.width, arrowRt.y + arrowRt.height);
        // The eight corners make the result the union of the stroked outline box and the arrow
        // box.
        Rect2 o2 = computeBounds(new FloatPoint[]{p1, p2, p3, p4, p5, p6, p7, p8});
        return o2;
    }

    // bounds of a straight line shape including its line ends
    public static Rect2 computeBorderedBounds(LayoutNode node) {
        Rect2 rect = new Rect2(node.x, node.y, node.bounds().width, node.bounds().height);
        Path2[] path = PolygonShape.buildPaths(node, rect);
        rect = androidx.appcompat.widget.q_2.q(path[0]);
        float glwStr = node.style.zoom / 2.0f;
        rect.offset(glwStr, glwStr);

        ShapeStyle style = node.style;
        ArrayList rePoints = new ArrayList();
        FloatPoint pTl, pTr, pBr, pBl;
        // the two corners the line runs between
        switch (node.alignment) {
            case 1: case 4:
                pTl = new FloatPoint(rect.x, rect.y);
                pBr = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                ListUtil.add(pTl, rePoints);
                ListUtil.add(pBr, rePoints);
                break;
            default:
                pBl = new FloatPoint(rect.x, rect.y + rect.height);
                pTr = new FloatPoint(rect.x + rect.width, rect.y);
                ListUtil.add(pBl, rePoints);
                ListUtil.add(pTr, rePoints);
                break;
        }

        // With an empty style only the two line corners are collected, so no end sizes affect the
        // result.
        if (!style.isEmpty()) {
            FloatPoint p13;
            float maxSize = style.zoom;

            // 1) start of the line
            Size3 currentSide = computeSizeForSide(style, true);
            float height = currentSide.height;
            float width = currentSide.width;
            double othSide = Math.pow(rect.width, 2);
            // With lengthH as the box diagonal, i and n split the end size along the line
            // direction. A 30×40 box has a diagonal of 50, and a size of 10 gives i = 6 and n = 8.
            // A zero-sized box makes lengthH zero and these quotients NaN.
            double lengthH = DrawingUtils.sqrtOfPowerPlus(rect.height, 2, othSide);
            double i = 0, n = 0;
            switch (style.width) {
                case 2: case 5:
                    i = (rect.width * height) / lengthH;
                    n = (rect.height * height) / lengthH;
                    break;
                default:
                    n = 0; i = 0;
            }
            // line end pulled back by the end size
            double endX;
            // The start end sits at the left for alignments 1 and 2 and at the top for 1 and 4, so
            // the pulled-back point moves inward from that corner.
            if (node.alignment == 1 || node.alignment == 2) {
                endX = rect.x + i;
            } else {
                endX = rect.x + rect.width - i;
            }
            double endY;
            if (node.alignment == 1 || node.alignment == 4) {
                endY = rect.y + n;
            } else {
                endY = rect.y + rect.height - n;
            }
            double x, y, x1, y1;
            switch (node.alignment) {
                case 1:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
                case 2:
                    x = rect.x;
                    y = rect.y + rect.height;
                    x1 = rect.x + rect.width;
                    y1 = rect.y;
                    break;
                case 3:
                    x = rect.x + rect.width;
                    y = rect.y + rect.height;
                    x1 = rect.x;
                    y1 = rect.y;
                    break;
                case 4:
                    x = rect.x + rect.width;
                    y = rect.y;
                    x1 = rect.x;
                    y1 = rect.y + rect.height;
                    break;
                default:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
            }
            // A text segment is treated as a horizontal line along the top edge. Its start end is
            // pulled in by the full end height rather than the diagonal share.
            if (isTextSegment(node)) {
                x = rect.x;
                y = rect.y;
                x1 = rect.x + rect.width;
                y1 = rect.y;
                endX = rect.x + height;
                endY = rect.y;
            }
            double lineWidth = width;
            // End type 0 draws no head: the end point collapses onto the start and the stroke
            // width sets the perpendicular span.
            if (style.width == 0) {
                lineWidth = maxSize;
                endX = x;
                endY = y;
            }
            FloatPoint[] pts0 = perpendicularPoints(x, y, endX, endY, lineWidth, x1, y1);
            ListUtil.addPoints(rePoints, pts0);
            // line end head
            if (style.width == 3) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.alignment == 1 || node.alignment == 2) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.alignment == 1 || node.alignment == 4) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
            } else if (style.width == 4) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.alignment == 1 || node.alignment == 2) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.alignment == 1 || node.alignment == 4) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
            }

            // 2) end of the line
            Size3 lineLegd = computeSizeForSide(style, false);
            height = lineLegd.height;
            width = lineLegd.width;

            othSide = Math.pow(rect.width, 2);
            lengthH = DrawingUtils.sqrtOfPowerPlus(rect.height, 2, othSide);

            i = 0; n = 0;
            switch (style.top) {
                case 2: case 5:
                    i = (rect.width * height) / lengthH;
                    n = (rect.height * height) / lengthH;
                    break;
                default:
                    n = 0; i = 0;
            }
            // The far end uses the opposite corner, so the alignment tests swap relative to the
            // start: 3 and 4 put it at the left, and 3 and 2 at the top.
            if (node.alignment == 3 || node.alignment == 4) {
                endX = rect.x + i;
            } else {
                endX = rect.x + rect.width - i;
            }
            if (node.alignment == 3 || node.alignment == 2) {
                endY = rect.y + n;
            } else {
                endY = rect.y + rect.height - n;
            }
            switch (node.alignment) {
                case 3:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
                case 1:
                    x = rect.x + rect.width;
                    y = rect.y + rect.height;
                    x1 = rect.x;
                    y1 = rect.y;
                    break;
                case 4:
                    x = rect.x;
                    y = rect.y + rect.height;
                    x1 = rect.x + rect.width;
                    y1 = rect.y;
                    break;
                case 2:
                    x = rect.x + rect.width;
                    y = rect.y;
                    x1 = rect.x;
                    y1 = rect.y + rect.height;
                    break;
                default:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
            }

            if (isTextSegment(node)) {
                long el2 = 0;
                ArrowList arrows2 = node.arrows;
                if (arrows2 != null) {
                    el2 = androidx.activity.n_2.s(((ArrayList) arrows2.target).get(0));
                }

                long el5 = 99800;
                long el6 = 100200;
                // Only a first arrow value from 99800 to 100200 inclusive turns the far end
                // vertical, running down the right edge. Any other value, or no arrows at all (el2
                // stays 0), lays it along the bottom edge.
                if (el5 <= el2 && el2 <= el6) {
                    x = rect.x + rect.width;
                    x1 = x;
                    y = rect.y;
                    y1 = rect.y + rect.height;
                    endX = x;
                    endY = rect.y + rect.height - width * 0 - height;
                } else {
                    x = rect.x;
                    y = rect.y + rect.height;
                    x1 = rect.x + rect.width;
                    y1 = y;
                    endX = rect.x + rect.width - height;
                    endY = y;
                }
            }
            lineWidth = width;
            perpendicularPoints(x, y, endX, endY, lineWidth, x1, y1);
            if (style.top == 0) {
                lineWidth = maxSize;
                endX = x;
                endY = y;
            }
            FloatPoint[] pts2 = perpendicularPoints(x, y, endX, endY, lineWidth, x1, y1);
            ListUtil.addPoints(rePoints, pts2);
            // line end head
            if (style.top == 3) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.alignment == 3 || node.alignment == 4) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.alignment == 3 || node.alignment == 2) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
            } else if (style.top == 4) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.alignment == 3 || node.alignment == 4) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.alignment == 3 || node.alignment == 2) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
                // For end types 4 and 1, the far end also adds a cross around (x, y). It reaches
                // half the end height to either side and half the end width above and below.
                ListUtil.add(new FloatPoint((float) (x - sz), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (sz + x), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (x), (float) (y - (width / 2.0f))), rePoints);
                p13 = new FloatPoint((float) x, (float) ((width / 2.0f) + y));
                ListUtil.add(p13, rePoints);
            } else if (style.top == 1) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.alignment == 3 || node.alignment == 4) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.alignment == 3 || node.alignment == 2) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
                ListUtil.add(new FloatPoint((float) (x - sz), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (sz + x), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (x), (float) (y - (width / 2.0f))), rePoints);
                p13 = new FloatPoint((float) x, (float) ((width / 2.0f) + y));
                ListUtil.add(p13, rePoints);
            }
        }

        // rePoints always holds the two corner points added above, so computeBounds gets at least
        // two points here.
        Rect2 screenBox = computeBounds(toPointArray(rePoints));
        screenBox.x = screenBox.x + 2f;
        screenBox.y = screenBox.y + 2f;

        // union of the line box and the collected points' box
        Rect2 unBold = computeBounds(new FloatPoint[] {
                new FloatPoint(rect.x, rect.y),
                new FloatPoint(rect.x + rect.width, rect.y),
                new FloatPoint(rect.x, rect.y + rect.height),
                new FloatPoint(rect.x + rect.width, rect.y + rect.height),
                new FloatPoint(screenBox.x, screenBox.y),
                new FloatPoint(screenBox.x + screenBox.width, screenBox.y),
                new FloatPoint(screenBox.x, screenBox.y + screenBox.height),
                new FloatPoint(screenBox.x + screenBox.width, screenBox.y + screenBox.height)
        });
        return unBold;
    }

    /**
     * Bounds of the shape outline rotated about the node centre,
     * expanded by half the stroke width.
     */
    public static Rect2 computeTransformedBounds(LayoutNode node) {
        // 1) start with node's raw rectangle
        Rect2 rect = new Rect2(
            node.bounds().x, node.bounds().y,
            node.bounds().width, node.bounds().height
        );

        // 2) enforce minimum non-zero size
        if (node.bounds().width == 0) {
            // measured width, fallback to 0.001
            float w = SizeConverter.toSizeValue(node.context.measureWidth());
            node.width = w;
            if (w == 0) {
                node.width = 0.001f;
            }
        }
        if (node.bounds().height == 0) {
            // measured height, fallback to 0.001
            float h = SizeConverter.toSizeValue(node.context.measureHeight());
            node.height = h;
            if (h == 0) {
                node.height = 0.001f;
            }
        }
        // 3) build the outline path
        Path2 path = null;
        // Only types 13, 66, 67 and 68 build a path. For any other type the unrotated rect is
        // returned, so rotation has no effect on the result.
        switch (node.shapeType) {
          case 13:
              path = ShapeElement4.createPolygon(node, rect, false);
              break;
          case 66:
              path = ShapeVariant.buildPath(node, rect, false);
              break;
          case 67:
              path = PolygonBox.buildPolygonPath(node, rect, false);
              break;
          case 68:
              path = OutlineShape.buildPath(node, rect, false);
              break;
          default:
              break;
        }

        Rect2 glowBox;
        if (path != null) {
            FloatPoint[] points = path.toPoints();
            Transform tr = new Transform();
            // center of the node
            float cx = node.x + node.width / 2f;
            float cy = node.y + node.height / 2f;
            // 3.1) recenter, rotate, un-center
            tr.translate(cx, cy);
            tr.rotate(node.rotation);
            tr.translate(-cx, -cy);
            // 3.2) apply transform to the outline points
            tr.mapPoints(points);
            // 3.3) compute the bounding box of all points
            Rect2 filled = GeometryUtils.boundsOf(points);
            glowBox = filled;
        } else {
            // fallback: the node's raw rectangle
            glowBox = rect;
        }

        // 4) expand by half the stroke width
        float zoom2 = node.style.zoom / 2.0f;
        glowBox.offset(zoom2, zoom2);
        return glowBox;
    }

}
