package app.shape;

import app.chart.geom.DrawOptions;
import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.util.ListUtil;
import app.paint.ColorBlend;
import app.regex.WordMatcher;
import app.regex.WordPattern;
import app.script.ScriptChecks;
import app.text.WordSpan;
import app.text.WordSplitResult;
import app.util.StringUtil;

public final class ShapeBounds {
	public static String maxWidthKey = "MAXWIDTH";

	public static Size3 computeBarcodeSize(int barcodeType, int majorModules,
	                                       int minorModules, ShapeStyle style) {

		float zoom = style.zoom;
		float codeWidth = 8.0F;
		float codeHeight = 0.0F;
		// whether the sizes are divided by the module count at the end
		boolean scaleByNumbers = true;

		if (zoom <= 1.0F) {
			switch (majorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeWidth = 2.5F;
					break;
				case 2:
				case 3:
				case 4:
					codeWidth = 4.0F;
					break;
				case 5:
					codeWidth = 6.0F;
					break;
				// In the two lower zoom bands, an unknown barcode type yields width 0, and its
				// height stays 0 because those height defaults keep the initial value.
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			case 1:
				switch (barcodeType) {
				case 1:
				case 2:
					codeWidth = 4.0F;
					break;
				case 3:
				case 4:
					codeWidth = 6.0F;
					break;
				case 5:
					// keeps the initial width
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
					codeWidth = 4.0F;
					break;
				case 3:
				case 4:
					codeWidth = 10.0F;
					break;
				case 5:
					codeWidth = 12.0F;
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			}

			switch (minorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeHeight = 3.0F;
					break;
				case 2:
				case 3:
				case 4:
					codeHeight = 4.0F;
					break;
				case 5:
					codeHeight = 6.0F;
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (barcodeType) {
				case 1:
				case 2:
					codeHeight = 4.0F;
					break;
				case 3:
				case 4:
					codeHeight = 6.0F;
					break;
				case 5:
					codeHeight = 10.0F;
					break;
				default:
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
					codeHeight = 6.0F;
					break;
				case 3:
				case 4:
					codeHeight = 10.0F;
					break;
				case 5:
					codeHeight = 12.0F;
					break;
				default:
					break;
				}
				break;
			}
		} else if (zoom < 2.0F) {
			switch (majorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeWidth = 2.5F;
					break;
				case 2:
				case 3:
				case 4:
					codeWidth = 4.0F;
					break;
				case 5:
					codeWidth = 6.0F;
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
				case 3:
				case 4:
					codeWidth = 4.0F;
					break;
				case 5:
					codeWidth = 6.0F;
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			}

			switch (minorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeHeight = 3.0F;
					break;
				case 2:
				case 3:
				case 4:
					codeHeight = 4.0F;
					break;
				case 5:
					codeHeight = 8.0F;
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (barcodeType) {
				case 1:
				case 2:
				case 4:
					codeHeight = 4.0F;
					break;
				case 3:
				case 5:
					codeHeight = 8.0F;
					break;
				default:
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
				case 3:
				case 4:
					codeHeight = 6.0F;
					break;
				case 5:
					codeHeight = 8.0F;
					break;
				default:
					break;
				}
				break;
			}
		} else {
			// Rounds zoom half up, so 2.4 gives 2 and 2.5 gives 3. This band needs zoom >= 2, so
			// numbers >= 2 and every index of numbers - 2 below is at least 0.
			int numbers = (int) (zoom + 0.5F);
			boolean fixedSize = false;

			switch (majorModules) {
			case 0:
				switch (barcodeType) {
				case 1: {
					int index = numbers - 2;
					int[] widths = {6, 7, 8, 11, 12, 15, 16, 17, 20, 21, 24, 27, 28, 30, 32};
					if (15 > index) {
						codeWidth = widths[index];
					} else {
						// Past the table, the width grows linearly from its last entry. numbers 18
						// gives index 16 and a width of (16 - 14) * 2 + 32 = 36.
						codeWidth = (index - 14) * 2 + widths[14];
					}
					fixedSize = true;
					break;
				}
				case 5: {
					int index = numbers - 2;
					int[] widths = {9, 11, 14, 18, 22, 24, 28, 32, 35, 39, 42, 45, 48, 53, 56};
					if (15 > index) {
						codeWidth = widths[index];
					} else {
						codeWidth = (index - 14) * 4 + widths[14];
					}
					fixedSize = true;
					break;
				}
				default:
					codeWidth = 3.0F;
					break;
				}
				break;
			case 1: {
				float majorWidth = 12.0F;
				switch (barcodeType) {
				case 1:
					// Integer division. numbers 3 gives 10, numbers 4 gives 12, numbers 5 gives 16
					// and numbers 6 gives 18.
					majorWidth = numbers == 2 ? 9.0F
							: numbers % 2 == 1 ? (numbers - 3) * 6 / 2 + 10 : (numbers - 4) * 6 / 2 + 12;
					fixedSize = true;
					break;
				case 5:
					if (numbers != 2) {
						majorWidth = android.support.v4.media.d_2.e(numbers, -3, 4, 14);
					}
					fixedSize = true;
					break;
				default:
					majorWidth = 3.0F;
					break;
				}
				codeWidth = majorWidth;
				break;
			}
			default:
				switch (barcodeType) {
				case 1:
					if (numbers == 2) {
						codeWidth = 14.0F;
					} else {
						codeWidth = numbers * 5;
					}
					fixedSize = true;
					break;
				case 5:
					if (numbers == 2) {
						codeWidth = 16.0F;
					} else {
						codeWidth = numbers * 6;
					}
					fixedSize = true;
					break;
				default:
					codeWidth = 5.0F;
					break;
				}
				break;
			}

			switch (minorModules) {
			case 0: {
				float minorHeight = 2.0F;
				switch (barcodeType) {
				case 1:
					minorHeight = android.support.v4.media.d_2.e(numbers, -2, 2, 6);
					break;
				case 5: {
					int index = numbers - 2;
					int[] heights = {8, 10, 12, 16, 18, 22, 26, 28, 32, 34, 38, 40, 42, 46, 50, 52, 56};
					minorHeight = 17 > index ? heights[index]
							: androidx.fragment.app.l0_2.a(index, 16, 4, heights[16]);
					break;
				}
				default:
					scaleByNumbers = fixedSize;
					break;
				}
				codeHeight = minorHeight;
				break;
			}
			case 1: {
				float minorHeight = 3.0F;
				switch (barcodeType) {
				case 1:
					if (numbers == 2) {
						minorHeight = 8.0F;
					} else {
						minorHeight = numbers % 2 == 1 ? (numbers - 3) * 6 / 2 + 8 : (numbers - 4) * 6 / 2 + 12;
					}
					break;
				case 5:
					minorHeight = android.support.v4.media.d_2.e(numbers, -2, 4, 10);
					break;
				default:
					scaleByNumbers = fixedSize;
					break;
				}
				codeHeight = minorHeight;
				break;
			}
			default:
				switch (barcodeType) {
				case 1:
					if (numbers == 2) {
						codeHeight = 13.0F;
					} else {
						codeHeight = numbers * 5;
					}
					break;
				case 5:
					if (numbers == 2) {
						codeHeight = 15.0F;
					} else {
						codeHeight = numbers * 6;
					}
					break;
				default:
					scaleByNumbers = fixedSize;
					codeHeight = 5.0F;
					break;
				}
				break;
			}

			// Only barcode types 1 and 5 leave scaleByNumbers true; any other type resets it to
			// fixedSize, which is false for them. So only types 1 and 5 are divided by the module
			// count. For zoom 3, type 1 and majorModules 2, the width is 15 / 3 = 5.
			if (scaleByNumbers) {
				float count = numbers;
				codeWidth /= count;
				codeHeight /= count;
			}
		}

		return new Size3(codeWidth, codeHeight);
	}

	public static Size3 computeSizeForSide(ShapeStyle style, boolean rotate) {
		int bracketType, lineType, shadowType;

		// rotate reads width, height and left instead of top, right and bottom as the bracket,
		// line and shadow types.
		if (rotate) {
			bracketType = style.width;
			lineType = style.height;
			shadowType = style.left;
		} else {
			bracketType = style.top;
			lineType = style.right;
			shadowType = style.bottom;
		}

		float zoom = style.zoom;
		float width = 0.0F;
		float height;

		// Fixed tables are used only when bracketType is nonzero and zoom <= 1. Otherwise the
		// sizes scale with zoom.
		if ((bracketType != 0) && (zoom <= 1.0F)) {
			float[] tempW = {0.0F};
			float[] tempH = {0.0F};

			ShapeBounds.fillSizes(bracketType, lineType, shadowType, style,
					tempW, tempH);

			width = tempW[0];
			height = tempH[0];
		} else {
			// An unknown shadow type gives height 0, and an unknown line type leaves width 0.
			switch (shadowType) {
			case 0:
				height = zoom * 3;
				break;
			case 1:
				height = zoom * 4;
				break;
			case 2:
				height = zoom * 6;
				break;
			default:
				height = 0.0F;
				break;
			}

			switch (lineType) {
			case 0:
				width = zoom * 2.5f;
				break;
			case 1:
				width = zoom * 4;
				break;
			case 2:
				width = zoom * 6;
				break;
			default:
				break;
			}

			if (bracketType == 5) {
				float extra = zoom * 2;
				width += extra;
				height = extra + height;
			}
		}

		return new Size3(width, height);
	}

	public static Size3 measureTextBlock(BaseDrawingContext gh,
			AnnotationState content, Rect2 layout, String text,
			int direction, Font font, int horzAlignment, int vertAlignment) {

		// Paired with restoreState at the end. Every branch falls through to it, so an early
		// return here would leave the state saved.
		gh.saveState();
		Size3 size = Size3.empty();

		if (direction == 3) {

			boolean isBraille1 = content.brailleMode;
			float breakWidth = layout.height;
			// Every glyph is treated as a cell the size of "H", floored to whole pixels. Columns
			// fill downward to layout.height and advance right by one cell width.
			Size3 charSize = gh.measureText("H", font);
			charSize.width = (int) Math.floor(charSize.width);
			charSize.height = (int) Math.floor(charSize.height);

			Size2 sz_2;

			if ((text == null) || (text.length() == 0)) {
				sz_2 = new Size2(0, 0);
			} else {
				float x = charSize.width;
				float maxy = charSize.height;

				// split the text at runs of whitespace
				WordPattern regex_1 = new WordPattern("(\\s){1,}", 32);

				WordSplitResult wl = new WordSplitResult();
				int nIndex = 0;
				int nLen = text.length();

				while (nIndex < nLen) {
					WordMatcher mc = new WordMatcher(regex_1, text);

					if (!mc.find(nIndex)) {
						break;
					}
					WordSpan wr = new WordSpan(mc);
					wl.spans.add(wr);

					nIndex = mc.end();
					// Stops on a zero-length match so the search cannot stall at one position.
					if (nIndex == mc.start()) {
						break;
					}
				}

				boolean hasPartSep;
				float p_1;
				if (wl.count() > 0) {
					hasPartSep = false;
					p_1 = 0.0F;
					float p_2 = 0.0F;

					for (int i = 0; i < wl.count(); i++) {
						String str;

						if (i == 0) {
							if (wl.get(i).getStart() == 0) {
								str = "";
							} else {
								str = text.substring(0, wl.get(i).getStart());
							}
						} else {
							WordSpan prev = wl.get(i - 1);
							int prevEnd = prev.getStart() + prev.getLength();
							// The length argument reduces to wl.get(i).getStart(), so this is the
							// text between the previous whitespace run and this one.
							str = text.substring(prevEnd,
									wl.get(i).getStart() - (prev.getStart() + prev.getLength()) + prevEnd);
						}

						// A segment that cannot finish in the current column starts a new one,
						// unless that column is still empty.
						if ((p_2 != 0.0F)
								&& (charSize.height * str.length() + p_2 > breakWidth)) {
							x += charSize.width;
							p_2 = 0.0F;
						}
						for (int j = 0; j < str.length(); j++) {

							// The result is discarded; every character advances by the floored
							// size of "H".
							gh.measureText(str.substring(j, j + 1), font);

							float y = charSize.height + p_2;

							// The p_2 != 0 guard always places a character in an empty column,
							// even when it is taller than breakWidth. Without it, j-- would retry
							// the same character forever.
							if ((y > breakWidth) && (p_2 != 0.0F)) {
								x += charSize.width;
								// Steps back so the same character is placed again at the top of
								// the new column.
								j--;
								p_1 = p_2;
								p_2 = 0.0F;
								hasPartSep = true;
							} else {
								p_2 = y;
							}
						}
						if (p_2 > maxy) {
							maxy = p_2;
						}

						// Only the first newline in a whitespace run starts a new column.
						// Characters before it extend the current column, and characters after it
						// extend the next one.
						int pos = wl.get(i).getValue().indexOf("\n");
						if (pos >= 0) {
							for (int k = 0; k < pos; k++) {
								float y = charSize.height + p_2;
								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									break;
								}
								p_2 = y;
							}

							x += charSize.width;
							p_2 = 0.0F;

							for (int k = pos + 1; k < wl.get(i).getLength(); k++) {
								float y = charSize.height + p_2;
								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									p_2 = 0.0F;
									break;
								}
								p_2 = y;
							}
						} else {
							for (int k = 0; k < wl.get(i).getLength(); k++) {
								float y = charSize.height + p_2;
								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									p_2 = 0.0F;
									break;
								}
								p_2 = y;
							}
						}

						if (i == (wl.count() - 1)) {
							WordSpan last = wl.get(i);
							int lastEnd = last.getStart() + last.getLength();
							// The end argument reduces to text.length(), so this is the text after
							// the last whitespace run.
							str = text.substring(lastEnd,
									text.length() - (last.getStart() + last.getLength()) + lastEnd);

							if ((p_2 != 0.0F)
									&& (charSize.height * str.length() + p_2 > breakWidth)) {
								x += charSize.width;
								p_2 = 0.0F;
							}

							for (int j = 0; j < str.length(); j++) {

								gh.measureText(str.substring(j, j + 1), font);

								float y = charSize.height + p_2;

								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									j--;
									p_1 = p_2;
									p_2 = 0.0F;
									hasPartSep = true;
								} else {
									p_2 = y;
								}
							}
							if (p_2 > maxy) {
								maxy = p_2;
							}
						}
					}
				} else {
					float p_2 = 0.0F;
					p_1 = 0.0F;
					hasPartSep = false;

					for (int j = 0; j < text.length(); j++) {
						gh.measureText(text.substring(j, j + 1), font);

						float y = charSize.height + p_2;

						if ((y > breakWidth) && (p_2 != 0.0F)) {
							x += charSize.width;
							j--;
							p_1 = p_2;
							p_2 = 0.0F;
							hasPartSep = true;
						} else {
							p_2 = y;
						}
					}
					if (p_2 > maxy) {
						maxy = p_2;
					}
				}

				// After any wrap, the height is the fill of the last column that was wrapped, not
				// the tallest column.
				float height = hasPartSep ? p_1 : maxy;

				sz_2 = new Size2((int) (x + 0.5F), (int) (height + 0.5F));
			}

			size.width = sz_2.width;
			size.height = sz_2.height;
		} else if ((content.runs.size() > 0)
				|| (horzAlignment == 3) || (horzAlignment == 6)) {
			ParagraphFormat property = new ParagraphFormat();
			property.horizontalAlign = mapAlignment(content.horzAlign);
			property.verticalAlign = mapAlignment(content.vertAlign);

			int contentAlign = content.horzAlign;
			property.justify = (contentAlign == 3);
			property.justifyAll = (contentAlign == 6);

			boolean shouldClear = false;
			// With no runs and justified alignment, a temporary run is built from the content's
			// own fields. It is cleared after measuring, so content.runs is empty again
			// afterwards.
			if (content.runs.size() == 0) {
				int runAlign = content.horzAlign;
				if ((runAlign == 3) || (runAlign == 6)) {
					TextRun newRun = new TextRun(
							content.text, content.font,
							content.color, content.textStyle, 2,
							runAlign);

					newRun.charSpacing = content.charSpacing;

					content.runs.clear();
					ListUtil.addRuns(newRun, content.runs);
					shouldClear = true;
				}
			}

			int dir = 0;
			if (content.textDirection == 0) {
				dir = -90;
			} else if (content.textDirection == 1) {
				dir = 90;
			}

			Rect2 rotated = GeometryUtils.rotate(layout, -dir);

			TextContentParser parser = new TextContentParser(
					gh, content.brailleMode, rotated, property,
					content.runs, content.font,
					ScriptChecks.isComplexScript(content.text));
			parser.paddingHorizontal = content.padding.getHorizontal();
			parser.paddingVertical = content.padding.getVertical();
			parser.lineSpacing = content.lineSpacing;
			Rect2 boundsrc = parser.measure();
			if (shouldClear) {
				content.runs.clear();
			}

			size = boundsrc.toSize();

		} else if (!StringUtil.isBlank(text) && !text.equals("\n")) {
			int orientation = 0;

			if (direction == 0) {
				orientation = -90;
			} else if (direction == 1) {
				orientation = 90;
			}

			orientation -= (int) content.rotation;

			float breakWidth = layout.width;
			float breakHeight = layout.height;

			Size3 sz = new Size3(breakWidth, breakHeight);

			// Only an orientation of exactly 90 swaps the break box to height by width.
			if (orientation == 90) {
				sz = new Size3(sz.height, sz.width);
			}

			DrawOptions option = new DrawOptions();
			option.horizontalAlign = mapAlignment(horzAlignment);
			option.verticalAlign = mapAlignment(vertAlignment);

			Size3 sz_bounds =
					gh.measureTextBounds(text, font, sz, option);

			int size_x = (int) Math.ceil(sz_bounds.width);
			int size_y = (int) Math.ceil(sz_bounds.height);

			double ang = orientation * Math.PI / 180;

			// This is the bounding box of the measured rectangle rotated by orientation. A 100 x
			// 20 box at 30 degrees gives 0.866 * 100 + 0.5 * 20 = 96.6 + 0.5, truncated to 97
			// wide, and 0.5 * 100 + 0.866 * 20 = 67.3 + 0.5, truncated to 67 high.
			size.width = (int) ((Math.abs(Math.cos(ang)) * size_x)
					+ (Math.abs(Math.sin(ang)) * size_y) + 0.5);
			size.height = (int) ((Math.abs(Math.sin(ang)) * size_x)
					+ (Math.abs(Math.cos(ang)) * size_y) + 0.5);
		}

		gh.restoreState();
		return size;
	}

	/**
	 * Changes cb.colors in place. The returned blend shares that array and cb.positions with cb.
	 * shadow is passed as the factor and highlight as the offset.
	 */
	public static ColorBlend adjustPalette(ColorBlend cb, float shadow, float highlight) {

		Color2[] c = (Color2[]) cb.colors;

		for (int i = 0; i < c.length; i++) {

			c[i] = ShapeBounds.adjustColor(c[i], shadow, highlight);
		}

		ColorBlend palette = new ColorBlend();

		palette.colors = c;
		palette.positions = (float[]) cb.positions;

		return palette;
	}

	// Shifts the red, green and blue channels by offset, clamps them to 0..255 and scales them by factor.
	public static Color2 adjustColor(Color2 color, float factor, float offset) {
		float alpha = color.getAlpha() & 0xff;
		int red = color.getRed() & 0xff;
		int delta = (int) offset;
		// Alpha is kept as is, and blue is taken from the low byte of argb. With red 250, an
		// offset of 10 and a factor of 0.5, red becomes min(260, 255) * 0.5 = 127.
		return Color2.fromArgb((int) alpha,
				(int) (Math.max(0.0F, Math.min(red + delta, 255.0F)) * factor),
				(int) (Math.max(0.0F, Math.min((color.getGreen() & 0xff) + delta, 255.0F)) * factor),
				(int) (Math.max(0.0F, Math.min(((byte) (color.argb & 0xff) & 0xff) + delta, 255.0F)) * factor));
	}

	/**
	 * startIndex is an in/out cursor. Spans before it are never revisited, so calls with
	 * increasing positions resume where the last one stopped. A match needs start <= pos < start +
	 * length, so zero-length spans never match.
	 */
	public static CellRecord findEntryAt(TextDocument spans, int pos, int[] startIndex) {

		CellRecord rv = null;

		while (startIndex[0] < spans.getSpanCount()) {
			rv = spans.getSpan(startIndex[0]);
			if ((rv.length != 0) && (rv.start <= pos)
					&& (rv.start + rv.length > pos)) {
				return rv;
			}

			startIndex[0]++;
		}

		// When nothing matches, this falls back to the first span and leaves startIndex at the
		// span count.
		return spans.getSpan(0);
	}

	/**
	 * Results are written to tempW[0] and tempH[0]. Both arrays need at least one element.
	 */
	public static void fillSizes(int bracketType, int lineType, int shadowType,
			ShapeStyle style, float[] tempW, float[] tempH) {

		if (style.zoom <= 1.0F) {
			switch (lineType) {
			case 0:
				switch (bracketType) {
				case 1:
				case 2:
				case 3:
				case 4:
					tempW[0] = 4.5f;
					break;
				default:
					tempW[0] = 6.5f;
					break;
				}
				break;
			case 1:
				switch (bracketType) {
				case 1:
				case 2:
					tempW[0] = 7;
					break;
				case 3:
				case 4:
					tempW[0] = 13;
					break;
				default:
					tempW[0] = 9;
					break;
				}
				break;
			default:
				switch (bracketType) {
				case 2:
				case 4:
					tempW[0] = 23;
					break;
				default:
					tempW[0] = 12.5f;
					break;
				}
				break;
			}

			switch (shadowType) {
			case 0:
				switch (bracketType) {
				case 1:
				case 2:
					tempH[0] = 4.5f;
					break;
				case 3:
				case 4:
					tempH[0] = 6.5f;
					break;
				default:
					tempH[0] = 6;
					break;
				}
				break;
			case 1:
				switch (bracketType) {
				case 1:
				case 2:
					tempH[0] = 7;
					break;
				case 3:
				case 4:
					tempH[0] = 10;
					break;
				default:
					tempH[0] = 8.5f;
					break;
				}
				break;
			default:
				switch (bracketType) {
				case 3:
				case 4:
					tempH[0] = 18;
					break;
				default:
					tempH[0] = 12.5f;
					break;
				}
				break;
			}
		} else {
			// Above zoom 1, bracket types 1 to 4 share the smaller sizes and all other types share
			// the larger ones.
			boolean small = bracketType == 1 || bracketType == 2
					|| bracketType == 3 || bracketType == 4;

			switch (lineType) {
			case 0:
				tempW[0] = small ? 4 : 10;
				break;
			case 1:
				tempW[0] = small ? 8 : 14;
				break;
			default:
				tempW[0] = small ? 16 : 20;
				break;
			}

			switch (shadowType) {
			case 0:
				tempH[0] = small ? 4 : 10;
				break;
			case 1:
				tempH[0] = small ? 8 : 14;
				break;
			default:
				tempH[0] = small ? 16 : 20;
				break;
			}
		}
	}
}
