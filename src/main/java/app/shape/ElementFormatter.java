/*
 * Holds the label formatting read for one element (text, runs, flag bits, number format, geometry,
 * colors) and copies it onto target format objects. applyTo is the common step: it copies layout,
 * linked color, bounds, font and alignment and raw byte blocks onto an ObjectState. applyToGroup
 * and applyRecord each call applyTo first and then add text, runs, rotation and flag-driven
 * settings. applyRecord finds its target from the record's start and length, and for a series-wide
 * format it then pushes the result to data point renderers through copyProperties.
 */
package app.shape;

import app.util.ListUtil;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.ArrayList;
import java.util.Iterator;

public final class ElementFormatter extends TextLayer
{
	public Workbook3 owner;

	/**
	 * Rectangle assigned as-is to each target's rect by applyTo and applyToGroup.
	 */
	public Rect2 layoutInfo = null;
	/**
	 * Stays true until setLevel runs; while true applyRecord leaves the target's horizontal
	 * alignment alone.
	 */
	public boolean unset = true;

	/**
	 * When true, neither applyToGroup nor applyRecord passes rotation to the target.
	 */
	public boolean skipRotation = false;
	/**
	 * Bit field read by applyToGroup and applyRecord: 16 sets autoText, 64 sets N or clears the
	 * text, and 4, 4096, 8192 and 16384 drive the shown items.
	 */
	public int flags;
	public int level;
	public Record recordData;
	public Color2 fontRef;
	public BoundsState colorRef;
	public boolean detached = false;
	public boolean keepAuto = false;
	public boolean marked;

	public boolean shrinkToFit = false;
	/**
	 * When false, applyRecord gives the target nameText, or nameIndex if nameText is empty, as its
	 * number format.
	 */
	public boolean useDefaultFormat = true;
	public int nameIndex;
	public String nameText;

	/**
	 * Creates an empty Record on first use, so callers never see null.
	 */
	public final Record getRecordData()
	{
		if (this.recordData == null)
		{
			this.recordData = new Record();
		}

		return this.recordData;
	}

	/**
	 * skipBounds suppresses all geometry copying; keepAnchors stops the anchored flags being
	 * cleared when this element is detached or offset.
	 */
	public final void applyTo(ObjectState target, boolean skipBounds, boolean keepAnchors)
	{
		target.rect = this.layoutInfo;

		// A linkedIndex of -1 leaves the target's linked index, style bounds and chart color
		// untouched.
		if (this.linkedIndex != -1)
		{
			target.linkedIndex = this.linkedIndex;
			// defaultFlag is true exactly when colorRef is set; the cell style's bounds then take
			// colorRef, otherwise they are cleared.
			target.defaultFlag = this.colorRef != null;
			CellStyle base;
			if (target.defaultFlag)
			{
				base = target.cellStyle;
				if (base != null)
				{
					base.bounds = this.colorRef;
				}
			}
			else
			{
				base = target.cellStyle;
				if (base != null)
				{
					base.bounds = null;
				}
			}

			// The font color goes to the target's chart only when isHidden is false, that is when
			// fontRef differs from the font table style.
			if (!this.isHidden())
			{
				target.buildChart().setColor(this.fontRef);
			}
		}

		if (!skipBounds)
		{
			int objectType = target.kind;
			// Kinds 4, 5 and 7 always take this branch; kind 3 takes it only when both offsets
			// exceed -2000. For example, kind 3 with offsetX -2500 copies no geometry, because the
			// else-if below excludes kind 3.
			if (objectType == 3 && this.offsetX > -2000 && this.offsetY > -2000 || objectType == 4 || objectType == 5 || objectType == 7)
			{
				target.offsetX = this.offsetX;
				target.offsetY = this.offsetY;
				target.width = this.width;
				target.height = this.height;
				target.anchoredX = this.anchoredX;
				target.anchoredY = this.anchoredY;
				target.setAutoSize(this.autoSize);

				// A nonzero offset switches the target to anchor type 2003 and routes the offsets
				// through the setters; with a zero offset only the bound size is set.
				if (this.offsetX != 0 || this.offsetY != 0)
				{
					target.anchorType = 2003;
					target.setOffsetX(this.offsetX);
					target.setOffsetY(this.offsetY);
					target.boundWidth = this.width;
					target.boundHeight = this.height;
					target.anchoredX = this.anchoredX;
					target.anchoredY = this.anchoredY;
					target.setAutoSize(this.autoSize);

					// Inside this branch an offset is nonzero, so the anchored flags are cleared
					// whenever keepAnchors is false.
					if (!keepAnchors && (this.detached || this.offsetX != 0 || this.offsetY != 0))
					{
						target.anchoredX = false;
						target.anchoredY = false;
					}
				}
				else
				{
					target.boundWidth = this.width;
					target.boundHeight = this.height;
				}
			}
			else if (objectType != 3)
			{
				// Every other kind except 3 gets the plain geometry; kinds 6 and 5 also switch to
				// anchor type 2003 once the anchored flags are cleared.
				target.offsetX = this.offsetX;
				target.offsetY = this.offsetY;
				target.width = this.width;
				target.height = this.height;
				target.anchoredX = this.anchoredX;
				target.anchoredY = this.anchoredY;
				target.setAutoSize(this.autoSize);

				if (!keepAnchors && (this.detached || this.offsetX != 0 || this.offsetY != 0))
				{
					target.anchoredX = false;
					target.anchoredY = false;

					if (target.kind == 6 || target.kind == 5)
					{
						target.anchorType = 2003;
						target.setOffsetX(this.offsetX);
						target.setOffsetY(this.offsetY);
						target.boundWidth = this.width;
						target.boundHeight = this.height;
					}
				}
			}
		}
		
		target.setVisibility(this.visibility);

		// Font and alignment are copied only when this element is not auto-formatted.
		if (!this.autoFormat)
		{
			target.getFontInfo().copyFrom(this.getFontInfo(), null);
			target.getAlignmentInfo().copyFrom(this.getAlignmentInfo());
			if (target.filled != this.filled)
			{
				target.autoFormat = false;
				target.filled = this.filled;
			}

			target.autoFormat = this.autoFormat;
		}

		byte[] image;
		// Each byte block is assigned by reference, so source and target share the array. A null
		// block leaves the target's block as it was.
		if (this.bodyData != null)
		{
			image = this.bodyData;
			target.bodyData = image;
		}

		if (this.headerData != null)
		{
			image = this.headerData;
			target.headerData = image;
		}

		if (this.fontData != null)
		{
			image = this.fontData;
			target.fontData = image;
		}

		if (this.layoutData != null)
		{
			image = this.layoutData;
			target.layoutData = image;
		}

		if (this.extData != null)
		{
			image = this.extData;
			target.extData = image;
		}

	}

	/**
	 * Looks up the font table style at linkedIndex, one lower when above 4 (6 uses 5, 4 stays 4),
	 * and compares it with fontRef.
	 */
	public final boolean isHidden()
	{
		int index = linkedIndex;
		return ColorUtil.isSame(owner.fontTable.getStyle(index > 4 ? index - 1 : index), fontRef);
	}

	/**
	 * Also clears unset, which lets applyRecord apply this level as a horizontal alignment.
	 */
	public final void setLevel(int level)
	{
		unset = false;
		this.level = level;
	}

	/**
	 * Formats a ParagraphHandler: it resets alignment and font mode, runs applyTo, then sets text,
	 * runs, wrap, orientation, alignment and rotation.
	 */
	public final void applyToGroup(ParagraphHandler otherCond)
	{
		ParagraphHandler cond = otherCond;
		if (cellValue != null)
		{
			cond.cellValue = cellValue;
			cond.autoText = false;
		}

		// These defaults are set before applyTo, so applyTo's font and alignment copy overrides
		// them when autoFormat is false.
		cond.getAlignmentInfo().setAuto(true);
		cond.getAlignmentInfo().setType(0);
		cond.getFontInfo().setMode(0);
		applyTo(cond, false, false);
		cond.rect = layoutInfo;
		cond.setAutoSize(true);

		boolean inline;

		// Bit 64 clears the target's text; otherwise the text is copied, N is cleared and bit 16
		// decides autoText.
		if ((flags & 64) != 0)
		{
			cond.setText((String) null);
		}
		else
		{
			cond.setText(this.text);
			cond.N = false;
			inline = (flags & 16) != 0;

			cond.setAutoText(inline);
		}
		cond.wordWrap = this.wordWrap;

		cond.lineCount = this.lineCount;

		cond.setOrientation(this.orientation);

		cond.setAlignment(this.alignment);

		if (!skipRotation)
		{
			cond.setRotation(this.rotation);
		}

		if (this.runs != null)
		{
			String targetText = cond.text;
			if (!StringUtil.isEmpty(targetText))
			{
				// Example: with text length 10, a run at start 8 with length 5 is cut to length 2,
				// and a run at start 12 is removed. The walk stops at the first run that already
				// fits, so only trailing runs are examined. Empty text leaves the runs unchanged.
				int textLength = targetText.length();

				// Cut formatting runs back to the length of the text
				for (int i = this.runs.size() - 1; i >= 0; --i)
				{
					CellRecord r = (CellRecord) this.runs.get(i);
					if (r.start >= textLength)
					{
						this.runs.remove(i);
					}
					else if (r.start + r.length > textLength)
					{
						r.length = textLength - r.start;
					}
					else
					{
						break;
					}
				}
			}

			// The list trimmed above is this element's own list, and the target now shares it.
			cond.runs = this.runs;
		}

		// Unless keepAuto is set, the defaults chosen before applyTo are replaced at the end with
		// alignment auto off and font mode 1.
		if (!this.keepAuto)
		{
			cond.getAlignmentInfo().setAuto(false);
			cond.getFontInfo().setMode(1);
		}
	}

	/**
	 * Copies a series-level format onto one point renderer. Bold, italic and underline are only
	 * ever turned on, and only when source.dirty is set; they are never cleared.
	 */
	public static void copyProperties(CellFormat4 source, CellFormat4 target)
	{
		CellStyle style;
		// Both branches clear the target style's bounds; the assignment also copies defaultFlag.
		if ((target.defaultFlag = source.defaultFlag))
		{
			style = target.cellStyle;
			if (style != null)
			{
				style.bounds = null;
			}
		}
		else
		{
			style = target.cellStyle;
			if (style != null)
			{
				style.bounds = null;
			}
		}
		target.visibility = source.visibility;
		target.autoFormat = source.autoFormat;
		target.getAlignmentInfo().copyFrom(source.getAlignmentInfo());
		target.getFontInfo().copyFrom(source.getFontInfo(), null);
		target.linkedIndex = source.linkedIndex;
		// The background is copied into the target's chart only when the source has a style.
		CellStyle background = source.getStyle();
		if (background != null)
		{
			target.buildChart().copyFrom(background, null);
		}

		// The number format text is used when present, otherwise the numeric id; a default format
		// copies neither.
		target.formatDefault = source.isDefaultFormat();
		target.overrideFlags |= 1;
		if (!source.isDefaultFormat())
		{
			if (!StringUtil.isEmpty(source.getNumberFormat()))
			{
				target.setFormatText(source.getNumberFormat());
			}
			else
			{
				target.numberFormatId = source.getNumberFormatId();
			}
		}
		target.setRotation(source.rotation);
		target.setOrientation(source.orientation);
		target.setAlignment(source.alignment);
		target.lineCount = source.lineCount;
		if (source.dirty)
		{
			if (source.isBold())
			{
				target.setBold(true);
			}

			if (source.isItalic())
			{
				target.setItalic(true);
			}

			if (source.isUnderline())
			{
				target.setUnderline(true);
			}
		}
	}

	/**
	 * Finds the format target named by this element's record, applies this element to it, and for
	 * a series-wide target spreads the result to point renderers not named by another record in
	 * records.
	 */
	public final void applyRecord(Chart chart, ArrayList chunks, ArrayList records)
	{
		int chartType = chart.chartType;
		// The low 16 bits of start index chunks; an index past the end ends the method with
		// nothing changed.
		if ((this.getRecordData().start & 0xffff) >= chunks.size())
		{
			return;
		}

		StreamChunk group = (StreamChunk) chunks.get(this.getRecordData().start & 0xffff);
		int pointIndex = 0;
		CellFormat4 cond;
		int seriesIndex;
		boolean fromSeries;
		// A chunk of kind 0 carries a series and kind 1 carries an element whose popup is
		// formatted; any other kind, or a null chunk, returns without change.
		if (group != null)
		{
			byte kind = group.kind;
			if (kind == 0)
			{
				ChartSeries ser = (ChartSeries) group.payload;
				chartType = ser.currentType.typeCode;
				// A length of 65535 addresses the whole series; any other value is the index of
				// one data point.
				if (this.getRecordData().length == 65535)
				{
					if (TextUtil.isCircular(chartType) || TextUtil.isRing(chartType))
					{
						SeriesDataRef categoryFormat = ser.categoryFormat;
						ChartContext point;
						// A circular or ring series with exactly one category whose first point
						// has no renderer is formatted through that point, with no spreading to
						// other points.
						if ((categoryFormat == null ? 0 : categoryFormat.getCount()) == 1
								&& (point = ser.getDataPointList().obtain(0)).renderer == null)
						{
							cond = point.getRenderer();
							seriesIndex = -1;
						}
						else
						{
							// seriesIndex keeps the chunk index so that the spreading step below
							// can match other records for the same series.
							seriesIndex = this.getRecordData().start & 0xffff;
							cond = ser.getTrendline();
						}
					}
					else
					{
						seriesIndex = this.getRecordData().start & 0xffff;
						cond = ser.getTrendline();
					}
				}
				else
				{
					cond = ser.getDataPointList().obtain(this.getRecordData().length & 0xffff).getRenderer();
					seriesIndex = -1;
				}
				fromSeries = true;
			}
			else
			{
				if (kind != 1)
				{
					return;
				}
				ElementState shape = (ElementState) group.payload;
				cond = shape.getPopup();
				fromSeries = false;
				seriesIndex = -1;
			}
		}
		else
		{
			cond = null;
			fromSeries = false;
			seriesIndex = -1;
		}

		if (cond == null)
		{
			return;
		}

		this.applyTo(cond, false, false);
		if (this.cellValue != null)
		{
			cond.cellValue = this.cellValue;
		}

		cond.text = this.text;
		// Only the low 16 bits of flags are tested from here on.
		int flagBits = this.flags & 0xffff;
		cond.autoText = (flagBits & 16) != 0;
		cond.N = (flagBits & 64) != 0;
		cond.runs = this.runs;
		cond.wordWrap = this.wordWrap;
		cond.lineCount = this.lineCount;
		cond.setOrientation(this.orientation);
		cond.setAlignment(this.alignment);
		if (!this.skipRotation)
		{
			cond.setRotation(this.rotation);
		}

		if (!this.unset)
		{
			int level = this.level;
			boolean aligned;
			// On a series of chart type 7, 8, 15 or 16, level 3 becomes horizontal alignment 0;
			// any other level is applied unchanged.
			if (level != 9 && fromSeries && level == 3 && (chartType == 7 || chartType == 8 || chartType == 15 || chartType == 16))
			{
				cond.setHorizontalAlign(0);
				aligned = true;
			}
			else
			{
				aligned = false;
			}

			if (!aligned)
			{
				cond.setHorizontalAlign(this.level);
			}
		}

		// overrideFlags bit 1 is set whether or not a custom number format is given.
		boolean useDefault = cond.formatDefault = this.useDefaultFormat;
		cond.overrideFlags |= 1;
		if (!useDefault)
		{
			if (!StringUtil.isEmpty(this.nameText))
			{
				cond.setFormatText(this.nameText);
			}
			else
			{
				cond.numberFormatId = this.nameIndex;
			}
		}

		cond.shrinkToFit = this.shrinkToFit;
		// An enabled record decides which items are shown: level 0 uses flag bits 4, 4096, 8192
		// and 16384 for slots 1, 2, 4 and 3. Otherwise the level's own bits 1, 2, 4, 8 and 16 map
		// to slots 5, 3, 1, 2 and 4. For example, level 6 shows slots 3 and 1.
		if (this.getRecordData().enabled)
		{
			byte labelLevel = this.getRecordData().level;
			if (labelLevel == 0)
			{
				cond.setShown(1, (this.flags & 65535 & 4) != 0);
				cond.setShown(2, (this.flags & 65535 & 4096) != 0);
				cond.setShown(4, (this.flags & 65535 & 8192) != 0);
				cond.setShown(3, (this.flags & 65535 & 16384) != 0);
			}
			else
			{
				int bits = labelLevel & 255;
				cond.setShown(5, (bits & 1) != 0);
				cond.setShown(3, (bits & 2) != 0);
				cond.setShown(1, (bits & 4) != 0);
				cond.setShown(2, (bits & 8) != 0);
				cond.setShown(4, (bits & 16) != 0);
			}

			// The separator is read from the record's label only on this enabled path.
			cond.parseSeparator(this.getRecordData().label);
		}
		else
		{
			boolean showThird;
			if (cond.dirty)
			{
				cond.setShown(1, (this.flags & 65535 & 4) != 0);
				cond.setShown(2, (this.flags & 65535 & 4096) != 0);
				cond.setShown(4, (this.flags & 65535 & 8192) != 0);
				// For a ring chart with a dirty target, bit 16384 moves to slot 5 and slot 3 is
				// forced off.
				if (TextUtil.isRing(chartType))
				{
					cond.setShown(5, (this.flags & 65535 & 16384) != 0);
					showThird = false;
				}
				else
				{
					showThird = (this.flags & 65535 & 16384) != 0;
				}
			}
			else
			{
				cond.setShown(1, (this.flags & 65535 & 4) != 0);
				cond.setShown(2, (this.flags & 65535 & 4096) != 0);
				cond.setShown(4, (this.flags & 65535 & 8192) != 0);
				showThird = (this.flags & 65535 & 16384) != 0;
			}

			cond.setShown(3, showThird);
		}

		// seriesIndex is set only for a series-wide format that has no single-point shortcut, so
		// cond.source is a series here.
		if (seriesIndex != -1)
		{
			ChartSeries ser = (ChartSeries) cond.source;
			if (ser.dataPoints != null)
			{
				// Collects the point indices that other records for the same series address;
				// length 65535 marks a series-wide record and is skipped.
				ArrayList indices = new ArrayList();
				if (records != null)
				{
					for (int i = records.size() - 1; i >= 0; --i)
					{
						Record buf = (Record) records.get(i);
						if ((buf.start & 0xffff) == seriesIndex)
						{
							int length = buf.length;
							if ((length & 0xffff) != 65535)
							{
								ListUtil.add(length, indices);
							}
						}
					}
				}

				// With no point-specific records, every point that already has a renderer receives
				// the series format.
				if (indices.size() == 0)
				{
					for (; pointIndex < ser.getDataPointList().size(); ++pointIndex)
					{
						CellFormat4 renderer = ser.getDataPointList().get(pointIndex).renderer;
						if (renderer != null)
						{
							copyProperties(cond, renderer);
						}
					}
				}
				else
				{
					// Only points without their own record take the series format
					for (int i = 0; i < ser.getDataPointList().size(); ++i)
					{
						ChartContext point = ser.getDataPointList().get(i);
						CellFormat4 renderer = point.renderer;
						if (renderer != null)
						{
							// apply stays false when any collected index matches this point's
							// seriesIndex. For example, with indices [2], the point whose
							// seriesIndex is 2 keeps its own format.
							Iterator iterator = indices.iterator();
							while (true)
							{
								boolean apply;
								if (iterator.hasNext())
								{
									if ((((Integer) iterator.next()).intValue() & 0xffff) != point.seriesIndex)
									{
										continue;
									}

									apply = false;
								}
								else
								{
									apply = true;
								}

								if (apply)
								{
									copyProperties(cond, renderer);
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The chart goes to TextLayer; the workbook is kept for the font table that isHidden reads.
	 */
	public ElementFormatter(Workbook3 owner, Chart chart)
	{
		super(chart);
		this.owner = owner;
	}
}
