/*
 * Builds and visits a tree of drawing nodes for shapes. The constructors and static factories wrap
 * a rectangle, line, polygon or triangle in a single PathBuilder child, and fromPath turns a Path2
 * into PathBuilders made of straight point runs and Bezier strokes. accept either visits this path
 * directly, or, when shape holds a GradientPaint, WrappedShape or BitmapPainter and the visitor is
 * neither a CanvasRenderer nor detached, expands that paint into a TilingElement tree of strip
 * polygons, scaled outlines or images, and visits that tree instead. During expansion, pixel
 * values are converted to points with PieChartRenderer.pxToPt.
 */
package app.pdf;

import app.paint.ColorPaint;
import java.util.ArrayList;
import java.util.Collections;

import app.chart.SeriesLayout;
import app.shape.Color2;
import app.shape.CanvasDrawingContext;
import app.shape.ImageFormat;
import app.shape.BaseDrawingContext;
import app.paint.ColorBlend;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.paint.Transform;
import app.chart2.PieChartRenderer;
import app.chart.geom.Canvas;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.ImageCodec;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.geom.TextPainter;
import app.io.ByteStream;
import app.metafile.Metafile;
import app.util.ListUtil;

/**
 * A set of shapes.
 */
public final class ShapePath extends Group implements Paintable {
	/**
	 * Clip path returned by getClip; it may be null.
	 */
	public ShapePath clip;
	public int flags = 0;

	/**
	 * Transform returned by getTransform; paint expansion also places it on the expanded group.
	 */
	public Transform matrix;

	/**
	 * Fill source read by accept. The three paint kinds trigger expansion, and the strip polygons
	 * that accept builds hold a CurveSegment here.
	 */
	public Buffer2 shape;

	/**
	 * Line paint; hasStroke tests it for null, and the radial expansion gives each outline its
	 * own.
	 */
	public PaintLinkOp stroke;

	/**
	 * Area that gradient strips are tiled to cover; while it is empty, no tiling is done.
	 */
	public Rect2 bounds = Rect2.empty();

	public ShapePath() {
	}

	/**
	 * Builds the same closed four-corner figure as rect, but adds it to this instance.
	 */
	public ShapePath(Rect2 rect) {
		PathBuilder builder = new PathBuilder();
		builder.closed = true;

		PointList pl = new PointList();
		ListUtil.addTo(new FloatPoint(rect.x, rect.y), pl.points);
		ListUtil.addTo(new FloatPoint(rect.x + rect.width, rect.y), pl.points);
		ListUtil.addTo(new FloatPoint(rect.x + rect.width, rect.y + rect.height), pl.points);
		ListUtil.addTo(new FloatPoint(rect.x, rect.y + rect.height), pl.points);

		builder.add(pl);
		add(builder);
	}

	/**
	 * Each factory returns a new path holding exactly one PathBuilder child.
	 */
	public static ShapePath line(FloatPoint p0, FloatPoint p1) {
		ShapePath pp = new ShapePath();
		pp.add(PathBuilder.fromTwoPoints(p0, p1));
		return pp;
	}

	public static ShapePath polygon(FloatPoint[] a) {
		ShapePath pp = new ShapePath();
		pp.add(PathBuilder.fromPoints(a, true));
		return pp;
	}

	public static ShapePath rect(Rect2 bounds) {
		ShapePath pp = new ShapePath();

		PathBuilder b = new PathBuilder();
		b.closed = true;
		PointList pl = new PointList();
		// 점 리스트에 사각형 좌표를 추가, 폐곡선
		ListUtil.addTo(new FloatPoint(bounds.x, bounds.y), pl.points);
		ListUtil.addTo(new FloatPoint(bounds.x + bounds.width, bounds.y), pl.points);
		ListUtil.addTo(new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height), pl.points);
		ListUtil.addTo(new FloatPoint(bounds.x, bounds.y + bounds.height), pl.points);
		b.add(pl);

		pp.add(b);
		return pp;
	}

	public static ShapePath triangle(FloatPoint p0, FloatPoint p1, FloatPoint p2) {
		ShapePath pp = new ShapePath();

		PathBuilder b = new PathBuilder();
		b.closed = true;
		pp.add(b);
		// Points are packed as x, y pairs in the order p0, p1, p2.
		b.add(new PointList(new float[] { p0.x, p0.y, p1.x, p1.y, p2.x, p2.y }));
		return pp;
	}

	@Override
	public final ShapePath getClip() {
		return clip;
	}

	@Override
	public final Transform getTransform() {
		return matrix;
	}

	@Override
	public final boolean hasStroke() {
		return stroke != null;
	}

	/**
	 * Only the last child is inspected. The result is true when that child is a closed
	 * PathBuilder, or a nested ShapePath whose own last child qualifies. An empty path or any
	 * other node gives false.
	 */
	public final boolean hasClip() {
		if (size() == 0) {
			return false;
		}
		DrawingNode last = get(size() - 1);
		PathBuilder pb = PathBuilder.class.isInstance(last) ? (PathBuilder)last : null;
		if (pb != null) {
			return pb.closed;
		}
		ShapePath pp = ShapePath.class.isInstance(last) ? (ShapePath)last : null;
		if (pp != null) {
			return pp.hasClip();
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 * @param context a context
	 */
	@Override
	public final void accept(NodeVisitor context) {
		// CanvasRenderer contexts and detached contexts skip paint expansion and always take the plain
		// visit at the end.
		if (!(context instanceof CanvasRenderer) && !context.detached) {
			// Only these three paint kinds are expanded; any other shape falls through to the
			// plain visit at the end.
			if (shape instanceof GradientPaint && !(context instanceof CanvasRenderer) || shape instanceof WrappedShape || shape instanceof BitmapPainter) {
				TilingElement t;
				if (shape instanceof GradientPaint) {
					// split the shape into a list of shapes
					GradientPaint paint = (GradientPaint)shape;

					// This path's bounds, used later to decide how far the gradient strips are
					// repeated.
					Rect2 b = bounds;
					t = new TilingElement();
					ColorBlend blend = paint.colorBlend;
					// Without a color blend, t stays an empty group.
					if (blend != null) {
						Rect2 r = paint.bounds;
						// The gradient rectangle in points, used only by the angled branch.
						float x = (float)PieChartRenderer.pxToPt(r.x);
						float y = (float)PieChartRenderer.pxToPt(r.y);
						float width = (float)PieChartRenderer.pxToPt(r.width);
						float height = (float)PieChartRenderer.pxToPt(r.height);
						Float angle = paint.angle;
						if (angle != null) {
							double rotation = angle;
							FloatPoint center = new FloatPoint(x + width / 2, y + height / 2);
							// bounding box of the rotated rectangle
							double width2 = width * Math.abs(Math.cos((rotation * Math.PI) / 180))
								+ height * Math.abs(Math.sin((rotation * Math.PI) / 180));
							// For example, width 100, height 50 and angle 90 give cos 0 and sin 1,
							// so width2 is 50 and height2 is 100.
							double height2 = height * Math.abs(Math.cos((rotation * Math.PI) / 180))
								+ width * Math.abs(Math.sin((rotation * Math.PI) / 180));
							Rect2 b2 = new Rect2((float) (center.x - width2 / 2), (float) (center.y - height2 / 2), (float) width2, (float) height2);
							Transform rot = new Transform();

							FloatPoint c = new FloatPoint(center.x, center.y);
							// Rotation about the centre, applied afterwards to each strip's
							// corners and midline points.
							rot.delegate.matrix.preRotate((float)rotation, c.x, c.y);

							double px = b2.x;
							Color2[] colors = (Color2[])blend.colors;
							float[] positions = (float[])blend.positions;
							// One strip per pair of adjacent stops, laid left to right across the
							// rotated box. With positions 0, 0.5, 1 and a box 200 wide, each strip
							// is 100 wide: the first is drawn 101 wide, and px advances by 100.
							for (int j = 1; j < colors.length; j++) {
								double w = (positions[j] - positions[j - 1]) * b2.width;
								// overlap the strips by one unit to leave no gap after rotation
								double lw = j != colors.length - 1 ? 1 + w : w;
								Rect2 b3 = new Rect2((float) px, b2.y, (float) lw, (float) height2);
								// The first four points form the strip polygon. The last two mark
								// its left and right edges on the centre line; after rotation they
								// give the CurveSegment its start and end.
								FloatPoint[] p = {
									new FloatPoint(b3.x, b3.y),
									new FloatPoint(b3.x, b3.y + b3.height),
									new FloatPoint(b3.x + b3.width, b3.y + b3.height),
									new FloatPoint(b3.x + b3.width, b3.y),
									new FloatPoint(b3.x, center.y),
									new FloatPoint(b3.x + b3.width, center.y)
								};
								rot.mapPoints(p);
								ShapePath shapePath = ShapePath.polygon(new FloatPoint[] { p[0], p[1], p[2], p[3] });

								CurveSegment pathSegmentInfo = new CurveSegment(
									p[4], p[5],
									colors[j - 1], colors[j]
								);

								shapePath.shape = pathSegmentInfo;

								t.add(shapePath);
								px = px + w;
							}
						}
						// no angle: use the gradient transform
						else {
							// Gradient transform, used below to map the stop edges.
							Transform matrix = paint.getTransform();
							Color2[] sc = (Color2[])blend.colors;
							float[] positions = (float[])blend.positions;

							// keep a single stop for each position, taking the last color given for it
							if (positions.length > 1) {
								// For example, positions 0, 0.5, 0.5, 1 with colors A, B, C, D
								// become positions 0, 0.5, 1 with colors A, C, D.
								ArrayList<Float> pList = new ArrayList<Float>();
								ArrayList<Color2> cList = new ArrayList<Color2>();
								pList.add(positions[positions.length - 1]);
								cList.add(sc[positions.length - 1]);
								float last = positions[positions.length - 1];
								for (int j = positions.length - 2; j >= 0; --j) {
									float pos = positions[j];
									if (pos != last) {
										pList.add(pos);
										cList.add(sc[j]);
										last = pos;
									}
								}
								Collections.reverse(pList);
								Collections.reverse(cList);
								positions = new float[pList.size()];
								for (int j = 0; j < pList.size(); ++j) {
									positions[j] = pList.get(j);
								}
								Object array = ListUtil.toTypedArray(cList, Color2.class);
								sc = Color2[].class.isInstance(array) ? (Color2[])array : null;
							}

							// Each inner stop adds two edges and each end stop one, so n stops
							// give 2n-2 edges; for example, 3 stops give 4. pa holds the top
							// points and pb the bottom points.
							int count = positions.length * 2 - 2;
							FloatPoint[] pa = new FloatPoint[count], pb = new FloatPoint[positions.length * 2 - 2];
							for (int j = 0, k = 0; j < positions.length; ++j, ++k) {
								// inner stops get two edges, one unit apart
								if (j > 0 && j < positions.length - 1) {
									float x3 = androidx.appcompat.widget.a_2.a(positions[j], r.width, r.x, 1.0F);
									pa[k] = new FloatPoint(x3, r.y);
									pb[k] = new FloatPoint(x3, r.y + r.height);
									++k;
									// The second edge, one unit to the left, starts the next
									// strip, while the first ends the current one.
									pa[k] = new FloatPoint(pa[k - 1].x - 1, pa[k - 1].y);
									pb[k] = new FloatPoint(pb[k - 1].x - 1, pb[k - 1].y);
								}
								else {
									float x3 = positions[j] * r.width + r.x;
									pa[k] = new FloatPoint(x3, r.y);
									pb[k] = new FloatPoint(x3, r.y + r.height);
								}
							}
							// Edges are mapped by the gradient transform before they are converted
							// to points.
							matrix.mapPoints(pa);
							matrix.mapPoints(pb);
							ShapeBuilder.snapNearZero(pa);
							ShapeBuilder.snapNearZero(pb);

							// convert to points
							for (int j = 0; j < count; ++j) {
								float px = (float)PieChartRenderer.pxToPt(pa[j].x);
								float py = (float)PieChartRenderer.pxToPt(pa[j].y);
								pa[j] = new FloatPoint(px, py);
								px = (float)PieChartRenderer.pxToPt(pb[j].x);
								py = (float)PieChartRenderer.pxToPt(pb[j].y);
								pb[j] = new FloatPoint(px, py);
							}

							// After deduplication there is one color per position, so sc.length-1
							// strips are built. Each runs from edge k to edge k+1, across the top
							// row and back along the bottom.
							for (int j = 0, k = 0; j < sc.length - 1; ++j, k += 2) {
								CurveSegment pathSegmentInfo = new CurveSegment(pa[k], pa[k + 1], sc[j], sc[j + 1]);
								ShapePath shapePath = ShapePath.polygon(new FloatPoint[] { pa[k], pa[k + 1], pb[k + 1], pb[k] });

								shapePath.shape = pathSegmentInfo;

								t.add(shapePath);
							}

							// repeat the strips until they cover the bounds
							if (!b.isEmpty() && paint.flags != 4) {
								TilingElement g2 = new TilingElement();
								// The original strips stay in place. Copies are added, shifted by
								// whole widths or heights of the transformed gradient box, and
								// each copy moves along one axis only.
								g2.add(t);
								Path2 b1 = new Path2();
								b1.setBounds(r);
								Rect2 b2 = b1.transformBounds(matrix);
								float tx = (float)PieChartRenderer.pxToPt(b2.x);
								float ty = (float)PieChartRenderer.pxToPt(b2.y);
								float tw = (float)PieChartRenderer.pxToPt(b2.width);
								float th = (float)PieChartRenderer.pxToPt(b2.height);

								// to left
								int left = 0;
								// Example: tx 50, tw 20 and b.x 0 give tests of 49, 29 and 9, each
								// greater than 0, then -11, which stops the loop. Copies are
								// therefore shifted by -20, -40 and -60.
								while (tx - 1 - left * tw > b.x) {
									left++;
									TilingElement gx2 = new TilingElement();
									gx2.transform = new Transform(1, 0, 0, 1, -left * tw, 0);
									gx2.add(t);
									g2.add(gx2);
								}
								// to right
								int right = 0;
								while (right * tw + (tx + tw + 1) < b.x + b.width) {
									right++;
									TilingElement gx2 = new TilingElement();
									gx2.transform = new Transform(1, 0, 0, 1, right * tw, 0);
									gx2.add(t);
									g2.add(gx2);
								}
								// top
								int up = 0;
								while (ty - 1 - up * th > b.y) {
									up++;
									TilingElement gx2 = new TilingElement();
									gx2.transform = new Transform(1, 0, 0, 1, 0, -up * th);
									gx2.add(t);
									g2.add(gx2);
								}
								// bottom
								int down = 0;
								while (down * th + (ty + th + 1) < b.y + b.height) {
									down++;
									TilingElement gx2 = new TilingElement();
									gx2.transform = new Transform(1, 0, 0, 1, 0, down * th);
									gx2.add(t);
									g2.add(gx2);
								}
								// t now holds the original strips plus all the shifted copies.
								t = g2;
							}
						}
					}
				} else if (shape instanceof WrappedShape) {
					WrappedShape wrappedShape = (WrappedShape)shape;
					t = new TilingElement();
					ColorPaint pattern = wrappedShape.colorPaint;
					ColorBlend blend = pattern.colorBlend;

					if (blend != null) {
						Rect2 b = pattern.params.getBounds();
						Rect2 r = new Rect2(b);
						// Pattern bounds in points, which give the centre (cx, cy) and the half
						// sizes.
						float x2 = (float)PieChartRenderer.pxToPt(r.x);
						float y2 = (float)PieChartRenderer.pxToPt(r.y);
						float w2 = (float)PieChartRenderer.pxToPt(r.width);
						float h2 = (float)PieChartRenderer.pxToPt(r.height);

						// reverse the stops, measured from the outside
						int len = ((Color2[])blend.colors).length;
						Color2[] scx = new Color2[len];
						float[] posx = new float[len];
						for (int i = 0; i < len; ++i) {
							int src = len - 1 - i;
							scx[i] = ((Color2[])blend.colors)[src];
							posx[i] = 1 - ((float[])blend.positions)[src];
						}
						float ox = w2 / 2;
						float cx = x2 + ox;
						float oy = h2 / 2;
						float cy = y2 + oy;
						// ox becomes the larger of the two half sizes.
						if (w2 < h2) {
							ox = oy;
						}
						TilingElement g = new TilingElement();
						double y = 0;
						// a radial pattern drawn as scaled outlines of the shape
						try {
							// Each pair of reversed stops forms a band ox*(posx[i]-posx[i-1])
							// wide. The band is stepped every unit, or every thirtieth of its
							// width when it is narrower than 30; a band 15 wide steps by 0.5.
							for (int i = 1; i < len; ++i) {
								Color2 a2 = scx[i - 1];
								Color2 a3 = scx[i];
								// Channels are read as 0 to 255; blue comes from the low byte of
								// argb.
								int rA = a2.redByte() & 255;
								int gA = a2.greenByte() & 255;
								int bA = (byte)(a2.argb & 255) & 255;
								int rB = a3.redByte() & 255;
								int gB = a3.greenByte() & 255;
								int bB = (byte)(a3.argb & 255) & 255;
								double regionWidth = (posx[i] - posx[i - 1]) * ox;
								double step = regionWidth < 30 ? regionWidth / 30 : 1;
								for (double j = 0; j < step / 2 + regionWidth; j += step) {
									// j can pass regionWidth by less than half a step, so the
									// ratio can slightly exceed 1; the clamps below keep each
									// channel between 0 and 255.
									double ratio = j / regionWidth;
									int r2 = (int)((rB - rA) * ratio + rA);
									int gg = (int)((gB - gA) * ratio + gA);
									int b2x = (int)((bB - bA) * ratio + bA);
									if (r2 < 0) {
										r2 = 0;
									}
									if (r2 > 255) {
										r2 = 255;
									}
									if (gg < 0) {
										gg = 0;
									}
									if (gg > 255) {
										gg = 255;
									}
									if (b2x < 0) {
										b2x = 0;
									}
									if (b2x > 255) {
										b2x = 255;
									}

									Color2 c = Color2.fromRgb(r2, gg, b2x);

									// y is the distance covered across all bands, and the step at
									// 0 is skipped. Each later step strokes the outline scaled by
									// y/ox, and the translation of cx*(1-scale), cy*(1-scale)
									// keeps the centre fixed. For example, ox 50 and y 25 give
									// scale 0.5 and, with step 1, a line width of 3.
									if (y > 0) {
										float scale = (float)(y / ox);
										float lw = (float)Math.abs(1.5 * step / scale);
										PaintLinkOp s = new PaintLinkOp(c, lw);
										TilingElement gx = new TilingElement();
										float rest = 1 - scale;
										gx.transform = new Transform(scale, 0, 0, scale, cx * rest, cy * rest);
										BaseDrawingContext options = new CanvasDrawingContext(0, 0, null, null, null, null, null);
										options.quality = 2;
										// The outline is loaded and parsed afresh at each step, so
										// each copy carries its own stroke.
										ShapePath pp = SeriesLayout.parsePathData(wrappedShape.source.load(null), options);
										pp.stroke = s;
										gx.add(pp);
										g.add(gx);
									}
									y += step;
								}
							}
						} catch (Exception ex) {
						}
						// g is added even if an exception ended the loop early, keeping the
						// outlines built up to that point.
						t.add(g);
					}
				} else {
					BitmapPainter bp = (BitmapPainter)shape;
					t = new TilingElement();

					ImageCodec bmp = bp.codec;
					Rect2 b = bp.getBounds();
					float x = (float)PieChartRenderer.pxToPt(b.x);
					float y = (float)PieChartRenderer.pxToPt(b.y);
					float width = (float)PieChartRenderer.pxToPt(b.width);
					float height = (float)PieChartRenderer.pxToPt(b.height);

					// Count of image tiles needed to cover the bounds in pixels; a width of 250
					// with a 100-pixel image gives 3.
					int cols = (int)Math.ceil(b.width / bmp.getWidth());
					int rows = (int)Math.ceil(b.height / bmp.getHeight());
					// Raster images are drawn onto a canvas the size of the bounds, encoded as PNG
					// and added as one image placed at the bounds in points.
					if (bmp instanceof Canvas) {
						// draw the image onto an offscreen bitmap
						ByteStream baos = new ByteStream();
						Canvas graphics = new Canvas((int)b.width, (int)b.height);
						graphics.dpiX = bmp.dpiX;
						graphics.dpiY = bmp.dpiY;

						TextPainter c2d = TextPainter.snapshot(graphics);
						// Flags 0 tiles the image from the top left. Any other value draws it once
						// with drawImageRect, using the canvas and image sizes.
						if (bp.getFlags() == 0) {
							int x2 = 0;
							for (int i = 0; i < cols; ++i) {
								int y2 = 0;
								for (int j = 0; j < rows; ++j) {
									bmp.getWidth();
									bmp.getHeight();
									c2d.graphics.drawImage(bmp.getBitmap(), x2, y2);
									y2 += bmp.getHeight();
								}
								x2 += bmp.getWidth();
							}
						} else {
							float cc = graphics.getWidth();
							float rr = graphics.getHeight();
							float bb = bmp.getWidth();
							float hh = bmp.getHeight();
							int zero = (int)0.0F;
							c2d.graphics.drawImageRect(bmp.getBitmap(),
								zero,
								zero,
								(int)(cc + 0.0F),
								(int)(rr + 0.0F),
								zero,
								zero,
								(int)(bb + 0.0F),
								(int)(hh + 0.0F)
							);
						}
						c2d.flush();
						try {
							graphics.writeTo(baos, ImageFormat.PNG);
							graphics.disconnect();
							t.add(FontDataFile.fromStream(new FloatPoint(x, y), new Size3(width, height), baos));
						} catch (Exception ex) {
						}
					} else if (bmp instanceof Metafile) {
						// Vector images get one placed entry per tile, each the image's own size
						// in points and advancing by that size. Other flag values give a single
						// entry sized to the bounds.
						if (bp.getFlags() == 0) {
							for (int i = 0; i < cols; ++i) {
								float y2 = y;
								for (int j = 0; j < rows; ++j) {
									t.add(new FontDataFile(new FloatPoint(x, y2),
										new Size3((float)PieChartRenderer.pxToPt(bmp.getWidth()), (float)PieChartRenderer.pxToPt(bmp.getHeight())), bmp.data
									));
									y2 += (float)PieChartRenderer.pxToPt(bmp.getHeight());
								}
								x += (float)PieChartRenderer.pxToPt(bmp.getWidth());
							}
						} else {
							t.add(new FontDataFile(new FloatPoint(x, y), new Size3(width, height), bmp.data));
						}
					}
				}
				// The expanded tree goes under a new outer group whose style is this path, and
				// this path's matrix goes on the inner group. That outer group is visited in place
				// of this path, so the plain visit below is skipped.
				TilingElement g2 = new TilingElement();
				g2.style = this;
				t.transform = matrix;
				g2.add(t);

				g2.accept(context);
				return;
			}
		}

		// visitPath and afterPath bracket the visit of the children by Group.accept.
		context.visitPath(this);
		super.accept(context);
		context.afterPath(this);
	}

	/**
	 * The drawing nodes of a path whose points are in the context's units: one PathBuilder per
	 * figure, straight runs as PointLists and Bezier points as Strokes, all in device units.
	 */
	public static ShapePath fromPath(Path2 path, app.shape.BaseDrawingContext context) {
		ShapePath root = new ShapePath();
		if (path == null) {
			return root;
		}
		Path2.Snapshot data = path.data.snapshot();
		PathBuilder figure = null;
		ArrayList<FloatPoint> run = new ArrayList<FloatPoint>();
		FloatPoint last = null;
		for (int i = 0; i < data.points.length; i++) {
			FloatPoint p = new FloatPoint(context.toDevicePixels(data.points[i].x), context.toDevicePixels(data.points[i].y));
			// The low three bits give the segment kind; the CLOSE bit is tested separately once
			// the point is handled.
			int type = data.types[i] & 0x07;
			// A START point, or any point with no open figure, opens a new figure that begins
			// unclosed. Any pending run goes to the previous figure first.
			if (type == Path2.START || figure == null) {
				flushRun(figure, run);
				figure = new PathBuilder();
				figure.closed = false;
				root.add(figure);
				run.add(p);
			} else if (type == Path2.BEZIER && i + 2 < data.points.length) {
				flushRun(figure, run);
				FloatPoint c2 = new FloatPoint(context.toDevicePixels(data.points[i + 1].x), context.toDevicePixels(data.points[i + 1].y));
				FloatPoint end = new FloatPoint(context.toDevicePixels(data.points[i + 2].x), context.toDevicePixels(data.points[i + 2].y));
				figure.add(new Stroke(last, p, c2, end));
				i += 2;
				p = end;
			} else {
				// A run flushed by a Bezier restarts at the previous point, so the line stays
				// joined to the end of the curve.
				if (run.isEmpty() && last != null) {
					run.add(last);
				}
				run.add(p);
			}
			last = p;
			// For a Bezier, the CLOSE bit is read from the type of its end point, because i has
			// already been advanced.
			if ((data.types[i] & Path2.CLOSE) != 0) {
				flushRun(figure, run);
				figure.closed = true;
				figure = null;
			}
		}
		// Flushes the trailing run; a figure never closed keeps closed set to false.
		flushRun(figure, run);
		return root;
	}

	private static void flushRun(PathBuilder figure, ArrayList<FloatPoint> run) {
		// Runs of fewer than two points are dropped, since they make no segment. The list is
		// cleared either way so that it can be reused.
		if (figure != null && run.size() > 1) {
			figure.addFloatPoints(run.toArray(new FloatPoint[0]));
		}
		run.clear();
	}

	public void addPath(PathBuilder figure) {
		add(figure);
	}

	/** accept under the name StyleApplier walks a mask path with. */
	public final void visit(NodeVisitor visitor) {
		accept(visitor);
	}
}
