/*
 * Turns a header or footer code into either a change to the LineBuilder's running cell style or a
 * placed picture. All state comes from the LineBuilder held in the inherited pool field: the
 * style, the layout, the per-block image stream map and the scale factors. The picture path builds
 * a shape name from the section position, header or footer, and the first-page or even-page state.
 * It then fetches or caches that shape's picture bytes, works out a crop rectangle in points and a
 * scaled size, and adds the resulting PageImage to the layout's last item.
 */
package app.shape;

import app.chart.geom.ImageCodec;
import app.chart.geom.RectF2;
import app.chart.geom.Size3;
import app.metafile.Metafile;
import app.io.ByteStream;
import app.parse.IntParser;
import app.pdf.ImageDetector;
import app.pdf.TimeSource;
import app.util.StringUtil;
import app.util.TextUtil;

/**
 * Handles one header/footer code at the start of text[0]. Kind 0 reads a formatting code whose
 * letter follows the leading character, and any other kind places an image. Both drop the consumed
 * characters from text[0], set the builder back to its first state and return 1.
 */
public final class HeaderFooterCode
	extends ObjectPool
{

	/**
	 * Chooses the branch in parse: 0 for a formatting code, any other value for a picture code.
	 */
	public final int kind;

	@Override
	public final int parse(String[] text)
	{
		// Index of the last consumed character of text[0]; everything up to and including i is
		// removed at the end.
		int i;
		switch (kind)
		{
		case 0:
			// The starting value 7 is kept only by K, whose color takes characters 2 to 7, so
			// eight characters are consumed.
			i = 7;
			// Index 0 holds the leading character and is skipped, so text[0] must have at least
			// two characters.
			switch (text[0].charAt(1))
			{
			case 'B':
				// Bold, italic, strikeout, superscript and subscript each toggle, so a repeated
				// code switches the style back off.
				if (((LineBuilder) pool).cellStyle.isBold())
				{
					((LineBuilder) pool).cellStyle.setBold(false);
				}
				else
				{
					((LineBuilder) pool).cellStyle.setBold(true);
				}
				// Consumes only the leading character and the letter.
				i = 1;
				break;
			case 'I':
				if (((LineBuilder) pool).cellStyle.isItalic())
				{
					((LineBuilder) pool).cellStyle.setItalic(false);
				}
				else
				{
					((LineBuilder) pool).cellStyle.setItalic(true);
				}
				i = 1;
				break;
			case 'K':
				// Throws unless text[0] has at least eight characters, before any substring is
				// taken.
				if (i >= text[0].length())
				{
					throw new SheetStateException(6, "Invalid font color of the page header/footer");
				}
				// Any exception while parsing the color leaves the color black instead of failing
				// the code.
				try
				{
					// A sign at index 4 selects the indexed form: two digits of index, then a
					// signed four-character fade.
					if ((text[0].charAt(4) == '+') || (text[0].charAt(4) == '-'))
					{
						int secondIndex = IntParser.parseInt(text[0].substring(2, 4));
						// The fade is the signed number over 100, so characters 2 to 7 of "01-025"
						// give index 1 and fade -0.25.
						double fade = IntParser.parseInt(text[0].substring(4, 8)) / 100.0F;
						EffectColor effectColor = new EffectColor(false);
						effectColor.setValue(4, secondIndex);
						effectColor.setFade(fade);
						((LineBuilder) pool).cellStyle.setColor(effectColor);
					}
					else
					{
						// Otherwise the six characters are read as three two-character red, green
						// and blue parts.
						int red = IntParser.parseRadix(515, text[0].substring(2, 4));
						int green = IntParser.parseRadix(515, text[0].substring(4, 6));
						int blue = IntParser.parseRadix(515, text[0].substring(6, 8));
						((LineBuilder) pool).cellStyle.setColor(Color2.fromRgb(red, green, blue));
					}
				}
				catch (Exception e)
				{
					((LineBuilder) pool).cellStyle.setColor(Color2.fromRgb(0, 0, 0));
				}
				break;
			case 'S':
				if (((LineBuilder) pool).cellStyle.isStrikeout())
				{
					((LineBuilder) pool).cellStyle.setStrikeout(false);
				}
				else
				{
					((LineBuilder) pool).cellStyle.setStrikeout(true);
				}
				i = 1;
				break;
			case 'U':
				// U and E share one underline value: U toggles between 1 and 0, E between 2 and 0,
				// so E after U sets 2 instead of clearing.
				if (((LineBuilder) pool).cellStyle.getUnderline() != 1)
				{
					((LineBuilder) pool).cellStyle.setUnderline(1);
				}
				else
				{
					((LineBuilder) pool).cellStyle.setUnderline(0);
				}
				i = 1;
				break;
			case 'E':
				if (((LineBuilder) pool).cellStyle.getUnderline() != 2)
				{
					((LineBuilder) pool).cellStyle.setUnderline(2);
				}
				else
				{
					((LineBuilder) pool).cellStyle.setUnderline(0);
				}
				i = 1;
				break;
			case 'X':
				if (((LineBuilder) pool).cellStyle.isSuperscript())
				{
					((LineBuilder) pool).cellStyle.setSuperscript(false);
				}
				else
				{
					((LineBuilder) pool).cellStyle.setSuperscript(true);
				}
				i = 1;
				break;
			case 'Y':
				if (((LineBuilder) pool).cellStyle.isSubscript())
				{
					((LineBuilder) pool).cellStyle.setSubscript(false);
				}
				else
				{
					((LineBuilder) pool).cellStyle.setSubscript(true);
				}
				i = 1;
				break;
			case '"':
				// The scan stops on the closing quote, so that quote is consumed along with the
				// text.
				i = 2;
				while ((i < text[0].length()) && (text[0].charAt(i) != '"'))
				{
					i++;
				}
				int j = i - 2;
				if (j >= 0)
				{
					// With the quoted text "Arial,Bold" starting at index 2, the quote sits at
					// index 12, j is 10 and string is "Arial,Bold".
					String string = text[0].substring(2, j + 2);
					LineBuilder context = (LineBuilder) pool;
					// "name,styles": the font name, then space-separated style words
					int comma = string.indexOf(',');
					// Without a comma the whole string is the font name and no style words are
					// applied.
					if (comma == -1)
					{
						context.cellStyle.setFontName(string);
					}
					else
					{
						context.cellStyle.setFontName(string.substring(0, comma));
						String themeFont;
						// "-" and "+" stand for fonts taken from the theme
						if ("-".equals(context.cellStyle.fontName))
						{
							// "-" uses theme font 2 and "+" theme font 1; an empty theme font
							// falls back to the font name of the workbook's default style.
							themeFont = context.sheet.workbook.book.flags.getThemeFont(2);
							if (!StringUtil.isEmpty(themeFont))
							{
								context.cellStyle.setFontName(themeFont);
							}
							else
							{
								context.cellStyle.setFontName(context.sheet.workbook.book.getDefaultStyle().font.getFontName());
							}
						}
						else if ("+".equals(context.cellStyle.fontName))
						{
							themeFont = context.sheet.workbook.book.flags.getThemeFont(1);
							if (!StringUtil.isEmpty(themeFont))
							{
								context.cellStyle.setFontName(themeFont);
							}
							else
							{
								context.cellStyle.setFontName(context.sheet.workbook.book.getDefaultStyle().font.getFontName());
							}
						}
						// The words after the comma are split on spaces and each one is applied,
						// so "Bold Italic" applies two styles.
						String[] styles = StringUtil.split(' ', string.substring(comma + 1));
						for (int index = 0; index < styles.length; index++)
						{
							FontStyleParser.apply(context.cellStyle, styles[index]);
						}
					}
				}
				break;
			default:
				// Any run of digits after the leading character is a font size; i stops on the
				// first non-digit.
				for (i = 1; (i < text[0].length()) && (Character.isDigit(text[0].charAt(i))); i++)
				{
				}
				// With no digits i stays 1, so two characters are dropped and the size is left
				// unchanged.
				if (i > 1)
				{
					// i ends on the last digit of the font size
					i--;
					// For "x12rest", i stops at 3 and drops back to 2, the size becomes 12 and
					// "rest" remains.
					int k = IntParser.parseInt(text[0].substring(1, i + 1));
					((LineBuilder) pool).cellStyle.setFontSize(k);
				}
				break;
			}
			// Every returning path also sets the builder's pool back to its wrapPolicy.
			text[0] = text[0].substring(i + 1);
			((LineBuilder) pool).pool = ((LineBuilder) pool).wrapPolicy;
			return 1;
		default:
			// Picture code: drops just the leading character and the code letter.
			text[0] = text[0].substring(2);

			((LineBuilder) pool).info = ((LineBuilder) pool).sheet.getDataSource();
			ShapeList shapes = ((LineBuilder) pool).info.shapes;

			ContentLayout layout = ((LineBuilder) pool).layout;
			int position = 0;

			// Layout columns pick the position prefix: 1 gives position 1, 8 gives 2, and 7 or any
			// other value gives 0.
			switch (layout.columns)
			{
			case 1:
				position = 1;
				break;

			case 7:
			default:
				position = 0;
				break;

			case 8:
				position = 2;
			}
			// Nonzero layout rows mean a header and zero means a footer, which picks H or F in the
			// shape name.
			boolean isHeader = ((LineBuilder) pool).layout.rows != 0;

			// Row index 1 counts as the first page and even row indexes as even pages, each only
			// when the data source has that kind of header; a first page takes precedence over an
			// even one.
			boolean firstPage = (((LineBuilder) pool).info.hasFirstPageHeader()) && (((LineBuilder) pool).rowIndex == 1);

			boolean evenPage = (((LineBuilder) pool).info.hasEvenPageHeader()) && (((LineBuilder) pool).rowIndex % 2 == 0);

			ClipEntry clipEntry = null;
			if (shapes != null)
			{
				Object info = ((LineBuilder) pool).info;
				StringBuilder nameBuilder = new StringBuilder();
				// The name is the position prefix, then H or F, then FIRST or EVEN when that case
				// applies, for example the prefix followed by "HEVEN".
				nameBuilder.append(Info.positionPrefix(position));

				nameBuilder.append(isHeader ? "H" : "F");

				if (firstPage)
					nameBuilder.append("FIRST");
				else if (evenPage)
				{
					nameBuilder.append("EVEN");
				}

				int shapeIndex = ((Info) info).indexOfName(TextUtil.fromBuilder(nameBuilder));
				if (shapeIndex != -1)
					clipEntry = (ClipEntry) ((Info) info).getShapes().getShape(shapeIndex);
			}

			// With no shape list or no shape of that name, nothing is placed, but the code is
			// still consumed.
			if (clipEntry == null)
			{
				((LineBuilder) pool).pool = ((LineBuilder) pool).wrapPolicy;
				return 1;
			}
			// Shape indexes count from 1, while the picture store and the map use block indexes
			// counting from 0.
			int blockIndex = clipEntry.getIndex() - 1;
			ByteStream imageStream;
			// A cached stream is only rewound, so a non-Metafile picture is converted once per
			// map.
			if (((LineBuilder) pool).map.get(blockIndex) != null)
			{
				imageStream = (ByteStream) ((LineBuilder) pool).map.get(blockIndex);

				imageStream.seek(0, 0L);
			}
			else if (blockIndex >= ((LineBuilder) pool).sheet.workbook.getResources().getStore().count())
			{
				// A block index past the store's count gives an empty stream.
				imageStream = new ByteStream();
			}
			else
			{
				Codec codec = ((LineBuilder) pool).sheet.workbook.getResources().getStore().getPicture(blockIndex);
				int j = ObjectList.DEFAULT_VALUE;
				codec.size();
				byte[] data = codec.data();
				codec.size();
				imageStream = new ByteStream();

				// Null data leaves the stream empty.
				if (data != null)
				{
					imageStream.write(data, 0, data.length);

					imageStream.seek(0, 0L);
					ImageCodec image = ImageCodec.create(imageStream);

					// A Metafile image keeps the raw block bytes and is never cached. Other
					// formats are re-encoded into a fresh stream.
					if ((image instanceof Metafile))
					{
						image.release();
					}
					else
					{
						imageStream = new ByteStream();
						// A picture under 8 in width or height is passed to
						// ImageDetector.rejectInvalid before it is written.
						if ((image.getWidth() < 8) || (image.getHeight() < 8))
						{
							ImageDetector.rejectInvalid(image);
						}

						int formatId = image.getFormatId();
						// These two format ids are written with writeSpecial; all other formats
						// use writeGeneric.
						if ((formatId == 139273) || (formatId == 137224))
							ImageDetector.writeSpecial(image, imageStream);
						else
						{
							ImageDetector.writeGeneric(image, imageStream);
						}
						// The re-encoded stream, not the raw bytes, is cached under the block
						// index and then rewound for reading.
						image.release();
						((LineBuilder) pool).map.put(blockIndex, imageStream);
						imageStream.seek(0, 0L);
					}
				}
			}

			ClipState clipState = clipEntry.getClipState();
			Object crop;
			double d1 = clipState.getCropLeft();
			double d2 = clipState.getCropRight();
			double d3 = clipState.getCropTop();
			double d4 = clipState.getCropBottom();
			// The crop values are fractions of the picture; when their sum is within 0.001 of
			// zero, an empty rectangle is used instead.
			if (!(Math.abs(d1 + d2 + d3 + d4) < 0.001F))
			{
				ImageCodec image = ImageCodec.create(imageStream);
				try
				{
					// Size in points is pixels divided by TimeSource.getDpi() times 72, so at 96
					// dpi a 192-pixel width is 144 points.
					float f1 = (float) ((double) image.getWidth() / TimeSource.getDpi() * 72.0D);
					float f2 = (float) ((double) image.getHeight() / TimeSource.getDpi() * 72.0D);
					// With left 0.1, right 0.2 and a width of 144, x is 14.4 and the kept width is
					// 0.7 × 144 = 100.8.
					float f3 = (float) (d1 * f1);
					float f4 = (float) (d3 * f2);
					float f5 = (float) ((1.0D - d1 - d2) * f1);
					float f6 = (float) ((1.0D - d3 - d4) * f2);

					crop = new RectF2(f3, f4, f5, f6);
				}
				finally
				{
					// The decoder is reset in finally, even when measuring throws.
					image.reset();
				}
			}
			else
			{
				crop = RectF2.empty();
			}
			// Rewinds so that PageImage reads the stream from its start.
			imageStream.seek(0, 0L);
			// The placed size is the shape's size in points multiplied by the builder's horizontal
			// and vertical scale factors.
			float f7 = (float) (clipEntry.getWidthPoints() * ((LineBuilder) pool).scale[0]);
			float f8 = (float) (clipEntry.getHeightPoints() * ((LineBuilder) pool).scale[1]);
			Size3 size = new Size3(f7, f8);
			PageImage pageImage = new PageImage(imageStream, (RectF2) crop, size);

			// The picture goes into the BoundsAccumulator taken from the end of layout.items, and
			// layout.origin is then recomputed from a fresh measurement.
			BoundsAccumulator accumulator = (BoundsAccumulator) androidx.activity.l_2.fromEnd(layout.items, -1);
			accumulator.accumulate(pageImage);
			layout.origin = layout.measure();

			((LineBuilder) pool).pool = ((LineBuilder) pool).wrapPolicy;
			return 1;
		}
	}

	/**
	 * The builder is stored in the inherited pool field, from which parse reads all its state.
	 */
	public HeaderFooterCode(LineBuilder context, int kind)
	{
		super(0);
		this.kind = kind;

		pool = context;
	}
}
