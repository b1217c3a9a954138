/*
 * Parses header or footer text into rows of pieces with a LineBuilder, optionally trims trailing
 * blank pieces, then places each piece. The starting y comes from the group's rows code and each
 * row's x from its columns code. currentLine holds the group built by the latest buildLines call,
 * and placement writes into that group's master element.
 */
package app.shape;

import app.pdf.NodeVisitor;
import app.pdf.TilingElement;
import app.chart.geom.FloatPoint;
import app.chart2.NameUtil;
import app.util.StringUtil;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lays out header and footer text into aligned lines.
 */
public final class LineLayoutBuilder
{
	public ShapeGeometry3 lineBreaker;
	public NodeVisitor format;
	public Workbook2 owner;
	public HashMap styles;

	public double width;
	public double height;
	public Info document;
	public Worksheet2 fontTable;
	public LayoutContext pageSettings;
	public boolean autoFit;

	/**
	 * Replaced on each buildLines call; placement reads it after parsing.
	 */
	public ContentLayout currentLine;

	public final void buildLines(String inputText, int alignment, int split, int vertical, ElementProps props)
	{
		// autoFit selects layout flag 9, otherwise 0.
		int layoutFlags = autoFit ? 9 : 0;
		ContentLayout currentGroup = currentLine = new ContentLayout(pageSettings, lineBreaker, document, alignment,
				layoutFlags, width, height, format);

		LineBuilder builder = new LineBuilder(currentGroup, owner.sheets.getSheet(props.startRow), this.styles, split,
				vertical, width);
		// A one-element array lets parse consume text and leave the remainder in slot 0.
		String[] workText = new String[] { inputText };

		builder.direction = NameUtil.detect(inputText);

		int result = 1;

		parse:
		{
			try
			{
				// Parsing continues while text remains and parse returns 1; a result of -1 aborts
				// with an exception below.
				while (workText[0].length() > 0 && result == 1)
				{
					result = builder.pool.parse(workText);
				}
			}
			catch (Exception e)
			{
				// a failed parse keeps the lines read so far and skips the final flush
				break parse;
			}

			if (builder.pendingText.length() > 0)
			{
				builder.layoutText();
			}
		}

		if (result == -1)
		{
			throw new SheetStateException(20, "Such header or footer is not supported yet!");

		}

		ContentLayout group = currentLine;
		boolean trimTrailing;
		check:
		{
			// Trimming is considered only when the last row ends with a single-space piece.
			if (group.items != null && group.items.size() != 0)
			{
				BoundsAccumulator row = (BoundsAccumulator) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(group.items, 1);
				ModifierBase elem;
				TextPiece item;
				if (row.items.size() > 0
						&& (elem = (ModifierBase) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(row.items, 1)) instanceof TextPiece
						&& (item = (TextPiece) elem).content.text.equals(" "))
				{
					mixed:
					{
						// A lone row whose pieces all share the trailing space's font name, size,
						// style and color keeps its space; several rows or a font mismatch lead to
						// trimming.
						if (group.items.size() <= 1)
						{
							CellStyle info = item.content.style;
							scan:
							for (int j = group.items.size() - 1; j >= 0; --j)
							{
								BoundsAccumulator lastRow = (BoundsAccumulator) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(group.items, 1);
								for (int i = lastRow.items.size() - 1; i >= 0; --i)
								{
									ModifierBase other = (ModifierBase) lastRow.items.get(i);
									// A non-text piece ends the scan and keeps the space.
									if (!(other instanceof TextPiece))
									{
										break scan;
									}
									CellStyle item2 = ((TextPiece) other).content.style;
									boolean same = item2.getFontName().equals(info.getFontName())
											&& item2.getSize() == info.getSize()
											&& item2.getStyle() == info.getStyle()
											&& item2.getColor().argb == info.getColor().argb;
									if (!same)
									{
										break mixed;
									}
								}
							}
							trimTrailing = false;
							break check;
						}
					}
					trimTrailing = true;
				}
				else
				{
					trimTrailing = false;
				}
			}
			else
			{
				trimTrailing = false;
			}
		}

		float lineX = 0.0F;
		// Drop trailing blank pieces so the alignment uses the visible width
		trim:
		{
			if (trimTrailing)
			{
				// Walks rows from last to first, skipping rows of zero width, and removes empty or
				// single-space pieces from each row's end until a visible piece is found.
				int k = group.items.size();
				while (--k >= 0)
				{
					BoundsAccumulator row = (BoundsAccumulator) group.items.get(k);
					if (row.totalWidth == 0.0F)
					{
						continue;
					}
					int i = row.items.size();
					while (--i >= 0)
					{
						ModifierBase elem = (ModifierBase) row.items.get(i);
						if (!(elem instanceof TextPiece))
						{
							// A non-text piece ends all trimming and also skips the re-measure
							// below.
							break trim;
						}

						TextPiece piece = (TextPiece) elem;
						String text = piece.content.text;
						if (!StringUtil.isEmpty(text) && !text.equals(" "))
						{
							break;
						}
						row.items.remove(i);
						// offsetY serves as a piece's advance width, the same value the placement
						// loop adds to x.
						row.totalWidth -= piece.offsetY;
					}
				}
				group.origin = group.measure();
			}
		}

		float lineY;
		// Rows code 0 bottom-aligns the block inside the layout, 9 top-aligns it, and any other
		// code starts at 0.
		switch (group.rows)
		{
		case 0:
			lineY = group.layout.y + group.layout.height - group.origin.height;
			break;
		case 9:
			lineY = group.layout.y;
			break;
		default:
			lineY = 0.0F;
		}

		for (Iterator rowIterator = group.items.iterator(); rowIterator.hasNext();)
		{
			BoundsAccumulator row = (BoundsAccumulator) rowIterator.next();
			switch (group.columns)
			{
			case 1:
				// Example: layout x 10, width 200 and a row width of 80 give 100 - 40 + 10 = 70. A
				// columns code other than 1, 7 or 8 keeps the previous row's x, which starts at 0.
				lineX = group.layout.width / 2.0F - row.totalWidth / 2.0F + group.layout.x;
				break;
			case 7:
				lineX = group.layout.x;
				break;
			case 8:
				lineX = group.layout.x + group.layout.width - row.totalWidth;
				break;
			}

			// apply may replace the master element through this holder; it is written back after
			// the row.
			TilingElement[] contentHolder = new TilingElement[]
			{ group.master };

			Iterator itemIterator = row.items.iterator();
			float itemX = lineX;
			while (itemIterator.hasNext())
			{
				ModifierBase item = (ModifierBase) itemIterator.next();
				// Each piece is placed at the row's maxHeight below the current line top, and
				// lines advance by the row's maxWidth.
				float itemY = row.maxHeight + lineY;
				item.apply(contentHolder, new FloatPoint(itemX, itemY));
				itemX += item.offsetY;
			}

			group.master = contentHolder[0];
			lineY += row.maxWidth;
		}

	}

	public LineLayoutBuilder(Workbook2 owner, LayoutContext pageSettings, double width, double height, NodeVisitor format,
			ShapeGeometry3 lineBreaker, boolean autoFit)
	{
		super();
		this.format = format;
		this.lineBreaker = lineBreaker;
		this.owner = owner;
		this.styles = new HashMap();
		this.pageSettings = pageSettings;
		this.width = width;
		this.height = height;
		this.autoFit = autoFit;
	}
}
