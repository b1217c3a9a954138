package app.shape;

import app.chart.geom.Bitmap;
import app.chart.geom.Brush;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.ImageCodec;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.SizeF;
import app.chart2.PieChartRenderer;
import app.chart2.Units;
import app.image.RasterImage;
import app.util.ListUtil;
import app.layout.AngleMath;
import app.math.Polar;
import app.pdf.FontDescriptor;
import app.pdf.RasterSource;
import app.pdf.RasterWriter;
import app.pdf.ShapeOutline;
import app.pdf.TimeSource;
import app.util.StringUtil;
import chart.render2.ChartUtils;
import java.util.ArrayList;

public final class Painters {
	public static Font defaultFont = new Font("Arial", 8.0F);
	public static String maxWidthTag = "MAXWIDTH";
	public static String endLineTag = "ENDLINE";

	public static void drawString(BaseDrawingContext paramg, PaintContext paramShape, String paramString, Font paramFont, Paint2 paramColor, Rect2 paramRectangle, DrawOptions paramInt) {
		Font font = paramFont;
		// Without a measured and laid-out node, the font reaches drawText unchanged.
		if (paramShape != null && paramShape.node != null && paramShape.node.measured && paramShape.node.laidOut) {
			TextLayout localj1 = null;
			if (paramString != null && paramString.length() != 0) {
				if (paramFont == null) {
					throw new IllegalArgumentException("font");
				}
				boolean i = (paramInt.flags & 2) != 0;
				if (i) {
					throw new IllegalArgumentException("DrawString in Vertical not supported.");
				}

				String str = paramFont.typeface.family;
				// If the font can't render the text, the resolver is tried first and then
				// findFont. If both fail, the requested family stays.
				if (!ContextHolder.getCurrent().isSupported(paramFont.getFlags(), str, paramString, false)) {
					String str1 = new FontFallback(null).resolveFont(paramFont.getFlags(), str, paramString);
					if (str1 == null) {
						FontDescriptor localFontDescriptor = ContextHolder.getCurrent().findFont(paramFont.getFlags(), paramString);
						if (localFontDescriptor != null) {
							str = localFontDescriptor.name;
						}
					} else {
						str = str1;
					}
				}

				ArrayList localArrayList = new ArrayList();
				TextSegment localTextSegment = new TextSegment();
				ListUtil.addTo(localTextSegment, localArrayList);
				// " \n" is collapsed to "\n" before the bidi reversal.
				localTextSegment.text = PieChartRenderer.reverseBidiText(StringUtil.replaceAll(paramString, " \n", "\n"));
				CellFormat fmt = new CellFormat(null, null, true);
				fmt.setFontFamily(str);
				float size;
				// Unit 3 is taken as points. Units 0 to 2 are converted with dpiX, so 16 at 96 dpi
				// gives 12 points. Any other unit throws.
				if (paramFont.unit == 3) {
					size = paramFont.getSize();
				} else if (paramFont.unit != 2 && paramFont.unit != 1 && paramFont.unit != 0) {
					throw new UnsupportedOperationException();
				} else {
					// convert device units to points
					size = (float)((double)paramFont.getSize() / paramg.dpiX * 72.0D);
				}

				fmt.size = size;
				fmt.setColor(Color2.black());
				if ((paramFont.getFlags() & 1) != 0) {
					fmt.setBold(true);
				}

				if ((paramFont.getFlags() & 2) != 0) {
					fmt.setItalic(true);
				}

				if ((paramFont.getFlags() & 4) != 0) {
					fmt.setUnderline(1);
				}

				if ((paramFont.getFlags() & 8) != 0) {
					fmt.setOutline(true);
					fmt.setAlignment(0);
				}

				localTextSegment.style = fmt;
				TextLayout.layoutSegments(localArrayList, false, false);
				LayoutNode3 localw = new LayoutNode3();
				localw.style = new CellStyle2();
				localw.style.setEnabled((paramInt.flags & 4096) == 0);
				localw.selected = (paramInt.flags & 8192) != 0;
				// For alignment 2, depth is 8, or 7 when flag bit 1 is set. Alignment 0 is the
				// mirror case. Other alignments leave depth unset.
				int j = (paramInt.flags & 1) != 0 ? 1 : 0;
				if (paramInt.alignment == 1) {
					localw.depth = 1;
				} else if (paramInt.alignment == 2) {
					if (j != 0) {
						localw.depth = 7;
					} else {
						localw.depth = 8;
					}
				} else if (paramInt.alignment == 0) {
					if (j == 0) {
						localw.depth = 7;
					} else {
						localw.depth = 8;
					}
				}

				localw.children = localArrayList;
				localw.locked = false;
				float f1 = paramRectangle.width;
				float f2 = paramRectangle.height;
				BoxLayout localav = new BoxLayout(localw, f1, f2, new double[] { 1.0D, 1.0D });
				localav.arrange();
				localj1 = localav;
			}

			// text wrapping onto several lines is drawn with a font compensated for the sheet scale
			if (localj1 != null && localj1.lines != null && localj1.lines.size() > 1) {
				boolean bool1 = paramShape.node.laidOut;
				Worksheet2 localWorksheet = paramShape.node.context.document.sheet;
				boolean bool2 = localWorksheet.getView().mode == 2;
				float f3 = 1.0F;
				if (bool1 || bool2) {
					// The scale factors are computed once and cached on the worksheet.
					if (localWorksheet.scaleFactors == null) {
						localWorksheet.scaleFactors = AngleMath.computeDefaults(localWorksheet);
					}

					f3 = (float)localWorksheet.scaleFactors[0];
				}

				// The size is divided by the sheet scale, so 12 at a factor of 1.5 becomes 8.
				font = new Font(paramFont.name, paramFont.getSize() / f3, paramFont.getFlags(), paramFont.unit);
			}
		}

		drawText(paramg, paramShape, paramString, font, null, paramColor, paramRectangle, paramInt);
	}

	public static void drawText(BaseDrawingContext paramg, PaintContext paramShape, String paramString, Font paramFont, InputState paramc, Paint2 paramColor, Rect2 paramRectangle, DrawOptions paramInt) {
		Brush styl = paramColor;
		if (paramShape != null) {
			// Rotated shapes draw with a flipped brush.
			if (paramShape.options.rotated) {
				styl = applyShapeFlip(paramColor, false);
			}

			boolean flp = true;
			if (paramc != null) {
				flp = paramc.rightPressed;
			} else {
				flp = paramShape.node.context.getState().getCode() == 1;
			}

			// shadow effect: render the text offscreen, clear the background, blur and draw it offset
			EffectSpec effect = paramShape.spec;
			if (effect != null && effect.kind() == 2) {
				ChartSpec localRange = paramShape.spec.range();
				// The distance is converted to device pixels and halved. 4 points at 144 dpi gives
				// 4 * 144 / 72 / 2 = 4 pixels.
				double dpi = (int)TimeSource.getDpi();
				double d1 = Units.toPoints(localRange.distance) * dpi / 72.0D / 2.0D;
				double angle = Units.toDegrees(localRange.angle) * 3.141592653589793D / 180.0D;
				int j = (int)Polar.xOffset(angle, d1, 0.5D);
				int k = (int)com.itextpdf.text.pdf.a_2.a(angle, d1, 0.5D);
				double dpi2 = (int)TimeSource.getDpi();
				// The blur is rounded to the nearest pixel: 10 points at 72 dpi gives 10 / 5 + 0.5
				// = 2.
				int n = (int)(Units.toPoints(localRange.blur) * dpi2 / 72.0D / 5.0D + 0.5D);
				Paint2 localColor = new Paint2(localRange.getFill().getArgb());
				int p;
				int q;
				// An infinite width or height marks an unbounded rectangle. The canvas is then
				// sized to twice the measured text.
				if (paramRectangle.width != (1.0F / 0.0F) && paramRectangle.height != (1.0F / 0.0F)) {
					p = (int)paramRectangle.width;
					q = (int)paramRectangle.height;
				} else {
					SizeF r = paramg.measureText(paramString, paramFont);
					p = (int)(r.width * 2.0F);
					q = (int)(r.height * 2.0F);
				}

				// A zero-sized canvas skips the shadow, but the text is still drawn.
				if (p != 0 && q != 0) {
					Config pd = ChartUtils.createCanvas(p, q, CellType.NUMBER, paramg.options, null, null, new FontFallback(null));
					Color2 white = Color2.white();
					Paint2 lastBg = new Paint2(white);
					float w = p;
					float h = q;
					pd.drawBackground(null,
							lastBg, 0.0F, 0.0F, w, h);

					pd.drawTextRun(paramString, paramFont, localColor, 0.0F, 0.0F,
							w == 0.0F ? (1.0F / 0.0F) : w, h == 0.0F ? (1.0F / 0.0F) : h, paramInt);

					Bitmap o;
					if (pd.format.equals(CellType.NONE)) {
						o = null;
					} else {
						if (pd.raster == null) {
							int type = pd.format.equals(CellType.NUMBER) ? 2 : 5;
							DpiScale scale = pd.dpi;
							// The raster is scaled from 96 dpi. A width of 100 at 144 dpi becomes
							// 150.
							int width = scale == null ? pd.width : (int)Math.ceil(pd.width * scale.x / 96.0F);
							DpiScale scale2 = pd.dpi;
							int height = scale2 == null ? pd.height : (int)Math.ceil(pd.height * scale2.y / 96.0F);
							pd.raster = new RasterImage(width, height, type);
							pd.buffer = pd.raster.getBuffer();
						}

						RasterSource source = pd.getRasterSource();
						new RasterWriter(pd.settings).write(source, pd.buffer);
						o = new Bitmap(pd.raster, pd.properties);
					}

					// pixels close to the white background become transparent
					for (int i1 = 0; i1 < o
							.getWidth(); i1++) {
						for (int i2 = 0; i2 < o
								.getHeight(); i2++) {
							Color2 localColor2 = o
									.getPixel(i1, i2);
							// Each channel may sit up to 14 below white and still count as
							// background. For example, a channel of 242 differs by 13 and is
							// cleared.
							if ((white.alphaByte() & 0xff) - (localColor2.alphaByte() & 0xff) < 15
									&& (white.redByte() & 0xff) - (localColor2.redByte() & 0xff) < 15
									&& (white.greenByte() & 0xff) - (localColor2.greenByte() & 0xff) < 15
									&& (white.argb & 0xff) - (localColor2.argb & 0xff) < 15) {
								Color2 clear = Color2.transparent();
								o.raster.setRgb(i1, i2, clear.argb);
							}
						}
					}

					ImageCodec localIImage2 = new ChannelBlurFilter(o).toBitmap(n);

					// The image is placed shifted by the offsets, and the source region shrinks by
					// the same amounts.
					float f1 = paramRectangle.x + j;
					float f2 = paramRectangle.y + k;
					float f3 = localIImage2.getWidth() - j;
					float f4 = localIImage2.getHeight() - k;
					paramg.drawImageRegion(localIImage2, new IntRect((int)f1, (int)f2, (int)f3, (int)f4),
							0.0F, 0.0F, localIImage2.getWidth() - j, localIImage2.getHeight() - k);

					// The blurred image is released only after it has been drawn.
					localIImage2.release();
				}
			}

			if (flp) {
				drawAlignedText(paramg, paramString, paramFont, styl, paramRectangle, paramInt);
			}
		}

		paramg.drawTextInRect(paramString, paramFont, styl, paramRectangle, paramInt);
	}

	public static FloatPoint[] toPointArray(ArrayList paramArrayList) {
		// Nulls are removed from the caller's list itself. Stepping i back rechecks the element
		// that shifted into the freed slot.
		for (int i = 0; i < paramArrayList.size(); i++) {
			if (paramArrayList.get(i) == null) {
				paramArrayList.remove(i);
				i--;
			}
		}

		FloatPoint[] arrayOfPointF = new FloatPoint[paramArrayList.size()];
		for (int j = 0; j < paramArrayList.size(); j++) {
			// Any non-null element that isn't a FloatPoint throws ClassCastException.
			arrayOfPointF[j] = ((FloatPoint)paramArrayList.get(j));
		}

		return arrayOfPointF;
	}

	public static boolean isTextSegment(AnnotationState paramkd) {
		// Kinds 34 and 37 to 40 are text segments.
		switch (paramkd.kind) {
			case 37:
			case 38:
			case 39:
			case 40:
				return true;
			case 34:
				return true;
		}

		return false;
	}

	public static float quarterSize(Font paramFont) {
		return paramFont.getSize() / 4.0F;
	}

	public static int mapAlignment(int paramInt) {
		// 1 maps to 1, and 0 and 8 map to 2. Everything else, including 7 and 9, maps to 0.
		if (paramInt == 1) {
			return 1;
		}
		if (paramInt != 7 && paramInt != 9) {
			if (paramInt != 0 && paramInt != 8) {
				return 0;
			}
			return 2;
		}
		return 0;
	}

	public static ShapeOutline getOutline(ShapeElement paramShape) {
		return buildOutline(paramShape);
	}

	// end points of a segment of the given length, centred on (cx, cy) and perpendicular to the line (x1, y1)-(x2, y2)
	public static FloatPoint[] perpendicularEnds(double x1, double y1, double cx, double cy, double length, double x2, double y2) {
		// A horizontal line gives a vertical segment. This also covers two identical points, since
		// y2 == y1 is tested first.
		if (y2 == y1) {
			float x = (float)cx;
			double half = length / 2.0D;
			return new FloatPoint[] { new FloatPoint(x, (float)(cy - half)),
					new FloatPoint(x, (float)(cy + half)) };
		}

		// A vertical line gives a horizontal segment, which keeps x2 - x1 from being a zero
		// divisor below.
		if (x2 == x1) {
			double half = length / 2.0D;
			float y = (float)cy;
			return new FloatPoint[] { new FloatPoint((float)(cx - half), y),
					new FloatPoint((float)(cx + half), y) };
		}

		// The perpendicular line through (cx, cy) is intersected with a circle of radius length /
		// 2 around that centre, giving a quadratic in x. For the line (0,0)-(2,2), centre (1,1)
		// and length 2√2: slope -1, intercept 2, qa 2, qb -4, disc 16, so the ends are (0,2) and
		// (2,0).
		double slope = -1.0D / ((y2 - y1) / (x2 - x1));
		double intercept = cy - slope * cx;
		double qa = slope * slope + 1.0D;
		double twoCy = cy * 2.0D;
		double qb = slope * 2.0D * intercept - cx * 2.0D - twoCy * slope;
		double negB = -qb;
		double disc = qb * qb - 4.0D * qa * (intercept * intercept + (cy * cy + cx * cx) - length / 2.0D * length / 2.0D - twoCy * intercept);
		double denom = qa * 2.0D;
		double first = (negB - Math.sqrt(disc)) / denom;
		double second = (Math.sqrt(disc) + negB) / denom;
		return new FloatPoint[] { new FloatPoint((float)first, (float)(slope * first + intercept)),
				new FloatPoint((float)second, (float)(slope * second + intercept)) };
	}

	public final class MonoColorFilter extends androidx.fragment.app.z_2 {
		public boolean useWhite;

		public MonoColorFilter(boolean useWhite) {
			this.useWhite = useWhite;
		}

		// keeps the alpha of the colour, replaces the rest with white or black
		@Override
		public final Color2 p(Color2 color) {
			boolean white = useWhite;
			return Color2.fromArgb(color.alphaByte() & 0xff, white ? Color2.white() : Color2.black());
		}
	}

	public static final class TextItem {
		public String text;
		public float x;
		public float y;
		public float width;
		public float height;
		public Font font;
		public Color2 color;
		public float lineHeight;
		public float baseline;
	}
}
