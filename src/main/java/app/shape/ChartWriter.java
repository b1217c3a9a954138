/*
 * Serializes a chart model into binary records on a Sink: axis sections, series value scales,
 * chart-type groups with legend, error bars and series links, axis titles and the plot-area
 * header. The writer methods call one another. writeSeries and writeSeriesValues pull in number
 * format, axis style, data labels, titles and custom data, while writeChartType pulls in
 * writeChartInfo, writeLinkedSource, writeLabels and writeSeriesLink. Nested sections are
 * bracketed by writing 4147 before and 4148 after their contents, and each method that writes 4147
 * also writes the matching 4148. Two shared flags, headerWritten and blockOpen, keep a one-time
 * header record from repeating and let an optional block be opened by one method and closed by
 * another. assignSecondaryAxis writes nothing and instead regroups series between primary and
 * secondary axes.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

import app.io.BufferWriter;
import app.pdf.TimeSource;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import lombok.SneakyThrows;

/**
 * headerWritten is never reset, so once any method on an instance has written the header record,
 * no later call on that instance writes it again.
 */
public final class ChartWriter {
	/**
	 * Set by whichever method first writes the setValues(0, ...) header record; every other writer
	 * tests it first, so the header appears at most once.
	 */
	public boolean headerWritten;
	/**
	 * True while a block opened by a setValues(4, ...) record is open; writeSeries and
	 * writeSeriesValues close it with writeHeader(4, ...) and reset it before their final 4148.
	 */
	public boolean blockOpen = false;
	public Chart chart;
	/**
	 * Shared layout; its contextWritten flag makes the setValues(13, ...) record go out once per
	 * layout rather than once per writer, and formatInfo is read from it.
	 */
	public SheetState layout;
	/**
	 * Every record from every method is written here, in call order.
	 */
	public Sink output;
	/**
	 * Supplies the formula context handed to each ObjectRecord, CellFormatEncoder and
	 * TextboxRecord built here.
	 */
	public Workbook3 context;

	/**
	 * Only stores the references; nothing is written until a write method runs.
	 */
	public ChartWriter(Chart chart, Workbook3 context, Sink output, SheetState layout) {
		this.chart = chart;
		this.layout = layout;
		this.output = output;
		this.context = context;
	}

	/**
	 * Builds one FlagRecord from an axis group and writes it; with a null group only the axis id
	 * for types 69 to 72 is applied. writeSeries passes 0 as axisID and its own axisID as
	 * chartType.
	 */
	public final void writeFormat(int axisID, ShapeGroup group, int chartType) {
		FlagRecord flagRecord = new FlagRecord(4);
		switch (chartType) {
		case 69:
		case 70:
		case 71:
		case 72:
			// Only these four type codes receive the axis id.
			flagRecord.setAxisId(axisID);
			break;
		default:
			break;
		}

		if (group != null) {
			int grp = group.crossMode;
			// crossMode 1 sets bit 0x02 of byte 6; crossMode 3 stores the cross value in bytes 0-1
			// unless labelPlacement is 2; other modes change neither.
			if (grp == 1) {
				flagRecord.data[6] |= 0x02;
			} else if (grp == 3) {
				if (group.labelPlacement != 2) {
					// The cast truncates toward zero, so a crossValue of 2.7 stores 2, and only
					// the first two bytes from intToBytes are copied.
					System.arraycopy(DocUtils.intToBytes((int) group.crossValue), 0, flagRecord.data, 0, 2);
				}
			}
			// Label and tick-mark intervals fill bytes 2-3 and 4-5, each taking the first two
			// bytes of the int.
			System.arraycopy(DocUtils.intToBytes(group.labelInterval), 0, flagRecord.data, 2, 2);
			System.arraycopy(DocUtils.intToBytes(group.markInterval), 0, flagRecord.data, 4, 2);

			if (group.reversed) {
				flagRecord.data[6] |= 0x04;
			}
			// Clears bit 0 of byte 6 when categories are not placed between ticks; otherwise the
			// constructed bit stays.
			if (!group.betweenCategories) {
				flagRecord.data[6] &= 0xFE;
			}
		}

		flagRecord.write(output);

	}

	/**
	 * Writes one category-axis section: a BeginRecord, then between 4147 and 4148 the format
	 * flags, property block, number format, a codec record or optional block, styles, labels,
	 * titles and custom data. axisID is a chart type code here and picks the record branch and
	 * whether the 3-D title link is written.
	 */
	public final void writeSeries(int axisID, ShapeGroup group, boolean treeChart) {
		int datatypeAxis = 0;
		// datatypeAxis stays 0, so the BeginRecord gets 0 and writeFormat gets 0 as its axis id.
		BeginRecord beginRecord = new BeginRecord((byte) datatypeAxis);
		beginRecord.write(output);
		output.writeInt(4147);
		writeFormat(datatypeAxis, group, axisID);
		(new PropertyBlock(group)).write(output);
		writeNumberFormat(group);
		// These type codes write only the codec record, attaching the group only when hasFormat is
		// set; every other code goes through the optional block test.
		switch (axisID) {
		case 12:
		case 13:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 69:
		case 70:
		case 71:
		case 72: {
			CodecState cdataRecord = new CodecState(1);
			if (group.hasFormat) {
				cdataRecord.setGroup(group);
			}

			cdataRecord.writeTo(output);
			break;
		}

		default: {
			AxisSettings xGroup = group.settings;
			// Reset so this call decides afresh whether it opens the block.
			blockOpen = false;
			// Without settings markerType is 100, the value the test below treats as no marker, so
			// only extraRecords or the interval rule can then open the block.
			int markerType = (xGroup != null) ? xGroup.markerStyle : 100;
			// Any one of three reasons opens the block; for example labelInterval 1 with
			// intervalLocked false opens it even with no settings and no extra records.
			if (group.extraRecords != null || (markerType != 100) || ((group.labelInterval == 1) && !group.intervalLocked)) {
				blockOpen = true;
				ShapeRecord5 shape5Record = new ShapeRecord5(5);
				// contextWritten lives on the shared layout, so this record goes out once per
				// layout.
				if (!layout.contextWritten) {
					shape5Record.setValues(13, 0, 0, 0);
					shape5Record.writeTo(output);
					layout.contextWritten = true;
				}
				// The third value is 0 for a horizontal group and 1 otherwise.
				if (!headerWritten) {
					shape5Record.setValues(0, 0, group.isHorizontal() ? 0 : 1, 0);
					shape5Record.writeTo(output);
					headerWritten = true;
				}

				// Opens the block that the writeHeader(4, ...) record near the end of this method
				// closes.
				shape5Record.setValues(4, 0, 0, 0);
				shape5Record.writeTo(output);

				BinaryRecord3 genericRecord = new BinaryRecord3(3);
				// intervalLocked chooses 0xF9 over 0xF8 for byte 8; the two differ only in bit 0.
				boolean filled = group.intervalLocked;
				genericRecord.data[0] = (byte) 0x56;
				genericRecord.data[1] = (byte) 0x08;
				// The marker style fills bytes 4-5.
				System.arraycopy(DocUtils.intToBytes(markerType), 0, genericRecord.data, 4, 2);
				genericRecord.data[6] = 2;
				if (filled) {
					genericRecord.data[8] = (byte) 0xF9;
				} else {
					genericRecord.data[8] = (byte) 0xf8;
				}
				genericRecord.data[9] = (byte) 0x83;
				genericRecord.writeTo(output);
			}

			CodecState cdataRecord = new CodecState(1);
			cdataRecord.setGroup(group);
			cdataRecord.writeTo(output);
			break;
		}
		}

		// These run in a fixed order after the axis records; each one writes nothing when its
		// input is missing.
		writeAxisStyle(group);
		writeDataLabels(group);
		writeCategoryTitle(group);
		writeValueTitle(group);
		if (!treeChart && StringUtil2.is3D(axisID)) {
			if (chart.categoryTitle != null) {
				// The category title link is written only when StringUtil2.is3D accepts axisID and
				// this is not a tree chart; its link type byte is 3, while writeDataLabels,
				// writeCategoryTitle and writeValueTitle use 0, 1 and 2.
				ShapeContainer text = chart.getCategoryTitle();
				(new RecordEncoder((byte) 3)).write(output);
				ObjectRecord object = new ObjectRecord(context.getFormulaContext());
				object.setRange(text.range, false);
				object.write(output);
				writeLinkedSource(text);
			}
		}
		// xy is false here; writeCustomData may open the block itself when custom or tag data
		// exist, and the check below then closes it.
		writeCustomData(group, false);

		// Each extra array becomes a ListRecord(5, 0), written after the custom data and before
		// the block closes; every element is cast to byte[].
		if (group.extraRecords != null) {
			for (int i = 0; i < group.extraRecords.size(); i++) {
				ListRecord listRecord = new ListRecord(5, 0);
				listRecord.setData((byte[]) group.extraRecords.get(i));
				listRecord.write(output);
			}

		}

		// Closes the block opened either in the default branch or by writeCustomData, so the final
		// 4148 lies outside it.
		if (blockOpen) {
			ShapeRecordWriter chtCtxtRecord = new ShapeRecordWriter(3);
			chtCtxtRecord.writeHeader(4, 0, 0, 0);
			chtCtxtRecord.writeTo(output);
			blockOpen = false;
		}

		output.writeInt(4148);
		return;
	}

	/**
	 * Writes a CellFormatEncoder for the style, then its text through writeLabels. The encoder's
	 * fallback flag forces the text record even for an unlinked style. A null style writes
	 * nothing.
	 */
	public final void writeLinkedSource(ColorStyle linkedColorStyle) {
		if (linkedColorStyle == null) {
			return;
		}

		boolean linkTypeNumber = false;

		CellFormatEncoder format = new CellFormatEncoder(context.getFormulaContext());
		format.setSource(linkedColorStyle);
		format.writeTo(output);

		// Read only after writeTo and handed to writeLabels as the forcing flag.
		linkTypeNumber = format.fallback;

		writeLabels(linkedColorStyle, linkTypeNumber);
	}

	/**
	 * Writes a TextRecord when the style is linked or forced. Content of type 4 whose value data
	 * is not DefaultPaint is cast to ScanParams and written as a BinaryRecord6 inside its own
	 * 4147/4148 pair.
	 */
	public final void writeLabels(ColorStyle linkeColorStyle, boolean linkTypeNumber) {
		if (linkeColorStyle == null) {
			return;
		}

		if (linkeColorStyle.isLinked() || linkTypeNumber) {
			TextRecord txoRecord = new TextRecord(0);
			txoRecord.setContent(linkeColorStyle.getContent());
			txoRecord.write(output);

			ScanParams style = null;
			// Any type other than 4 leaves style null, so no bracketed section follows the text
			// record.
			int format = linkeColorStyle.getContent().getType();
			switch (format) {
			case 4:
				Object labelX = linkeColorStyle.getContent().getValue().data;
				if (labelX instanceof DefaultPaint) {
					style = null;
				} else {
					style = (ScanParams) labelX;
				}
				break;

			default:
				style = null;
				break;
			}

			if (style != null) {
				output.writeInt(4147);

				PrefixedRecord writer = new BinaryRecord6(style);
				writer.write(output);

				output.writeInt(4148);
			}
		}

	}

	/**
	 * Three outcomes: a null group writes nothing. A disabled group writes a type-0 link and an
	 * ObjectRecord with fixed bytes and no range, then returns. An enabled group writes a linked
	 * range only when dataLabelSource is set.
	 */
	public final void writeDataLabels(ShapeGroup categoryData) {
		if (categoryData == null) {
			return;
		}

		if (!categoryData.enabled) {
			(new RecordEncoder((byte) 0)).write(output);
			PrefixedRecord objLinkRecord = new ObjectRecord(context.getFormulaContext());
			// These bytes are set directly; no range is attached on this path.
			objLinkRecord.data[4] = 5;
			objLinkRecord.data[8] = 8;
			objLinkRecord.data[10] = 77;
			objLinkRecord.write(output);
			return;
		}

		if (categoryData.dataLabelSource == null) {
			return;
		}

		RecordEncoder stringTable = new RecordEncoder((byte) 0);
		stringTable.write(output);

		ObjectRecord objLinkRecord = new ObjectRecord(context.getFormulaContext());
		// The second argument is true here, unlike the title links, which pass false.
		objLinkRecord.setRange(categoryData.getDataLabelRange(), true);
		objLinkRecord.write(output);

	}

	@SneakyThrows
	public final void writeSeriesValues(ShapeGroup valuesGroup, byte type, int axisID, boolean treeChart) {
		BeginRecord beginRecord = new BeginRecord((byte) type);
		beginRecord.write(output);
		output.writeInt(4147);

		// Byte 40 holds flags. Each manual value below clears one bit (0x01 min, 0x02 max, 0x04
		// major, 0x08 minor, 0x10 cross), while crossMode 1, logScale and reversed set 0x80, 0x20
		// and 0x40.
		ByteRecord splinedataRecord = new ByteRecord(3);
		try {
			if (!valuesGroup.autoMin) {
				double data;
				// A value that is not a Double is cast to DateValue; a failing cast is also caught
				// below and rewrapped with the log message.
				if (valuesGroup.minValue instanceof Double) {
					data = (Double) valuesGroup.minValue;
				} else {
					data = ((DateValue) valuesGroup.minValue).toDouble();
				}

				if (valuesGroup.logScale) {
					// log10 needs a positive value; zero or less throws, and the catch below
					// rewraps it.
					if (data <= 0) {
						throw new IllegalArgumentException();
					}
					// The minimum rounds down to a whole exponent. 50 gives 1.699 and stores 1.
					// 0.05 gives -1.301, whose magnitude 1.301 floors to 1, is not whole, becomes
					// 2 and is negated to -2.
					double fractionalData = Math.log10(data);
					boolean positive = fractionalData < 0 ? false : true;

					fractionalData = Math.abs(fractionalData);
					double newData;
					if (positive) {
						newData = (int) Math.floor(fractionalData);
					} else {
						newData = (int) Math.floor(fractionalData);
						if (newData != fractionalData) {
							newData = newData + 1;
						}
						newData = -newData;
					}

					data = newData;
				}
				System.arraycopy(DocUtils.doubleToBytes(data), 0, splinedataRecord.data, 0, 8);
				splinedataRecord.data[40] &= 0xFE;
			}

			if (!valuesGroup.autoMax) {
				double data;
				if (valuesGroup.maxValue instanceof Double) {
					data = (Double) valuesGroup.maxValue;
				} else {
					data = ((DateValue) valuesGroup.maxValue).toDouble();
				}

				if (valuesGroup.logScale) {
					if (data <= 0) {
						throw new IllegalArgumentException();
					}
					// The maximum rounds up instead. 50 gives 1.699, floors to 1, is not whole and
					// stores 2. 0.05 gives -1.301, whose magnitude floors to 1 and is stored as
					// -1.
					double fractionalData = Math.log10(data);
					boolean positive = fractionalData < 0 ? false : true;

					fractionalData = Math.abs(fractionalData);
					if (positive) {
						data = (int) Math.floor(fractionalData);
						if (data != fractionalData) {
							data = data + 1;
						}
					} else {
						data = (int) Math.floor(fractionalData);
						data = -data;
					}
				}
				System.arraycopy(DocUtils.doubleToBytes(data), 0, splinedataRecord.data, 8, 8);
				splinedataRecord.data[40] &= 0xFD;
			}

			if (!valuesGroup.autoMajor) {
				double data = valuesGroup.majorUnit;
				if (valuesGroup.logScale) {
					// Units are taken through log10 but not rounded, so a major unit of 10 stores
					// 1.0 and 5 stores about 0.699.
					data = Math.log10(data);
				}
				System.arraycopy(DocUtils.doubleToBytes(data), 0, splinedataRecord.data, 16, 8);
				splinedataRecord.data[40] &= 0xFB;
			}

			if (!valuesGroup.autoMinor) {
				double data = valuesGroup.minorUnit;
				if (valuesGroup.logScale) {
					data = Math.log10(data);
				}
				System.arraycopy(DocUtils.doubleToBytes(data), 0, splinedataRecord.data, 24, 8);
				splinedataRecord.data[40] &= 0xF7;
			}
			// crossMode 3 writes the cross value into bytes 32-39; crossMode 1 sets bit 0x80
			// instead; other modes touch neither.
			if (valuesGroup.crossMode == 3) {
				double data = valuesGroup.crossValue;
				if (valuesGroup.logScale) {
					data = Math.log10(data);
				}
				System.arraycopy(DocUtils.doubleToBytes(data), 0, splinedataRecord.data, 32, 8);
				splinedataRecord.data[40] &= 0xEF;

			} else if (valuesGroup.crossMode == 1) {
				splinedataRecord.data[40] |= 0x80;
			}

			if (valuesGroup.logScale) {
				splinedataRecord.data[40] |= 0x20;
			}
			if (valuesGroup.reversed) {
				splinedataRecord.data[40] |= 0x40;
			}
		} catch (Exception e) {
			// The caught exception is kept as the cause.
			throw new Exception("Negative or zero values cannot be plotted correctly on log charts.", e);
		}
		splinedataRecord.writeTo(output);

		// Only a nonzero displayUnit adds this block. It makes sure the header and an open block
		// exist first, so the closing check near the end of this method ends it.
		if (valuesGroup.displayUnit != 0) {
			if (!headerWritten) {
				ShapeRecord5 shape5Record = new ShapeRecord5(5);
				shape5Record.setValues(0, 0, valuesGroup.isHorizontal() ? 0 : 1, 0);
				shape5Record.writeTo(output);
				headerWritten = true;
			}

			if (!blockOpen) {
				ShapeRecord5 shape5Record = new ShapeRecord5(5);
				shape5Record.setValues(4, 0, 0, 0);
				shape5Record.writeTo(output);
				blockOpen = true;
			}

			StringPropertyRecord frameRecord = new StringPropertyRecord(1);
			boolean autoLabel = valuesGroup.autoLabels;
			int idxTick = valuesGroup.displayUnit;

			// Fixed 16-byte payload; only byte 4, the display unit cast to one byte, and byte 14
			// (3 with autoLabels, 1 without) vary.
			frameRecord.length = 0x10;
			frameRecord.data = new byte[frameRecord.length];
			frameRecord.data[0] = (byte) 0x57;
			frameRecord.data[1] = (byte) 0x08;

			frameRecord.data[4] = (byte) idxTick;
			frameRecord.data[12] = (byte) 0x59;
			frameRecord.data[13] = (byte) 0x40;
			if (autoLabel) {
				frameRecord.data[14] = (byte) 3;
			} else {
				frameRecord.data[14] = (byte) 1;
			}
			frameRecord.writeTo(output);

			// A label object adds a nested sequence. dwfraBeginRecord is reused throughout, and
			// each setRecord, setData, begin or end call is followed by its own write.
			DisplayUnitsLabel trendlineTick = valuesGroup.displayUnitLabel;
			if (trendlineTick != null) {
				ShapeRecord4 sxiveRecord = new ShapeRecord4(3);
				sxiveRecord.setValue(16);
				sxiveRecord.writeTo(output);

				ListRecord dwfraBeginRecord = new ListRecord(1, 0);

				ShapeRecord4 dwfraRecord = new ShapeRecord4(4);
				dwfraRecord.data[24] = (byte) 145;

				// Maps major tick codes to byte 0, so 3 becomes 7; codes not listed leave byte 0
				// as constructed.
				switch (trendlineTick.majorTickMark) {
				case 1: {
					dwfraRecord.data[0] = 2;
					break;
				}

				case 3: {
					dwfraRecord.data[0] = 7;
					break;
				}

				case 6: {
					dwfraRecord.data[0] = 4;
					break;
				}

				case 7: {
					dwfraRecord.data[0] = 1;
					break;
				}

				case 8: {
					dwfraRecord.data[0] = 3;
					break;
				}

				}

				// Minor tick codes map to byte 1 the same way, and code 0 is handled here (giving
				// 3) although the major mapping has no case for it.
				switch (trendlineTick.minorTickMark) {
				case 0: {
					dwfraRecord.data[1] = 3;
					break;
				}

				case 1: {
					dwfraRecord.data[1] = 2;
					break;
				}

				case 3: {
					dwfraRecord.data[1] = 7;
					break;
				}

				case 6: {
					dwfraRecord.data[1] = 4;
					break;
				}

				case 9: {
					dwfraRecord.data[1] = 1;
					break;
				}

				}

				// Byte 24 starts at 145 (0x91). With autoLabels, bit 0x10 is cleared only when
				// there is text, giving 0x81; without autoLabels it becomes 0xD1 whatever the
				// text.
				if (valuesGroup.autoLabels) {
					if (!StringUtil.isEmpty(trendlineTick.getText())) {
						dwfraRecord.data[24] &= 0xEF;
					}
				} else {
					dwfraRecord.data[24] = (byte) 0xd1;
				}

				dwfraRecord.applyFormat(trendlineTick);
				// Stacked text stores 0xFF. Otherwise a rotation of zero or more is stored as is
				// and a negative one as 90 minus it, so -30 becomes 120.
				if (trendlineTick.stackedText) {
					dwfraRecord.data[30] = (byte) 0xff;
				} else {
					int labelRot = trendlineTick.rotation;
					if (labelRot >= 0) {
						dwfraRecord.data[30] = (byte) labelRot;
					} else {
						dwfraRecord.data[30] = (byte) (90 - labelRot);
					}
				}

				// Byte 28 starts at 48; a custom or non-auto layout ORs in 0x0A (0x0F & 0x0a),
				// giving 58.
				dwfraRecord.data[28] = (byte) 48;

				if (!(trendlineTick.isDefaultLayout() && trendlineTick.autoLayout)) {
					dwfraRecord.data[28] |= 0x0F & 0x0a;
				}

				dwfraRecord.data[29] = (byte) 0x10;

				// Label positions 1 and 2 replace the 0x10 default with 0x50 and 0x90.
				if (trendlineTick.labelPosition == 1) {
					dwfraRecord.data[29] = (byte) 0x50;
				} else if (trendlineTick.labelPosition == 2) {
					dwfraRecord.data[29] = (byte) 0x90;
				}
				dwfraBeginRecord.setRecord(dwfraRecord);
				dwfraBeginRecord.write(output);

				// Written before the position record, so everything up to the matching end call is
				// nested inside it.
				dwfraBeginRecord.begin();
				dwfraBeginRecord.write(output);

				int formatCode = layout.formatInfo.code;
				ShapeRecord5 sizeRecord = new ShapeRecord5(false);
				// Relative positions become thousandths of the plot area. The getScale factor and
				// the 4000 divisor cancel, so ratioX is 1000 times the offset over
				// plotAreaFrame.width: an offset of 500 on a 2000-wide plot gives 250, rounded by
				// adding 0.5 before truncation.
				if (trendlineTick.isRelativeX() || trendlineTick.isRelativeY()) {
					int width = trendlineTick.left - trendlineTick.originLeft;
					int height = trendlineTick.top - trendlineTick.originTop;
					ShapeGroup parentGroupValues = trendlineTick.parentGroup;
					float xChart = parentGroupValues.chart.dataProvider.getScale(true) * width / 4000f;
					float yChart = parentGroupValues.chart.dataProvider.getScale(false) * height / 4000f;
					float xPlot = parentGroupValues.chart.dataProvider.getScale(true) * parentGroupValues.chart.plotAreaFrame.width / 4000f;
					float yPlot = parentGroupValues.chart.dataProvider.getScale(false) * parentGroupValues.chart.plotAreaFrame.height / 4000f;

					double ratioX = (xChart * 1000) / xPlot;
					double ratioY = (yChart * 1000) / yPlot;

					System.arraycopy(DocUtils.intToBytes((int) (ratioX + 0.5)), 0, sizeRecord.data, 4, 4);
					System.arraycopy(DocUtils.intToBytes((int) (ratioY + 0.5)), 0, sizeRecord.data, 8, 4);
				} else {
					// Absolute positions are copied unchanged.
					System.arraycopy(DocUtils.intToBytes(trendlineTick.posX), 0, sizeRecord.data, 4, 4);
					System.arraycopy(DocUtils.intToBytes(trendlineTick.posY), 0, sizeRecord.data, 8, 4);

				}
				// The size goes into bytes 12-19 unchanged in either case.
				System.arraycopy(DocUtils.intToBytes(trendlineTick.sizeX), 0, sizeRecord.data, 12, 4);
				System.arraycopy(DocUtils.intToBytes(trendlineTick.sizeY), 0, sizeRecord.data, 16, 4);
				dwfraBeginRecord.setRecord(sizeRecord);
				dwfraBeginRecord.write(output);

				boolean frameOpen = false;
				CellStyle cellStyle = trendlineTick.getCellStyle();
				int frameStyle = trendlineTick.styleIndex;
				// A cell style's index overrides styleIndex; with no cell style and styleIndex -1,
				// no frame record is written.
				if (cellStyle != null || frameStyle != -1) {
					if (cellStyle != null) {
						frameStyle = cellStyle.index;
					}

					if (frameStyle != -1) {
						ShapeRecord4 frameObj = new ShapeRecord4(frameStyle, 0);
						dwfraBeginRecord.setRecord(frameObj);
						frameOpen = true;
					}
				}

				if (frameOpen) {
					dwfraBeginRecord.write(output);
				}

				TextLink textLink = trendlineTick.textLink;
				byte[] textData = null;
				if (textLink != null) {
					textData = textLink.data;
				}
				// setData runs even with null, so this write happens whether or not a text link
				// exists.
				dwfraBeginRecord.setData(textData);
				dwfraBeginRecord.write(output);

				String text = trendlineTick.getText();
				if (text != null && text.length() != 0) {
					text = trendlineTick.getText();
					StringRecord stringRecord = new StringRecord(text);
					dwfraBeginRecord.setRecord(stringRecord);
					dwfraBeginRecord.write(output);
				}

				// The fill-range and text-source section is skipped for noFormat labels, and when
				// the fill range is empty and the text source count is 1.
				if (!trendlineTick.noFormat) {
					boolean list = true;
					if (!trendlineTick.getFillRange().hasContent() && (trendlineTick.getTextSource().getCount() == 1)) {
						list = false;
					}
					if (list) {
						RecordData cdRecord;
						// Type byte 3 under auto layout and 2 otherwise, the same choice
						// writeFrameRecords and the legend code make.
						if (trendlineTick.autoLayout) {
							cdRecord = new RecordData((byte) 3);
						} else {
							cdRecord = new RecordData((byte) 2);
						}
						cdRecord.setFrame(trendlineTick);
						dwfraBeginRecord.setRecord(cdRecord);
						dwfraBeginRecord.write(output);

						dwfraBeginRecord.begin();
						dwfraBeginRecord.write(output);

						ObjectRecord fbiRecord = new ObjectRecord(context.getFormulaContext());
						fbiRecord.setRange(trendlineTick.getFillRange(), false);
						dwfraBeginRecord.setRecord(fbiRecord);
						dwfraBeginRecord.write(output);

						ColorStyle rawTextLink = trendlineTick.getTextSource();
						CellFormatEncoder format = new CellFormatEncoder(context.getFormulaContext());
						format.setSource(rawTextLink);
						dwfraBeginRecord.setRecord(format);
						dwfraBeginRecord.write(output);

						rawTextLink = trendlineTick.getTextSource();
						context.getFormulaContext();
						// A text record follows only for linked content whose type is not 1.
						if (rawTextLink != null && rawTextLink.isLinked() && rawTextLink.getContent().getType() != 1) {
							TextRecord txoRecord = new TextRecord(0);
							txoRecord.setContent(rawTextLink.getContent());
							dwfraBeginRecord.setRecord(txoRecord);
							dwfraBeginRecord.write(output);
						}
						// This end closes the inner begin at 585; the outer begin at 505 is closed
						// after the trailing DataRecord2.
						dwfraBeginRecord.end();
						dwfraBeginRecord.write(output);
					}

				}

				PrefixedRecord frutRecord = new DataRecord2(0, 0);
				frutRecord.data[0] = 12;
				System.arraycopy(DocUtils.intToBytes(0), 0, frutRecord.data, 2, 2);
				System.arraycopy(DocUtils.intToBytes(0), 0, frutRecord.data, 4, 2);
				dwfraBeginRecord.setRecord(frutRecord);
				dwfraBeginRecord.write(output);

				dwfraBeginRecord.end();
				dwfraBeginRecord.write(output);

				// Written straight to output after the sequence has been ended.
				PropertyBlock sxtbl1Record;
				sxtbl1Record = new PropertyBlock();
				sxtbl1Record.length = 12;
				sxtbl1Record.data = new byte[sxtbl1Record.length];
				sxtbl1Record.data[0] = 85;
				sxtbl1Record.data[1] = 8;
				sxtbl1Record.data[4] = 16;
				sxtbl1Record.write(output);

			}
		}

		// Runs after the scale and display-unit records, whereas writeSeries writes it right after
		// the property block.
		writeNumberFormat(valuesGroup);

		// Here the codec record is written only when hasFormat is set; writeSeries' default branch
		// always writes one.
		if (valuesGroup.hasFormat) {
			CodecState cdataRecord = new CodecState(1);
			cdataRecord.setGroup(valuesGroup);
			cdataRecord.writeTo(output);
		}

		writeAxisStyle(valuesGroup);
		writeDataLabels(valuesGroup);
		writeCategoryTitle(valuesGroup);
		writeValueTitle(valuesGroup);

		// Same 3-D link as in writeSeries, built from the value title instead.
		if (!treeChart && StringUtil2.is3D(axisID)) {
			if (chart.valueTitle != null) {
				ShapeContainer trend = chart.getValueTitle();
				(new RecordEncoder((byte) 3)).write(output);
				ObjectRecord objLinkRecord = new ObjectRecord(context.getFormulaContext());
				objLinkRecord.setRange(trend.range, false);
				objLinkRecord.write(output);
				writeLinkedSource(trend);
			}
		}

		// xy true makes writeCustomData open its block with 1 as the third value.
		writeCustomData(valuesGroup, true);

		// Closes a block opened by the display-unit code or by writeCustomData.
		if (blockOpen) {
			ShapeRecordWriter chtCtxtRecord = new ShapeRecordWriter(3);
			chtCtxtRecord.writeHeader(4, 0, 0, 0);
			chtCtxtRecord.writeTo(output);
			blockOpen = false;
		}

		output.writeInt(4148);
	}

	/**
	 * Writes a style reference record, preferring the CellStyle's index over colorStyleId; with
	 * neither a style nor an id other than -1 it writes nothing.
	 */
	public final void writeAxisIds(CellStyle style, int colorStyleId, int booleanStyleId, ArrayList list) {
		if (style == null && colorStyleId == -1) {
			return;
		}

		if (style != null) {
			colorStyleId = style.index;
		}

		if (list != null) {
			RecordEncoder table = new RecordEncoder(3);

			// encodeRuns gets booleanStyleId (writeAxisPosition passes the title length) and the
			// colour id. A result of -1 writes the colour id followed by the run table; any other
			// result is written as the id with no table.
			int index = table.encodeRuns(list, booleanStyleId, colorStyleId);

			if (index == -1) {
				ShapeRecord4 sxvsRecord = new ShapeRecord4(colorStyleId, 0);
				sxvsRecord.writeTo(output);
				table.write(output);
			} else {
				ShapeRecord4 sxvsRecord = new ShapeRecord4(index, 0);
				sxvsRecord.writeTo(output);
			}
		} else {
			ShapeRecord4 sxvsRecord = new ShapeRecord4(colorStyleId, 0);
			sxvsRecord.writeTo(output);
		}
	}

	/**
	 * Writes one chart-type group: a RowRecord, then inside 4147/4148 the type record, 3-D
	 * settings, display-unit marker, legend, error bars, series links and, for some types, a table
	 * section. Codes not handled throw SheetStateException after the RowRecord and 4147 have
	 * already been written.
	 */
	public final void writeChartType(ChartGroup chartGroup, boolean flag) {
		PrefixedRecord record;
		int chartType = chartGroup.typeCode;
		RowRecord bbRecord = new RowRecord(4, 0);
		bbRecord.setRow(chartGroup.getRowIndex());
		// An overlay group sets byte 16 of the row record.
		if (chartGroup.overlay) {
			bbRecord.data[16] = 1;
		}

		bbRecord.write(output);

		output.writeInt(4147);
		// Each branch either writes its record at once and leaves record null, or keeps it in
		// record to be written below.
		switch (chartType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			record = new SupBookRecord();
			// Within 0 to 5, codes 1 and 4 store 1, codes 2 and 5 store 3, and 0 and 3 keep the
			// constructed byte.
			if (chartType == 1) {
				record.data[0] = 1;
			} else if (chartType == 2) {
				record.data[0] = 3;
			} else if (chartType == 4) {
				record.data[0] = 1;
			} else if (chartType == 5) {
				record.data[0] = 3;
			}
			break;

		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20: {
			TextStyleRecord styleRecord = new TextStyleRecord(chartGroup.chartFlags, chartGroup.getAxisIndex());
			styleRecord.setType(chartType, chartGroup.stacked);
			record = styleRecord;
			break;
		}

		case 12:
		case 13:
			(new CodecState(chartGroup)).write(output);
			record = null;
			break;

		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56: {
			// These codes take the axis index from the first group in elementList rather than from
			// this group.
			TextStyleRecord styleRecord = new TextStyleRecord(chartGroup.chartFlags, chart.elementList.getAt(0).axisIndex);
			styleRecord.setType(chartType, chartGroup.stacked);
			record = styleRecord;
			break;
		}

		case 35:
		case 36:
			(new BiffRecord(0, chartGroup)).write(output);
			record = null;
			break;

		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			record = new BeginRecord(1);
			// 38 and 41 store 1, 39 and 42 store 3, and the other codes keep the constructed byte.
			switch (chartGroup.typeCode) {
			case 38:
			case 41:
				record.data[0] = 0x01;
				break;
			case 39:
			case 42:
				record.data[0] = 0x03;
				break;
			default:
				break;
			}
			break;

		case 44:
		case 47:
			(new BiffRecord(0, chartGroup)).write(output);
			record = null;
			break;

		case 45:
		case 48:
			record = new BiffRecord(0, chartGroup);
			break;

		case 46:
		case 49:
			DataRecord ttipRecord = new DataRecord(chartGroup);
			ttipRecord.writeTo(output);

			// The points record is written only for a non-empty points array.
			if ((chartGroup.points != null) && (chartGroup.points.length > 0)) {
				PointRecord txsRecord = new PointRecord(chartGroup);
				txsRecord.write(output);
			}
			record = null;
			break;

		case 57:
		case 58:
			(new BiffRecord(0x01, chartGroup)).write(output);
			record = null;
			break;

		case 59:
			ByteRecord dropbarRecord = new ByteRecord(chartGroup);
			dropbarRecord.writeTo(output);
			record = null;
			break;

		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
			(new CodecState(chartGroup)).write(output);
			record = null;
			break;

		case 69:
		case 70:
		case 71:
		case 72:
			record = new PacketHeader(1, 0);
			// Codes 70 and 72 clear byte 0 before the stacked bit is ORed in, so a stacked 70 ends
			// with exactly 0x02.
			if ((chartType == 70) || (chartType == 72)) {
				record.data[0] = (byte) 0x00;
			}
			if (chartGroup.stacked) {
				record.data[0] |= 0x02;
			}
			break;

		default:
			throw new SheetStateException(0, "Invalid chart type.");
		}

		// only the records kept for later are followed by the 3-D settings
		if (record != null) {
			record.write(output);
			writeChartInfo();
		}

		// Reads the chart's primary value axis, not anything on this group.
		if (chart.valueAxis.displayUnit != 0) {
			EmptyRecord iforRecord = new EmptyRecord(5);
			iforRecord.length = 10;
			iforRecord.data = new byte[10];
			iforRecord.data[8] = (byte) 0x0f;
			iforRecord.write(output);
		}
		// The legend needs both showLegend and the caller's flag; borderFill falls back to the
		// default frame when no legend is set.
		if (chart.showLegend && flag) {
			ObjectState borderFill = chart.legend;
			if (borderFill == null) {
				borderFill = chart.getDefaultFrame();
			}
			ShapeRecord4 lineFormat = new ShapeRecord4(1);
			if (borderFill != null) {
				LayerSettings mtrxRecord = chart.legend != null ? chart.legend : chart.getDefaultFrame();
				System.arraycopy(DocUtils.intToBytes(mtrxRecord.left), 0, lineFormat.data, 0, 4);
				System.arraycopy(DocUtils.intToBytes(mtrxRecord.top), 0, lineFormat.data, 4, 4);
				int xGap = mtrxRecord.width;
				// A zero width or height under auto layout takes 532 or 323; without auto layout
				// zero is written.
				if (xGap == 0) {
					if (mtrxRecord.autoLayout) {
						xGap = 532;
					}
				}
				System.arraycopy(DocUtils.intToBytes(xGap), 0, lineFormat.data, 8, 4);

				int yGap = mtrxRecord.height;
				if (yGap == 0) {
					if (mtrxRecord.autoLayout) {
						yGap = 323;
					}
				}
				System.arraycopy(DocUtils.intToBytes(yGap), 0, lineFormat.data, 12, 4);

				// A custom layout sets byte 18 to 0x02, or 0x06 with autoSize, then ORs 0x08 for
				// autoPosition; the byte 16 value set here is overwritten below.
				if (!mtrxRecord.isDefaultLayout()) {
					lineFormat.data[18] = (byte) 0x02;
					lineFormat.data[16] = (byte) 0x07;
					if (mtrxRecord.autoSize) {
						lineFormat.data[18] = (byte) 0x06;
					}

					if (mtrxRecord.autoPosition) {
						lineFormat.data[18] |= 0x08;
					}
				}
				if (mtrxRecord.autoTextColor) {
					lineFormat.data[18] |= 0x10;
				}

			}
			// Byte 16 always ends as the default frame's shape type; types 0 and 2 also clear bit
			// 0x10 of byte 18, undoing the autoTextColor bit.
			byte type = (byte) chart.getDefaultFrame().shapeType;
			lineFormat.data[16] = type;
			if (type == 0 || type == 2) {
				lineFormat.data[18] &= 0xef;
			}
			lineFormat.writeTo(output);

			output.writeInt(4147);

			int[] offsets;
			LayerSettings legendLayout = chart.legend != null ? chart.legend : chart.getDefaultFrame();
			// offsets stays null only for a default auto layout; otherwise a free-position record
			// is written and offsets later feeds the text-data key.
			if (legendLayout.isDefaultLayout() && (legendLayout.autoLayout)) {
				offsets = null;
			} else {
				ShapeRecord5 freeRecord = new ShapeRecord5(true);
				LayerSettings mtrx2Record = chart.getDefaultFrame();
				offsets = new int[2];
				System.arraycopy(DocUtils.intToBytes(mtrx2Record.left), 0, freeRecord.data, 4, 4);
				System.arraycopy(DocUtils.intToBytes(mtrx2Record.top), 0, freeRecord.data, 8, 4);

				// Offsets are the provider size scaled by width/4000, minus the stored offset:
				// width 2000 gives scale 0.5, so a provider width of 600 with offsetX 20 gives
				// 280. Under autoLayout both stay 0.
				if (!mtrx2Record.autoLayout) {
					float scale = mtrx2Record.width / 4000f;
					offsets[0] = (int) (mtrx2Record.owner.dataProvider.getWidth() * scale - mtrx2Record.offsetX);

					double scaleY = mtrx2Record.height / 4000f;
					offsets[1] = (int) (mtrx2Record.owner.dataProvider.getHeight() * scaleY - mtrx2Record.offsetY);
					// snap to the stored position when the computed one is only slightly off
					if (mtrx2Record.snapX != 0 && Math.abs(mtrx2Record.snapX - offsets[0]) < 5) {
						offsets[0] = mtrx2Record.snapX;
					}
					// The vertical tolerance is 2 against 5 horizontally, so a computed 280 snaps
					// to a stored 283 for x but would not for y.
					if (mtrx2Record.snapY != 0 && Math.abs(mtrx2Record.snapY - offsets[1]) < 2) {
						offsets[1] = mtrx2Record.snapY;
					}
					System.arraycopy(DocUtils.intToBytes(offsets[0]), 0, freeRecord.data, 12, 4);
					System.arraycopy(DocUtils.intToBytes(offsets[1]), 0, freeRecord.data, 16, 4);

					freeRecord.data[2] = (byte) 0x01;
				}

				freeRecord.writeTo(output);
			}

			ShapeRecord4 sxaxisRecord = new ShapeRecord4(4);
			ObjectState obj = chart.getDefaultFrame();
			// An anchor supplies four edges; without one, left, top, width and height fill the
			// same slots.
			Rect2 anchor = obj.anchor;
			if (anchor != null) {
				System.arraycopy(DocUtils.intToBytes(anchor.left), 0, sxaxisRecord.data, 8, 4);
				System.arraycopy(DocUtils.intToBytes(anchor.top), 0, sxaxisRecord.data, 12, 4);
				System.arraycopy(DocUtils.intToBytes(anchor.right), 0, sxaxisRecord.data, 16, 4);
				System.arraycopy(DocUtils.intToBytes(anchor.bottom), 0, sxaxisRecord.data, 20, 4);
			} else {
				System.arraycopy(DocUtils.intToBytes(obj.left), 0, sxaxisRecord.data, 8, 4);
				System.arraycopy(DocUtils.intToBytes(obj.top), 0, sxaxisRecord.data, 12, 4);
				System.arraycopy(DocUtils.intToBytes(obj.width), 0, sxaxisRecord.data, 16, 4);
				System.arraycopy(DocUtils.intToBytes(obj.height), 0, sxaxisRecord.data, 20, 4);
			}
			sxaxisRecord.applyFormat(obj);

			// Read back after applyFormat fills the record. Entry 4 keeps the top two bits of byte
			// 29 shifted right by 4, so 0xC0 gives 12.
			int[] styleInfo = new int[5];
			if (sxaxisRecord.data[2] == 1) {
				styleInfo[0] = 525;
			} else {
				styleInfo[0] = 269;
			}
			styleInfo[1] = sxaxisRecord.data[30] & 0xff;
			styleInfo[2] = sxaxisRecord.data[0] & 0xff;
			styleInfo[3] = sxaxisRecord.data[1] & 0xff;
			styleInfo[4] = (byte) (((sxaxisRecord.data[29] & 0xff) & 0xC0) >> 4) & 0xFF;
			sxaxisRecord.writeTo(output);

			output.writeInt(4147);
			ShapeRecord5 xav1SourceRecord = new ShapeRecord5(false);
			xav1SourceRecord.writeTo(output);

			CellStyle xf = chart.getDefaultFrame().getCellStyle();

			int xAxisCount = 0;

			// Passes 0 as booleanStyleId and no run list, so only a single style record can be
			// written.
			this.writeAxisIds(xf, chart.getDefaultFrame().styleIndex, xAxisCount, null);
			ShapeRecord5 yav1AgnostbtsRecord = new ShapeRecord5(3);
			yav1AgnostbtsRecord.reset();
			yav1AgnostbtsRecord.writeTo(output);

			output.writeInt(4148);

			// These flags record which tagged records were opened, so the writeHeader(9, ...) and
			// writeHeader(5, ...) closers follow the legend's 4148.
			boolean cdrExits = false;
			boolean frdRecordExists = false;

			// Matches writeFrameRecords, but also opens records 5 and 9 around the frame data; 7
			// is closed right after the data while 9 and 5 stay open.
			if (!borderFill.noFormat) {
				RecordData cdRecord;
				if (borderFill.autoLayout) {
					cdRecord = new RecordData((byte) 3);
				} else {
					cdRecord = new RecordData((byte) 2);
				}
				cdRecord.setFrame(borderFill);
				cdRecord.write(output);
				output.writeInt(4147);

				ObjectRecord fbiRecord = new ObjectRecord(context.getFormulaContext());

				fbiRecord.setRange(borderFill.getFillRange(), false);
				fbiRecord.write(output);

				ColorStyle rawtextLink = borderFill.getTextSource();
				this.writeLinkedSource(rawtextLink);

				if (borderFill.frameData != null) {
					// The header goes out here only if no earlier call has written it.
					if (!headerWritten) {
						ShapeRecord5 shape5Record = new ShapeRecord5(5);
						shape5Record.setValues(0, 0, 0, 0);
						shape5Record.writeTo(output);
						headerWritten = true;
					}

					ShapeRecord5 shape5Record = new ShapeRecord5(5);
					shape5Record.setValues(5, 0, 0, 0);
					shape5Record.writeTo(output);

					shape5Record = new ShapeRecord5(5);
					shape5Record.setValues(9, 1, 0, 0);
					shape5Record.writeTo(output);

					shape5Record = new ShapeRecord5(5);
					shape5Record.setValues(7, 0, 0, 0);
					shape5Record.writeTo(output);
					cdrExits = true;

					DataRecord2 frdRecord = new DataRecord2(2, 0);
					frdRecord.setData(borderFill.frameData);
					frdRecord.writeTo(output);

					ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
					endRecord.writeHeader(7, 0, 0, 0);
					endRecord.writeTo(output);

					frdRecordExists = true;
				}

				output.writeInt(4148);
			}

			boolean axVer = false;

			ObjectState obj2 = this.chart.getDefaultFrame();
			// Raw text, style or extra data open the same 5 and 9 records when the frame section
			// did not already.
			if (obj2.textData != null || obj2.styleData != null || obj2.extraData != null) {
				axVer = true;
			}

			if (axVer) {
				if (!headerWritten) {
					ShapeRecord5 shape5Record = new ShapeRecord5(5);
					shape5Record.setValues(0, 0, 0, 0);
					shape5Record.writeTo(output);
					headerWritten = true;
				}

				if (!frdRecordExists && !cdrExits) {
					ShapeRecord5 shape5Record = new ShapeRecord5(5);
					shape5Record.setValues(5, 0, 0, 0);
					shape5Record.writeTo(output);

					shape5Record = new ShapeRecord5(5);
					shape5Record.setValues(9, 1, 0, 0);
					shape5Record.writeTo(output);

					frdRecordExists = true;
					cdrExits = true;
				}

				if (obj2.textData != null) {
					// The key XORs left, top, the converted offsets and one bit per true flag, so
					// two true flags cancel: left 10 and top 3 with no offsets, autoSize and
					// autoPosition true and autoLayout false give 10^3^1^1 = 9.
					int fmlaTxt = obj2.left ^ obj2.top;
					int xStart;
					int yStart;
					if (offsets != null) {
						// Offsets are scaled from 72 per inch to the TimeSource DPI and rounded:
						// 280 at 96 DPI gives 373.33 + 0.5, truncated to 373.
						xStart = (int) (offsets[0] * (int) TimeSource.getDpi() / 72.0f + 0.5);
						yStart = (int) (offsets[1] * (int) TimeSource.getDpi() / 72.0f + 0.5);
					} else {
						xStart = 0;
						yStart = 0;
					}
					// The key is written into bytes 12-15 of the frame's own textData array, so
					// the stored array changes.
					System.arraycopy(DocUtils.intToBytes(fmlaTxt ^ xStart ^ yStart ^ ((obj2.autoSize) ? 0x01 : 0) ^ ((obj2.autoPosition) ? 0x01 : 0) ^ ((obj2.autoLayout) ? 0x01 : 0)), 0, obj2.textData, 12, 4);
					byte[] pnmlLinkData = obj2.textData;
					int length = pnmlLinkData.length;
					// Each raw array is prefixed with two fixed bytes and a two-byte length from
					// intToBytes, then written as one block.
					byte[] linkData = new byte[length + 4];
					linkData[0] = (byte) 0x9D;
					linkData[1] = (byte) 0x08;
					System.arraycopy(DocUtils.intToBytes(length), 0, linkData, 2, 2);
					System.arraycopy(obj2.textData, 0, linkData, 4, length);
					output.writeAll(linkData);
				}

				// Style data is written only when a cell style exists as well.
				if (obj2.styleData != null && xf != null) {
					BufferWriter writer = new BufferWriter();
					writer.write(SheetState.create(xf, styleInfo[0], styleInfo[1], styleInfo[2], styleInfo[3], styleInfo[4]));
					byte[] splmRecordData = obj2.styleData;
					int length = splmRecordData.length;
					byte[] linkData = new byte[length + 4];
					linkData[0] = (byte) 0xA5;
					linkData[1] = (byte) 0x08;
					System.arraycopy(DocUtils.intToBytes(length), 0, linkData, 2, 2);
					System.arraycopy(obj2.styleData, 0, linkData, 4, length);
					output.writeAll(linkData);
				}

				if (obj2.extraData != null) {
					byte[] sxdiRecordData = obj2.extraData;
					int length = sxdiRecordData.length;
					byte[] linkData = new byte[length + 4];
					linkData[0] = (byte) 0x9E;
					linkData[1] = (byte) 0x08;
					System.arraycopy(DocUtils.intToBytes(length), 0, linkData, 2, 2);
					System.arraycopy(obj2.extraData, 0, linkData, 4, length);
					output.writeAll(linkData);
				}
			}

			// Closers follow in reverse order of opening: 9 before the legend's 4148 and 5 after
			// it.
			if (frdRecordExists) {
				ShapeRecordWriter yaxis1Record = new ShapeRecordWriter(3);
				yaxis1Record.writeHeader(9, 0, 0, 0);
				yaxis1Record.writeTo(output);
			}

			output.writeInt(4148);

			if (cdrExits) {
				ShapeRecordWriter sxtbl1Record = new ShapeRecordWriter(3);
				sxtbl1Record.writeHeader(5, 0, 0, 0);
				sxtbl1Record.writeTo(output);
			}
		}

		// Error bars write two sections, X then Y, each with its own type record and 4147/4148
		// pair; a side with no holder still writes an empty link and format.
		if (chartGroup.hasErrorBars()) {
			SupBookRecord dlfmtRecord = new SupBookRecord(chartGroup.getAxisIndex());
			dlfmtRecord.writeTo(output);

			output.writeInt(4147);

			ProcessorHolder errbarXValue = chartGroup.errorX;
			ObjectRecord objLinkRecord = new ObjectRecord(context.getFormulaContext());
			// X needs both a holder and values to get a range; the Y side below checks only the
			// holder.
			if (errbarXValue != null && errbarXValue.values != null) {
				objLinkRecord.setRange(errbarXValue.getRange(), false);
			}
			objLinkRecord.write(output);

			{
				CellFormatEncoder format = new CellFormatEncoder(context.getFormulaContext());
				if (errbarXValue != null) {
					ColorStyle rawtextLink = errbarXValue.getSource();
					format.setSource(rawtextLink);
				}

				format.writeTo(output);
				if (errbarXValue != null) {
					ColorStyle rawtextLink = errbarXValue.getSource();
					writeLabels(rawtextLink, format.fallback);
				}
			}

			output.writeInt(4148);

			dlfmtRecord = new SupBookRecord(chartGroup.getAxisIndex());
			dlfmtRecord.writeTo(output);

			output.writeInt(4147);

			ProcessorHolder errbarYValue = chartGroup.errorY;
			objLinkRecord = new ObjectRecord(context.getFormulaContext());
			if (errbarYValue != null) {
				objLinkRecord.setRange(errbarYValue.getRange(), false);
			}
			objLinkRecord.write(output);
			{
				CellFormatEncoder format = new CellFormatEncoder(context.getFormulaContext());
				if (errbarYValue != null) {
					ColorStyle rawtextLink = errbarYValue.getSource();
					format.setSource(rawtextLink);
				}

				format.writeTo(output);
				if (errbarYValue != null) {
					ColorStyle rawtextLink = errbarYValue.getSource();
					writeLabels(rawtextLink, format.fallback);
				}
			}

			output.writeInt(4148);
		}

		// Series links use type bytes 3 for X (only for types StringUtil2.supportsXValues
		// accepts), 2 for Y, 0 for tree and 1 for second Y, in that order.
		if (chartGroup.hasXValues && StringUtil2.supportsXValues(chartType)) {
			writeSeriesLink((byte) 3, chartGroup.getXValues());
		}

		if (chartGroup.hasYValues()) {
			writeSeriesLink((byte) 2, chartGroup.getYValues());
		}

		if (chartGroup.hasTreeValues()) {
			writeSeriesLink((byte) 0, chartGroup.getTreeValues());
		}

		if (chartGroup.hasSecondYValues()) {
			writeSeriesLink((byte) 1, chartGroup.getSecondYValues());
		}

		// Only the listed types continue to the table section; all others close the 4147 opened
		// after the RowRecord and return.
		switch (chartType) {
		case 13:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 36:
		case 37:
		case 38:
		case 39:
		case 47:
		case 48:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 60:
		case 61:
		case 62:
		case 64:
			break;
		default:
			output.writeInt(4148);
			return;
		}
		TableHeader shtprpsRecord = new TableHeader(3);
		shtprpsRecord.setChartType(chartGroup.typeCode);
		shtprpsRecord.writeTo(output);

		output.writeInt(4147);
		int chartId = chartGroup.typeCode;
		BitRecord serfmtRecord = new BitRecord(3);
		serfmtRecord.setChartType(chartId);
		serfmtRecord.write(output);

		// Each load call runs before its field is tested and again before the field is used.
		NodeState group = chartGroup.nodeState;
		if (group != null) {
			group.loadRange();
			if (group.range != null) {
				ObjectRecord fbiRecord = new ObjectRecord(context.getFormulaContext());
				group.loadRange();
				fbiRecord.setRange(group.range, false);
				fbiRecord.write(output);
			}
			group.loadSource();
			if (group.source != null) {
				CellFormatEncoder format = new CellFormatEncoder(context.getFormulaContext());
				group.loadSource();
				format.setSource(group.source);
				format.writeTo(output);
			}
			if (group.getFormat() != null) {
				PrefixedRecord chartFormat = new ConstantRecord(0);
				System.arraycopy(DocUtils.intToBytes(group.getFormat().index), 0, chartFormat.data, 0, 2);
				chartFormat.write(output);
			}

			boolean showcatLablesChecked = group.showCategory;
			// Written when either category or value display is on; the middle flag is always false
			// here.
			if (showcatLablesChecked || group.showValue) {
				CheckRecord sertocatRecord = new CheckRecord(showcatLablesChecked, false, group.showValue);
				sertocatRecord.write(output);
			}
			group.loadText();
			if (group.text != null) {
				TextboxRecord txoRecord = new TextboxRecord(context.getFormulaContext());
				group.loadText();
				txoRecord.setText(group.text, 0);
				txoRecord.write(output);
			}
		}
		// The first 4148 closes the table section and the second closes the one opened after the
		// RowRecord.
		output.writeInt(4148);

		output.writeInt(4148);
	}

	/**
	 * Writes a frame: RecordData (type 3 under auto layout, 2 otherwise), then inside 4147/4148
	 * the fill range, linked text source and optional frame data. Returns true when frame data was
	 * written; with animator set, that path also leaves a setValues(2, 4, ...) record open, which
	 * writeAxisPosition closes with writeHeader(2, ...).
	 */
	public final boolean writeFrameRecords(ObjectState shapeData, boolean animator) {
		RecordData cdRecord;
		if (shapeData.autoLayout) {
			cdRecord = new RecordData((byte) 3);
		} else {
			cdRecord = new RecordData((byte) 2);
		}
		cdRecord.setFrame(shapeData);
		cdRecord.write(output);
		output.writeInt(4147);

		ObjectRecord fbiRecord = new ObjectRecord(context.getFormulaContext());
		// animator is also passed as the second setRange argument.
		fbiRecord.setRange(shapeData.getFillRange(), animator);
		fbiRecord.write(output);

		ColorStyle rawtextLink = shapeData.getTextSource();
		this.writeLinkedSource(rawtextLink);

		boolean writeTagsStreamOpen = false;
		if (shapeData.frameData != null) {
			if (animator) {
				ShapeRecord5 shape5Record = new ShapeRecord5(5);
				shape5Record.setValues(2, 4, 0, 0);
				shape5Record.writeTo(output);
			}

			// Record 7 is opened and closed around the data here, so only record 2 can remain open
			// after this call.
			ShapeRecord5 shape5Record = new ShapeRecord5(5);
			shape5Record.setValues(7, 1, 0, 0);
			shape5Record.writeTo(output);

			DataRecord2 frdRecord = new DataRecord2(2, 0);
			frdRecord.setData(shapeData.frameData);
			frdRecord.writeTo(output);

			ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
			endRecord.writeHeader(7, 0, 0, 0);
			endRecord.writeTo(output);
			writeTagsStreamOpen = true;
		}
		output.writeInt(4148);
		return writeTagsStreamOpen;
	}

	/**
	 * Writes a group's custom arrays and tag data inside the optional block, first opening the
	 * header and block when needed; with neither it writes nothing. It never closes the block;
	 * writeSeries and writeSeriesValues do that.
	 */
	public final void writeCustomData(ShapeGroup categoryRange, boolean xy) {
		ArrayList useCustomLinkData = categoryRange.customData;
		boolean custom = false;
		if (useCustomLinkData != null && useCustomLinkData.size() > 0) {
			custom = true;
		}

		if (custom || (categoryRange.tagData != null)) {

			if (!headerWritten) {
				ShapeRecord5 chtCtxtRecord = new ShapeRecord5(5);
				chtCtxtRecord.setValues(0, 0, 0, 0);
				chtCtxtRecord.writeTo(output);
				headerWritten = true;
			}

			if (!blockOpen) {
				ShapeRecord5 chtCtxtRecord = new ShapeRecord5(5);
				// xy sets the third value to 1; writeSeriesValues passes true and writeSeries
				// false.
				chtCtxtRecord.setValues(4, 0, xy ? 0x01 : 0, 0);
				chtCtxtRecord.writeTo(output);
				blockOpen = true;
			}

			ArrayList customLinkData = categoryRange.customData;
			if (customLinkData != null && customLinkData.size() > 0) {
				for (int i = 0; i < categoryRange.customData.size(); i++) {
					DataRecord2 data3Record = new DataRecord2(2, 0);
					data3Record.setData((byte[]) categoryRange.customData.get(i));
					data3Record.writeTo(output);
				}
			}
			if (categoryRange.tagData != null) {
				PrefixedRecord data3Record = new ShapeRecordWriter(5);
				byte[] internalTagsData = categoryRange.tagData;
				// The record length is the tag array's length cast to short, and the whole array
				// is copied in.
				data3Record.data = new byte[data3Record.length = (short) internalTagsData.length];
				System.arraycopy(internalTagsData, 0, data3Record.data, 0, internalTagsData.length);
				data3Record.write(output);
			}
		}
	}

	/**
	 * Writes the plot-area record: two shorts, the type, then left, top, width and height as ints.
	 * When width plus height is 0 it first clears the plot frame's auto flags and, if a pending
	 * record was saved, seeks back to patch it, then returns to the current position.
	 */
	public final void writeAxisHeader(int type) {

		output.writeShortValue(4161);
		output.writeShortValue(18);

		output.writeShort(((short) type));
		if (chart.plotAreaFrame.plotWidth + chart.plotAreaFrame.plotHeight == 0) {
			chart.plotAreaFrame.autoSize = false;
			chart.plotAreaFrame.autoPosition = false;
			chart.plotAreaFrame.setInnerLayout(false);
			ObjectState plotObject = chart.plotAreaFrame;
			plotObject.noFormat = false;
			plotObject.setAutoFormat(false);
			// pendingRecord is cleared after patching, so a later call does not seek back again.
			if (chart.pendingRecord != null) {
				long pos = output.getPosition();
				output.seek(chart.pendingRecord.position);

				chart.pendingRecord.data = new byte[4];

				// Low byte of chart.flags, plus 0x18 for a custom or non-auto layout and 0x01 for
				// more than one group: 0x04 with both gives 0x1D, which is stored back into
				// chart.flags.
				int second = chart.flags & 0xff;
				if (!chart.plotAreaFrame.isDefaultLayout() || !chart.plotAreaFrame.autoLayout) {
					second |= 0x08 | 0x10;
				}

				if (chart.elementList.getCount() > 1) {
					second |= 0x01;
				}

				System.arraycopy(DocUtils.intToBytes(second), 0, chart.pendingRecord.data, 0, 2);
				chart.flags = (byte) second;

				// flagMode 1 and 2 store 1 and 2 in byte 2; other modes leave it 0.
				switch (chart.flagMode) {
				case 1:
					chart.pendingRecord.data[2] = (byte) 0x01;
					break;
				case 2:
					chart.pendingRecord.data[2] = (byte) 0x02;
					break;
				default:
					break;
				}

				chart.pendingRecord.write(output);
				// Restores the write position so the coordinates below follow the header fields.
				output.seek(pos);
				chart.pendingRecord = null;
			}

		}
		output.writeInt(chart.plotAreaFrame.plotLeft);
		output.writeInt(chart.plotAreaFrame.plotTop);
		output.writeInt(chart.plotAreaFrame.plotWidth);
		output.writeInt(chart.plotAreaFrame.plotHeight);
		return;
	}

	/**
	 * Writes an axis title section. It returns early when there is no title, or when the text is
	 * empty and alwaysWrite is off. The section holds text format, optional position, style
	 * references, the text, an optional frame, the axis-type record and raw text, style and extra
	 * data, with a setValues(2, 4, ...) record opened and closed around them when needed.
	 */
	public final void writeAxisPosition(ShapeGroup xGroup) {
		final ParagraphHandler title = xGroup.title;

		if (title == null) {
			return;
		}

		String titleText = title.getText();
		boolean writeTitle = !StringUtil.isEmpty(titleText);

		if (!writeTitle && !title.alwaysWrite) {
			return;
		}

		ShapeRecord4 shapeData = new ShapeRecord4(4);
		// The attributes array filled by applyTextFormat later feeds SheetState.create.
		int[] attributes = shapeData.applyTextFormat(title);
		shapeData.writeTo(output);

		output.writeInt(4147);

		// A position record is written for any nonzero posX or posY, or for nonzero left or top
		// when the title is relative on either axis and has a parent group.
		if ((title.posX != 0) || (title.posY != 0) || (((title.left != 0) || (title.top != 0)) && (title.isRelativeX() || title.isRelativeY()) && title.parentGroup != null)) {
			ShapeRecord5 sizeRecord = new ShapeRecord5(false);
			int formatCode = layout.formatInfo.code;
			sizeRecord.setPosition(title);
			sizeRecord.writeTo(output);
		}

		final CellStyle xStyle = title.getCellStyle();
		final int annotIndex = title.styleIndex;
		int titleLength = 0;
		if (writeTitle) {
			titleLength = title.getText().length();
		}

		// The title length is passed as booleanStyleId, and it is 0 for an empty title.
		writeAxisIds(xStyle, annotIndex, titleLength, title.runs);

		ShapeRecord5 chtCtxtRecord = new ShapeRecord5(3);
		chtCtxtRecord.reset();
		chtCtxtRecord.writeTo(output);

		if (writeTitle) {
			StringRecord stringRecord = new StringRecord(title.getText());
			stringRecord.write(output);
		}

		boolean list = true;

		// The same skip test as for the display-unit label in writeSeriesValues.
		if (!title.getFillRange().hasContent() && (title.getTextSource().getCount() == 1)) {
			list = false;
		}

		boolean writeTagsStreamOpen = false;
		if (list) {
			writeTagsStreamOpen = writeFrameRecords(title, true);
		}

		boolean hasTextData = title.textData != null;
		// frdMode is set when text data, style data or an open frame stream exists, and it decides
		// whether the closing writeHeader(2, ...) record is written.
		boolean frdMode = false;
		if (hasTextData) {
			frdMode = true;
		} else if (title.styleData != null) {
			frdMode = true;
		} else if (writeTagsStreamOpen) {
			frdMode = true;
		}

		PrefixedRecord frdRecord;
		frdRecord = new DataRecord2(0, 0);
		int axisType = xGroup.axisType;
		// Axis types 0, 1 and 2 map to 3, 2 and 7; other types leave byte 0 as constructed.
		if (axisType == 0) {
			frdRecord.data[0] = (byte) 0x03;
		} else if (axisType == 1) {
			frdRecord.data[0] = (byte) 0x02;
		} else if (axisType == 2) {
			frdRecord.data[0] = (byte) 0x07;
		}

		frdRecord.write(output);

		// Opens record 2 only when writeFrameRecords has not already done so, so exactly one is
		// open for the closer below.
		if (frdMode && !writeTagsStreamOpen) {
			ShapeRecord5 shape5Record = new ShapeRecord5(5);
			shape5Record.setValues(2, 4, 0, 0);
			shape5Record.writeTo(output);
		}

		if (hasTextData) {
			// The key is 0 for a default layout, otherwise posX ^ posY ^ 1; posX 5 and posY 3 give
			// 7.
			System.arraycopy(DocUtils.intToBytes(!title.isDefaultLayout() ? title.posX ^ title.posY ^ 1 : 0), 0, title.textData, 12, 4);
			byte[] pnmlLinkData = title.textData;
			int length = pnmlLinkData.length;
			byte[] linkData = new byte[length + 4];
			linkData[0] = (byte) 0x9D;
			linkData[1] = (byte) 0x08;
			System.arraycopy(DocUtils.intToBytes(length), 0, linkData, 2, 2);
			System.arraycopy(title.textData, 0, linkData, 4, length);
			output.writeAll(linkData);
		}

		CellStyle xf = title.getCellStyle();

		if (title.styleData != null && xf != null) {
			BufferWriter writer = new BufferWriter();
			writer.write(SheetState.create(xf, attributes[0], attributes[1], attributes[2], attributes[3], attributes[4]));
			byte[] splmRecordData = title.styleData;
			int length = splmRecordData.length;
			byte[] linkData = new byte[length + 4];
			linkData[0] = (byte) 0xA5;
			linkData[1] = (byte) 0x08;
			System.arraycopy(DocUtils.intToBytes(length), 0, linkData, 2, 2);
			System.arraycopy(title.styleData, 0, linkData, 4, length);
			output.writeAll(linkData);
		}

		if (title.extraData != null) {
			byte[] sxdiRecordData = title.extraData;
			int length = sxdiRecordData.length;
			byte[] linkData = new byte[length + 4];
			linkData[0] = (byte) 0x9E;
			linkData[1] = (byte) 0x08;
			System.arraycopy(DocUtils.intToBytes(length), 0, linkData, 2, 2);
			System.arraycopy(title.extraData, 0, linkData, 4, length);
			output.writeAll(linkData);
		}

		if (frdMode) {
			ShapeRecordWriter shape5Record = new ShapeRecordWriter(3);
			shape5Record.writeHeader(2, 0, 0, 0);
			shape5Record.writeTo(output);
		}

		output.writeInt(4148);
	}

	/**
	 * Writes a type-1 link and the title range only when a category title exists and its range has
	 * content.
	 */
	public final void writeCategoryTitle(ShapeGroup categoryRange) {
		if (categoryRange == null) {
			return;
		}

		if (categoryRange.categoryTitle != null && categoryRange.getCategoryTitleRange().hasContent()) {
			(new RecordEncoder((byte) 1)).write(output);
			ObjectRecord objLinkRecord = new ObjectRecord(context.getFormulaContext());
			objLinkRecord.setRange(categoryRange.getCategoryTitleRange(), false);
			objLinkRecord.write(output);
		}
	}

	/**
	 * Decides whether the chart uses a secondary axis, moving series 0 into a secondary group when
	 * the secondary value axis is enabled. It returns false for one series or fewer, true at once
	 * if any group is already secondary, and false when the secondary value axis is disabled. It
	 * throws SheetStateException for a 3-D type or for types that cannot combine.
	 */
	public final boolean assignSecondaryAxis() {
		if (this.chart.seriesList.getCount() <= 1) {
			return false;
		}

		Iterator iterator = this.chart.elementList.iterator();
		boolean hasSecondaryGroup = false;
		while (iterator.hasNext()) {
			if (((ChartGroup) iterator.next()).secondary) {
				hasSecondaryGroup = true;
				break;
			}
		}
		if (hasSecondaryGroup) {
			return true;
		}

		// Only the first series is considered for moving.
		if (chart.secondaryValueAxis.enabled) {
			ChartSeries series = chart.seriesList.getSeries(0);
			ChartGroup seriesGroup = series.currentType;
			if (!seriesGroup.secondary) {
				if (StringUtil2.is3D(seriesGroup.typeCode)) {
					throw new SheetStateException(0,
							"If the chart type is 3-D chart type, you could not plot the series to the second axis ");
				}
				SeriesList owner = series.owner;
				Chart ownerChart = (Chart) owner.owner;
				if (!series.currentType.secondary) {
					Iterator seriesIterator = owner.iterator();
					int primaryCount = 0;
					while (seriesIterator.hasNext()) {
						if (!((ChartSeries) seriesIterator.next()).currentType.secondary) {
							primaryCount++;
						}
					}
					// With at most one primary series there is nothing to split; if no series is
					// secondary either, the chart is left unchanged and true is returned.
					if (primaryCount <= 1) {
						Iterator secondaryIterator = series.owner.iterator();
						int secondaryCount = 0;
						while (secondaryIterator.hasNext()) {
							if (((ChartSeries) secondaryIterator.next()).currentType.secondary) {
								secondaryCount++;
							}
						}
						if (secondaryCount == 0) {
							return true;
						}
						// Otherwise series 0 joins the secondary group and its old group is
						// removed. That group stops being secondary, and the secondary axis
						// settings are copied onto the primary axes before the secondary axes are
						// disabled.
						ChartGroup secondaryGroup = ownerChart.elementList.findGroup(true);
						if (!StringUtil2.areCombinable(secondaryGroup.typeCode, series.currentType.typeCode)) {
							throw new SheetStateException(0, "Some chart types could not be combined with other chart types");
						}
						ListModel groups = ownerChart.elementList;
						ChartGroup oldGroup = series.currentType;
						groups.items.remove(oldGroup);
						if (secondaryGroup.secondary) {
							secondaryGroup.setSecondary(false);
						}
						series.currentType = secondaryGroup;
						SheetMapper copySettings = new SheetMapper(0);
						ownerChart.categoryAxis.copyFrom(ownerChart.secondaryCategoryAxis, copySettings);
						ownerChart.valueAxis.copyFrom(ownerChart.secondaryValueAxis, copySettings);
						ownerChart.secondaryCategoryAxis.enabled = false;
						ownerChart.secondaryValueAxis.enabled = false;
						return true;
					}
				}
				// A group holding only this series is removed before the series moves.
				if (series.currentType.getSeriesCount() == 1) {
					ListModel groups = ownerChart.elementList;
					ChartGroup oldGroup = series.currentType;
					groups.items.remove(oldGroup);
				}
				ChartGroup secondaryGroup = ownerChart.elementList.findGroup(true);
				if (secondaryGroup != null) {
					if (!StringUtil2.areCombinable(secondaryGroup.typeCode, series.currentType.typeCode)) {
						throw new SheetStateException(0, "Some chart types could not be combined with other chart types");
					}
					// The first secondary group of the same type, or of the same family after
					// taking the series' type, receives the series; groups of other families are
					// skipped.
					for (ChartGroup candidate : (Iterable<ChartGroup>) ownerChart.elementList) {
						if (!candidate.secondary) {
							continue;
						}
						int candidateType = candidate.typeCode;
						int seriesType = series.currentType.typeCode;
						if (candidateType != seriesType) {
							if (!StringUtil2.isSameFamily(candidateType, seriesType)) {
								continue;
							}
							candidate.setType(series.currentType.typeCode);
						}
						series.currentType = candidate;
						return true;
					}
					// No suitable secondary group was found, so a copy of the series' group is
					// made secondary and added.
					ChartGroup newGroup = new ChartGroup(ownerChart.elementList);
					newGroup.copyFrom(series.currentType, null);
					newGroup.setSecondary(true);
					series.currentType = newGroup;
					ownerChart.elementList.addGroup(newGroup);
					return true;
				}
				// No secondary group exists at all. After the copy is added, the secondary
				// category crossMode becomes 1 when neither category axis is reversed and the
				// secondary value crossMode is 0.
				ChartGroup newGroup = new ChartGroup(ownerChart.elementList);
				newGroup.copyFrom(series.currentType, null);
				newGroup.setSecondary(true);
				series.currentType = newGroup;
				ownerChart.elementList.addGroup(newGroup);
				if (!ownerChart.categoryAxis.reversed) {
					ShapeGroup secondaryAxis = ownerChart.secondaryCategoryAxis;
					if (!secondaryAxis.reversed && ownerChart.secondaryValueAxis.crossMode == 0) {
						secondaryAxis.crossMode = 1;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Writes a type-2 link and the range only when a value title exists and its range has content.
	 */
	public final void writeValueTitle(ShapeGroup categoryRange) {
		if (categoryRange == null) {
			return;
		}

		if (categoryRange.valueTitle != null && categoryRange.getValueTitleRange().hasContent()) {
			(new RecordEncoder((byte) 2)).write(output);
			ObjectRecord objLinkRecord = new ObjectRecord(context.getFormulaContext());
			objLinkRecord.setRange(categoryRange.getValueTitleRange(), false);
			objLinkRecord.write(output);
		}
	}

	/**
	 * Writes the style reference from the group's settings through writeAxisIds without a run
	 * list; a null group or null settings writes nothing.
	 */
	public final void writeAxisStyle(ShapeGroup group) {
		if (group != null) {
			AxisSettings settings = group.settings;
			if (settings != null) {
				writeAxisIds(settings.getCellStyle(), group.settings.styleIndex, 0, null);
			}
		}
	}

	/**
	 * Writes the 3-D settings record for 3-D chart types only; writeChartType calls it right after
	 * writing a kept type record.
	 */
	public final void writeChartInfo() {
		if (!StringUtil2.is3D(this.chart.chartType)) {
			return;
		}
		PrefixedRecord chart3dRecord = new DataRecord2(4, 0);
		System.arraycopy(DocUtils.intToBytes(chart.firstSliceAngle), 0, chart3dRecord.data, 0, 2);
		System.arraycopy(DocUtils.shortToBytes((short) chart.elevation), 0, chart3dRecord.data, 2, 2);
		// Perspective is stored doubled, so 30 becomes 60.
		System.arraycopy(DocUtils.shortToBytes((short) (chart.perspective * 2)), 0, chart3dRecord.data, 4, 2);
		System.arraycopy(DocUtils.shortToBytes((short) chart.heightPercent), 0, chart3dRecord.data, 6, 2);
		System.arraycopy(DocUtils.intToBytes(chart.depthPercent), 0, chart3dRecord.data, 8, 2);
		System.arraycopy(DocUtils.intToBytes(chart.gapWidth), 0, chart3dRecord.data, 10, 2);
		// Flags start at 20, or 16 without a title, then add 1 when the layout is not flat, 2 for
		// the listed types and 0x20 for flat walls: a titled, non-flat type 9 without flat walls
		// gives 20|1|2 = 23.
		byte flags = 20;
		if (!chart.showTitle) {
			flags = (byte) 16;
		}
		if (!chart.flatLayout) {
			flags |= 1;
		}
		int type = chart.chartType;
		if (type == 9 || type == 18 || type == 21 || type == 24 || type == 28 || type == 31 || type == 50 || type == 53) {
			flags |= 2;
		}
		if (!StringUtil2.is3D(type)) {
			chart.flatWalls = false;
		}
		byte finalFlags = chart.flatWalls ? (byte) (flags | 0x20) : flags;
		chart3dRecord.data[12] = finalFlags;
		chart3dRecord.write(output);
	}

	/**
	 * Writes a number-format reference from a group's settings: an explicit format code uses
	 * formatIndex, otherwise resolveFormatIndex. The two header shorts are written only after the
	 * skip test, so a skipped format leaves no partial record.
	 */
	public final void writeNumberFormat(ShapeGroup group) {
		if (group != null) {
			AxisSettings settings = group.settings;
			if (settings != null) {
				int formatIndex;
				if (!StringUtil.isEmpty(settings.formatCode)) {
					formatIndex = settings.formatIndex;
					output.writeShortValue(4174);
					output.writeShortValue(2);
				} else {
					// a linked format without an explicit index is not written
					if (settings.resolveFormatIndex() == 0 && settings.sourceLinked) {
						return;
					}
					output.writeShortValue(4174);
					output.writeShortValue(2);
					formatIndex = settings.resolveFormatIndex();
				}
				output.writeUShort(formatIndex);
			}
		}
	}

	/**
	 * Writes a ConstantRecord with the link type byte, then the range as an ObjectRecord;
	 * writeChartType calls it with types 0 to 3.
	 */
	public final void writeSeriesLink(byte type, DataRange range) {
		new ConstantRecord(type).write(output);
		ObjectRecord objLinkRecord = new ObjectRecord(this.context.getFormulaContext());
		objLinkRecord.setRange(range, false);
		objLinkRecord.write(output);
	}
}
