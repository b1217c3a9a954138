package app.chart3;

import androidx.activity.n_2;
import androidx.appcompat.widget.q_2;
import colors.ColorNames;
import app.chart.geom.FloatPoint;
import geom.Paint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.DocumentPage;
import app.shape.Node;
import app.shape.SheetObject;

public final class ChartRenderer implements
        Drawable2,
        Decoder,
        Callback,
        Styleable,
        Clickable,
        Registry,
        events.Listener {

    /**
     * Draws a bar as a box from eight corners. 0-3 form the front face and 4-7 the face shifted by
     * depth, with each corner i joined to corner i+4. drawPts needs at least 4 entries when depth
     * is 0 and 8 otherwise.
     */
    public static void drawBox(BaseDrawingContext g2,
                               DocumentPage chartGroup,
                               SheetObject ds,
                               FloatPoint[] drawPts,
                               float depth) {
        Paint fc;
        Node handler = ds.getStyleHandler ();
        // The pen is released in the outer finally, so it is freed on every way out of the method,
        // including an exception thrown while drawing.
        StrokeStyle pen = n_2.g (ds.getEvaluator ());
        try
        {
            // All edges are stroked before any face is filled. The fills below paint over the
            // parts they cover, and the outlines drawn after the fills put those edges back on
            // top.
            g2.drawLine (pen, drawPts[0], drawPts[1]);
            g2.drawLine (pen, drawPts[1], drawPts[2]);
            g2.drawLine (pen, drawPts[2], drawPts[3]);
            g2.drawLine (pen, drawPts[0], drawPts[3]);

            if (depth != 0) {
                g2.drawLine (pen, drawPts[4], drawPts[5]);
                g2.drawLine (pen, drawPts[5], drawPts[6]);
                g2.drawLine (pen, drawPts[6], drawPts[7]);
                g2.drawLine (pen, drawPts[4], drawPts[7]);
                // These four lines join each front corner i to corner i+4.
                g2.drawLine (pen, drawPts[0], drawPts[4]);
                g2.drawLine (pen, drawPts[1], drawPts[5]);
                g2.drawLine (pen, drawPts[2], drawPts[6]);
                g2.drawLine (pen, drawPts[3], drawPts[7]);
            }

            // A flat box has no walls, only its front face. It uses factor 2/3 when the gap width
            // is positive and 0 otherwise. A zero gap width still fills the face here, which is
            // not true of the cap in the deep case.
            if (depth == 0)
            {
                // flat box: only the front face is filled and outlined
                Path2 clip = new Path2 ();
                clip.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[2], drawPts[3]});
                Rect2 clipRect = q_2.q (clip);
                Paint cap;
                if (chartGroup.getGapWidth () > 0)
                    cap = ColorNames.shadedFillFor (handler, clipRect, 2f / 3f);
                else
                    cap = ColorNames.shadedFillFor (handler, clipRect, 0f);

                g2.fillPath (cap, clip);
                cap.dispose ();
                g2.drawPath (pen, clip);
            }
            else
            {
                // the wall facing the viewer and its neighbour depend on the rotation
                Path2 clip = null;
                Path2 side = null;
                // The rotation picks a main wall and a side wall in 45-degree sectors whose upper
                // bound is inclusive. For 100 degrees the main wall is 1,2,6,5 and the side is
                // 2,3,7,6. A rotation of 45 or less, including a negative one, or exactly 360 goes
                // to the last branch. Above 360 no sector matches, clip stays null, and no wall is
                // drawn.
                if (chartGroup.getRotationDegrees () > 45 && chartGroup.getRotationDegrees () != 360)
                {
                    if (chartGroup.getRotationDegrees () > 45 && chartGroup.getRotationDegrees () <= 90)
                    {
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            // With a fully transparent pen, the edge shared by the main and side
                            // walls is stroked in the main wall's own colour before the fill. In
                            // this sector that edge is 1-5. Every sector strokes the edge its two
                            // walls share.
                            if (pen.getColor ().getAlpha () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLineSegment (edge, drawPts[1].getX (), drawPts[1].getY (), drawPts[5].getX (), drawPts[5].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        // The side wall is filled after the main wall, with shaded fill factor .5.
                        // The main wall uses the plain fillFor.
                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                        Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.getRotationDegrees () > 90 && chartGroup.getRotationDegrees () <= 135)
                    {
                        // The main wall is the same as in the previous sector. Only the side wall
                        // and the shared edge (2-6) differ.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().getAlpha () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLineSegment (edge, drawPts[2].getX (), drawPts[2].getY (), drawPts[6].getX (), drawPts[6].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.getRotationDegrees () > 135 && chartGroup.getRotationDegrees () <= 180)
                    {
                        // From here the main wall is 2,3,7,6 and the side is 1,2,6,5, so the
                        // shared edge stays 2-6.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().getAlpha () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLineSegment (edge, drawPts[2].getX (), drawPts[2].getY (), drawPts[6].getX (), drawPts[6].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                        Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.getRotationDegrees () > 180 && chartGroup.getRotationDegrees () <= 225)
                    {
                        // The main wall is 2,3,7,6 with 3,0,4,7 as the side, so the shared edge is
                        // 3-7.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().getAlpha () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLineSegment (edge, drawPts[3].getX (), drawPts[3].getY (), drawPts[7].getX (), drawPts[7].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.getRotationDegrees () > 225 && chartGroup.getRotationDegrees () <= 270)
                    {
                        // The main wall is 3,0,4,7 with 2,3,7,6 as the side, so the shared edge is
                        // 3-7.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().getAlpha () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLineSegment (edge, drawPts[3].getX (), drawPts[3].getY (), drawPts[7].getX (), drawPts[7].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.getRotationDegrees () > 270 && chartGroup.getRotationDegrees () <= 315)
                    {
                        // The main wall is 3,0,4,7 with 0,1,5,4 as the side, so the shared edge is
                        // 0-4.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().getAlpha () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLineSegment (edge, drawPts[0].getX (), drawPts[0].getY (), drawPts[4].getX (), drawPts[4].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                        Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.getRotationDegrees () > 315 && chartGroup.getRotationDegrees () < 360)
                    {
                        // The upper bound is exclusive here, because exactly 360 goes to the
                        // default branch.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().getAlpha () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLineSegment (edge, drawPts[0].getX (), drawPts[0].getY (), drawPts[4].getX (), drawPts[4].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                }
                else
                {
                    // This is the default for a rotation up to 45 and for exactly 360. The main
                    // wall is 0,1,5,4, the side is 1,2,6,5 and the shared edge is 1-5.
                    clip = new Path2 ();
                    clip.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                    fc = ColorNames.fillFor (handler, q_2.q (clip));
                    try
                    {
                        if (pen.getColor ().getAlpha () == 0)
                        {
                            StrokeStyle edge = new StrokeStyle (fc);
                            try
                            {
                                g2.drawLineSegment (edge, drawPts[1].getX (), drawPts[1].getY (), drawPts[5].getX (), drawPts[5].getY ());
                            }
                            finally
                            {
                                edge.release ();
                            }
                        }
                        g2.fillPath (fc, clip);
                    }
                    finally
                    {
                        fc.recycle ();
                    }

                    side = new Path2 ();
                    side.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                    Paint shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                    try
                    {
                        g2.fillPath (shade, side);
                    }
                    finally
                    {
                        shade.recycle ();
                    }
                }

                // outline both walls, unless no wall matched the rotation
                if (clip != null && pen.getColor ().getAlpha () != 0)
                {
                    g2.drawPath (pen, clip);
                    // Every branch that sets clip also sets side, so side is non-null whenever
                    // this runs.
                    g2.drawPath (pen, side);
                }

                // the sign of the gap width and of the depth choose the front or the back cap
                Path2 capPath = null;
                Paint cap = null;
                // The face at 0-3 is capped with factor 0 when the gap width and depth have the
                // same sign. The face at 4-7 is capped with factor 2/3 when the signs differ. For
                // example, a gap width of 10 with depth -5 caps 4-7, and a gap width of -10 with
                // the same depth caps 0-3. A zero gap width draws no cap at all.
                if (chartGroup.getGapWidth () > 0)
                {
                    // Depth is non-zero in this branch, so this test holds only for a negative
                    // depth.
                    if (depth <= 0)
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[4], drawPts[5], drawPts[6], drawPts[7]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 2f / 3f);
                    }
                    else
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[2], drawPts[3]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 0f);
                    }
                }
                else if (chartGroup.getGapWidth () < 0)
                {
                    if (depth <= 0)
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[2], drawPts[3]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 0f);
                    }
                    else
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[4], drawPts[5], drawPts[6], drawPts[7]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 2f / 3f);
                    }
                }

                if (capPath != null)
                {
                    try
                    {
                        // The cap is filled after both walls, so it paints over any part of them
                        // it overlaps. It is then outlined with the pen.
                        g2.fillPath (cap, capPath);
                    }
                    finally
                    {
                        cap.recycle ();
                    }
                    g2.drawPath (pen, capPath);
                }
            }
        }
        finally
        {
            pen.release ();
        }
    }

}
