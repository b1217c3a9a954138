/*
 * Writes a chart's series, their error-bar widgets, label ranges and text label layers as
 * fixed-layout records into a Sink, and builds a list of StreamChunk entries that mirrors what was
 * written, in order. buildRecords is the main entry: it walks every series, then the error-bar
 * widgets sorted by z-order, then each series' label ranges through writeCellRange and
 * writeRangeEntry, and finally writes a FrameHeader and stores it on the chart. writeFormulaValue,
 * writeSheetHeader, writeMergedRange and writeIndexRecord are helpers shared by these passes, and
 * writeObjectRecord writes one label layer in the same record style. Groups of records are
 * bracketed by writeInt(4147) and a matching writeInt(4148), so every path must write both in
 * balance. Every method writes straight into the sink field, so the order of calls is the order of
 * bytes.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import app.util.ListUtil;
import format.FormatProcessor;
import chart.render2.ChartUtils;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;

/**
 * Holds the chart being written, the workbook whose metadata is passed to every ObjectRecord,
 * CellFormatEncoder and Header, the output sink, and a SheetState. The chart is fixed at
 * construction.
 */
public final class ChartSeriesWriter {
    /**
     * Every record goes to this sink in call order; buildRecords also reads its available() count
     * for the frame header offset.
     */
    public Sink sink;
    public Workbook3 workbook;
    public Chart chart;
    /**
     * buildRecords sets sharedFormat on this state, and writeObjectRecord reads its layout.
     */
    public SheetState state;

    /**
     * Keeps the four references as given; nothing is checked for null here.
     */
    public ChartSeriesWriter(int flags, Chart chart, Workbook3 workbook, Sink sink, SheetState state) {
        this.sink = sink;
        this.workbook = workbook;
        this.chart = chart;
        this.state = state;
    }

    /**
     * Appends a tag-2 StreamChunk for o, as used for label-range entries. writeCellRange passes
     * true for the entry written with direction 3 and false for direction 1.
     */
    public static void addEntry(Object o, boolean complete, ArrayList list) {
        StreamChunk streamChunk = new StreamChunk((byte) 2, o);
        streamChunk.complete = complete;
        ListUtil.add(streamChunk, list);
    }

    /**
     * Writes type 4102 with length 8, matching the three unsigned shorts and one short that
     * follow. A series passes 65535, its position and its own index; a data point passes its
     * seriesIndex and the series position twice. z becomes 1 or 0.
     */
    public final void writeSheetHeader(int i, int i2, int i3, boolean z) {
        this.sink.writeShortValue(4102);
        this.sink.writeShortValue(8);
        this.sink.writeUShort(i);
        this.sink.writeUShort(i2);
        this.sink.writeUShort(i3);
        this.sink.writeShortValue(z ? 1 : 0);
    }

    /**
     * Writes a TextRecord for the encoder's cell and returns it. It returns null, writing nothing,
     * when the encoder is null or when the cell has neither a fill nor the applied flag. Callers
     * set copyData when the owning style carries raw data: series styleState data, point layout
     * data or the layer's frameData.
     */
    public final TextRecord writeFormulaValue(CellFormatEncoder cellFormatEncoder, boolean copyData) {
        ScanParams scanParams = null;
        TextRecord textRecord = null;
        if (cellFormatEncoder == null) {
            return null;
        }
        if (cellFormatEncoder.cell.hasFill()) {
            FillHolder fillHolder = cellFormatEncoder.cell.getFill();
            textRecord = new TextRecord(0);
            textRecord.setStyle(fillHolder);
            // Raw data is copied only when it is longer than the record's maxLength; null data, or
            // data of equal or shorter length, leaves the record's own data in place. Because it
            // is a copy, later edits to the cell's array do not reach the record.
            if (copyData) {
                byte[] rawData = cellFormatEncoder.cell.rawData;
                if (rawData != null && rawData.length > textRecord.maxLength) {
                    byte[] copy = new byte[rawData.length];
                    System.arraycopy(rawData, 0, copy, 0, rawData.length);
                    textRecord.setData(copy);
                }
            }
            textRecord.writeTo(this.sink);
            // Only a fill whose state type is 4 can add a scan record. Its payload must be a
            // DefaultPaint or a ScanParams, because any other type makes the cast throw
            // ClassCastException.
            if (fillHolder.getStateType() == 4) {
                Object value = fillHolder.getImageState().payload;
                if (!(value instanceof DefaultPaint)) {
                    scanParams = (ScanParams) value;
                }
            }
            // The BinaryRecord6 gets its own 4147/4148 pair, directly after the TextRecord.
            if (scanParams != null) {
                this.sink.writeInt(4147);
                new BinaryRecord6(scanParams).writeTo(this.sink);
                this.sink.writeInt(4148);
            }
        } else if (cellFormatEncoder.applied) {
            textRecord = new TextRecord(0);
            textRecord.setCell(cellFormatEncoder.cell);
            textRecord.writeTo(this.sink);
        }
        return textRecord;
    }

    /**
     * Returns the chunk list in write order: one tag-0 chunk per series at indexes 0 to count-1,
     * then tag-1 chunks for error-bar widgets ordered by z-order, then tag-2 chunks for each
     * series' label ranges. The widget pass depends on this layout, because it starts at index
     * count and casts every payload from there on to Widget.
     */
    public final ArrayList buildRecords() {
        ArrayList arrayList = new ArrayList<>();
        int seriesIndex = 0;
        // Pass one: for each series, writes its reference record, name, data references,
        // formatting, data points and legend entries, then appends its tag-0 chunk.
        for (int i = 0; i < this.chart.seriesList.count(); i++) {
            ChartSeries chartSeries = this.chart.seriesList.getSeries(i);
            // Bytes 6–7 of this template get the category code, bytes 4–5 the value code, and
            // bytes 10–11 the percent or category code for special types. Bytes 2, 0 and 8 are set
            // to 3 when the matching reference qualifies.
            PrefixedRecord recordTemplate = new RecordTemplate(1);
            int typeCode = chartSeries.currentType.typeCode;
            SeriesDataRef categoryFormat = chartSeries.categoryFormat;
            int code;
            // A missing category format leaves code at 0. The value and percent steps below fall
            // back to this code.
            if (categoryFormat != null) {
                code = categoryFormat.getCode();
                if (chartSeries.categoryFormat.getKind() == 2 && !chartSeries.categoryFormat.isFlagged()) {
                    recordTemplate.data[2] = 3;
                }
                System.arraycopy(DocUtils.intToBytes(code), 0, recordTemplate.data, 6, 2);
            } else {
                code = 0;
            }
            SeriesDataRef valueFormat = chartSeries.valueFormat;
            int code2;
            if (valueFormat != null) {
                code2 = valueFormat.getCode();
                int kind = chartSeries.valueFormat.getKind();
                boolean flagged = kind == 2 && chartSeries.valueFormat.isFlagged();
                // The value code is replaced by the category code when four things hold: the value
                // code is larger in its low 16 bits, StringUtil2.isNullOrEmpty(typeCode) is false,
                // the value reference is not kind 2, and the category has an override. For
                // example, category 5 and value 8 give 5.
                if ((code2 & 0xffff) > (code & 0xffff) && !StringUtil2.isNullOrEmpty(typeCode) && chartSeries.valueFormat.getKind() != 2) {
                    SeriesDataRef category = chartSeries.categoryFormat;
                    if (category != null && category.getOverride() != null) {
                        code2 = code;
                    }
                }
                // Byte 0 becomes 3 in three cases: an unflagged kind-2 value reference, a kind-1
                // reference whose list holds a non-blank string, or a flagged kind-2 reference
                // with any String token. Inside the else branch a kind-2 reference is always
                // flagged, so the later kind-2 test covers only that case.
                if (kind == 2 && !flagged) {
                    recordTemplate.data[0] = 3;
                } else {
                    if (kind == 1 && chartSeries.valueFormat.hasList()) {
                        SeriesDataRef listFormat = chartSeries.valueFormat;
                        ArrayList items = listFormat.d;
                        // the list counts only if it holds a non-blank string
                        boolean hasText = false;
                        if (items != null && items.size() > 0) {
                            Iterator iterator = listFormat.d.iterator();
                            while (iterator.hasNext()) {
                                Object item = iterator.next();
                                String text = String.class.isInstance(item) ? (String) item : null;
                                if (text != null && !BitUtil.isBlank(text)) {
                                    hasText = true;
                                    break;
                                }
                            }
                        }
                        if (hasText) {
                            recordTemplate.data[0] = 3;
                        }
                    }
                    if (kind == 2 && flagged) {
                        ArrayList arrayList2 = chartSeries.valueFormat.tokens;
                        if (arrayList2 != null) {
                            for (int i4 = 0; i4 < arrayList2.size(); i4++) {
                                if (arrayList2.get(i4) instanceof String) {
                                    recordTemplate.data[0] = 3;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                code2 = 0;
            }
            // A zero value code falls back to the category code. With no value format at all,
            // bytes 4–5 and 6–7 therefore hold the same code.
            if ((code2 & 0xffff) == 0) {
                code2 = code;
            }
            System.arraycopy(DocUtils.intToBytes(code2), 0, recordTemplate.data, 4, 2);
            // For special types a non-zero percent code replaces code for bytes 10–11; otherwise
            // the category code is repeated there. code is not read after this, so bytes 6–7,
            // already written, are unaffected.
            if (StringUtil2.isSpecialType(typeCode)) {
                SeriesDataRef percentFormat = chartSeries.percentFormat;
                int code3;
                if (percentFormat != null) {
                    code3 = percentFormat.getCode();
                    if (chartSeries.percentFormat.getKind() == 2 && !chartSeries.percentFormat.isFlagged()) {
                        recordTemplate.data[8] = 3;
                    }
                } else {
                    code3 = 0;
                }
                if ((code3 & 0xffff) != 0) {
                    code = code3;
                }
                System.arraycopy(DocUtils.intToBytes(code), 0, recordTemplate.data, 10, 2);
            }
            recordTemplate.writeTo(this.sink);
            // This 4147 is closed by the 4148 written after the legend entries, at the end of this
            // series.
            this.sink.writeInt(4147);
            // The series name record has an 8-byte body with byte 1 set to 1 when there is no
            // payload. With a payload, the body is the payload length plus 6, byte 1 is 2 and the
            // payload starts at offset 6; a 10-byte payload gives 16 bytes.
            PrefixedRecord textRecord = new ShapeRecord5(3);
            Sink sink = this.sink;
            CellValue2 owner = chartSeries.owner;
            String text;
            if (owner == null) {
                text = null;
            } else {
                text = owner.getText();
            }
            // A null or empty owner writes the bare 8-byte record with no string. A non-empty
            // owner that has neither a payload nor text writes nothing here at all.
            if (owner != null && !owner.isEmpty()) {
                byte[] payload = owner.payload;
                if (payload == null) {
                    if (text != null) {
                        textRecord.optionBits = (short) 8;
                        textRecord.data = new byte[8];
                        textRecord.data[1] = 1;
                        textRecord.writeTo(sink);
                        new StringRecord(text).writeTo(sink);
                    }
                } else {
                    textRecord.optionBits = (short) (payload.length + 6);
                    textRecord.data = new byte[textRecord.optionBits];
                    textRecord.data[1] = 2;
                    System.arraycopy(payload, 0, textRecord.data, 6, payload.length);
                    textRecord.writeTo(sink);
                    new StringRecord(text).writeTo(sink);
                }
            } else {
                textRecord.optionBits = (short) 8;
                textRecord.data = new byte[8];
                textRecord.data[1] = 1;
                textRecord.writeTo(sink);
            }
            // Category, value and percent references are written as parts 1, 2 and 3. Only the
            // category passes the series nesting level, and non-special types write part 3 with a
            // null reference.
            ShapeRecord5.writeSeries((byte) 1, chartSeries.categoryFormat, sink, chartSeries.nestLevel);
            ShapeRecord5.writeSeries((byte) 2, chartSeries.valueFormat, sink, 0);
            ShapeRecord5.writeSeries((byte) 3, StringUtil2.isSpecialType(chartSeries.currentType.typeCode) ? chartSeries.percentFormat : null, sink, 0);
            int index = chartSeries.index;
            int seriesType = chartSeries.currentType.typeCode;
            int axisIndex;
            // With more than one chart element, the Header below is filled with axis index 0;
            // otherwise it uses the series position i.
            if (this.chart.elementList.count() > 1) {
                for (int j = 0; j < chartSeries.siblings.count(); j++) {
                    if (chartSeries.siblings.getItem(j).currentType == chartSeries.currentType) {
                        chartSeries.siblings.getItem(j);
                        break;
                    }
                }
                axisIndex = 0;
            } else {
                axisIndex = i;
            }
            // The hidden flag tests styleState for null before ensureStyle is called.
            writeSheetHeader(65535, i, index, chartSeries.styleState != null && chartSeries.ensureStyle().hidden);
            // This 4147 is closed by the 4148 written after the optional style data block.
            this.sink.writeInt(4147);
            PrefixedRecord bitRecord = new BitRecord(3);
            // For boundary types, chart types 1–5 set byte 0 to 1 for types 3 to 5 and byte 1 to
            // the type modulo 3. Type 4 gives 1 and 1; type 5 gives 1 and 2. Any other type leaves
            // both bytes zero.
            if (StringUtil2.isBoundary(chartSeries.currentType.typeCode)) {
                switch (chartSeries.getChartType()) {
                    case 1:
                        bitRecord.data[1] = 1;
                        break;
                    case 2:
                        bitRecord.data[1] = 2;
                        break;
                    case 3:
                        bitRecord.data[0] = 1;
                        break;
                    case 4:
                        bitRecord.data[0] = 1;
                        bitRecord.data[1] = 1;
                        break;
                    case 5:
                        bitRecord.data[0] = 1;
                        bitRecord.data[1] = 2;
                        break;
                    default:
                        break;
                }
            }
            bitRecord.writeTo(this.sink);
            // The non-short-circuit | calls getDataLabel even when the style alone already counts.
            // If neither counts, hasStyle falls back to whether an axis exists, but only when the
            // series type has an unlocked default style.
            boolean hasStyle = (chartSeries.styleState != null && !chartSeries.ensureStyle().isLocked) | (chartSeries.getDataLabel() != null);
            NodeState typeStyle = chartSeries.currentType.defaultStyle;
            if (typeStyle != null && !typeStyle.isLocked && !hasStyle) {
                hasStyle = chartSeries.getAxis() != null;
            }
            RunProperties labelStyle = chartSeries.getLabelStyle();
            // The type's run properties are used only when the series has none of its own and
            // hasStyle is set.
            if (labelStyle == null && hasStyle) {
                labelStyle = chartSeries.currentType.getRunProperties();
            }
            // An ObjectRecord is written whenever hasStyle is set, even without a label style; it
            // then keeps its default bytes.
            if (labelStyle != null || hasStyle) {
                ObjectRecord objectRecord = new ObjectRecord(this.workbook.getMetadata());
                if (labelStyle != null) {
                    objectRecord.runProps = labelStyle;
                    // Run properties not in state zero get a fixed byte pattern. Only state zero
                    // is translated field by field below.
                    if (!labelStyle.isStateZero()) {
                        objectRecord.data[4] = 5;
                        objectRecord.data[6] = -1;
                        objectRecord.data[7] = -1;
                        objectRecord.data[8] = 8;
                        objectRecord.data[10] = 77;
                    } else {
                        // A real color is looked up in the palette and added when indexOf returns
                        // -1; the found or returned index goes into byte 10. Bytes 0–2 hold the
                        // red byte, the green byte and the low byte of argb.
                        if (!ChartUtils.isNullOrTransparent(objectRecord.runProps.getColor())) {
                            int paletteIndex = objectRecord.palette.indexOf(objectRecord.runProps.getColor());
                            if (paletteIndex != -1) {
                                objectRecord.data[0] = objectRecord.runProps.getColor().redByte();
                                objectRecord.data[1] = objectRecord.runProps.getColor().greenByte();
                                objectRecord.data[2] = (byte) (objectRecord.runProps.getColor().argb & 0xff);
                                objectRecord.data[10] = (byte) paletteIndex;
                                objectRecord.data[8] = 0;
                            } else {
                                Color2 color = objectRecord.runProps.getColor();
                                int added = objectRecord.palette.addColor(color.redByte() & 0xff, color.greenByte() & 0xff, (byte) (color.argb & 0xff) & 0xff);
                                objectRecord.data[0] = objectRecord.runProps.getColor().redByte();
                                objectRecord.data[1] = objectRecord.runProps.getColor().greenByte();
                                objectRecord.data[2] = (byte) (objectRecord.runProps.getColor().argb & 0xff);
                                objectRecord.data[10] = (byte) added;
                                objectRecord.data[8] = 0;
                            }
                        } else if (labelStyle.hasFlagSet()) {
                            objectRecord.data[0] = 0;
                            objectRecord.data[1] = 0;
                            objectRecord.data[2] = 0;
                            objectRecord.data[10] = 77;
                            objectRecord.data[8] = 9;
                        } else {
                            // With neither a color nor the flag, each series gets a palette index
                            // from its position. For example, i = 0 gives 32, i = 23 gives 55 and
                            // i = 24 wraps to 0.
                            int colorIndex = (i + 32) % 56;
                            objectRecord.data[10] = (byte) colorIndex;
                            objectRecord.data[8] = 0;
                        }
                        objectRecord.data[4] = (byte) objectRecord.runProps.getAlignmentCode();
                        // A size bucket of -1 writes 0xFF into bytes 6 and 7. Any other bucket
                        // goes into byte 6, with byte 7 set to zero.
                        if (objectRecord.runProps.getSizeBucket() == -1) {
                            objectRecord.data[6] = -1;
                            objectRecord.data[7] = -1;
                        } else {
                            objectRecord.data[6] = (byte) objectRecord.runProps.getSizeBucket();
                            objectRecord.data[7] = 0;
                        }
                        // Only bit 0 of byte 8 follows the flag; the other bits keep the value
                        // chosen above, so 9 stays 9 and 0 can become 1.
                        if (objectRecord.runProps.hasFlagSet()) {
                            objectRecord.data[8] |= 1;
                        } else {
                            objectRecord.data[8] &= 0xfe;
                        }
                    }
                }
                objectRecord.writeTo(this.sink);
            }
            // The color style has the same fallback as the label style: the series' own comes
            // first, and the type's is used only when hasStyle is set.
            ColorStyle formatState = chartSeries.getFormatState();
            if (formatState == null && hasStyle) {
                formatState = chartSeries.currentType.getColorStyle();
            }
            CellFormatEncoder cellFormatEncoder;
            // The encoder is written whenever there is a color style or hasStyle. encodeCell, and
            // writeFormulaValue further down, run only with a color style, so a series with only
            // hasStyle gets a default encoder and no text record.
            if (formatState == null && !hasStyle) {
                cellFormatEncoder = null;
            } else {
                cellFormatEncoder = new CellFormatEncoder(this.workbook.getMetadata());
                if (formatState != null) {
                    cellFormatEncoder.encodeCell(formatState);
                }
                cellFormatEncoder.writeTo(this.sink);
            }
            // Bytes 0–1 carry the type's default span value when there is one; otherwise the
            // record keeps its initial bytes.
            PrefixedRecord constantRecord = new ConstantRecord(0);
            NodeState spanOwner = chartSeries.currentType.defaultStyle;
            if ((spanOwner == null ? null : spanOwner.spanState) != null) {
                System.arraycopy(DocUtils.intToBytes((spanOwner == null ? null : spanOwner.spanState).value), 0, constantRecord.data, 0, 2);
            }
            constantRecord.writeTo(this.sink);
            // A CheckRecord is written only when point style, smoothing or error bars is on.
            if (chartSeries.getPointStyle() || chartSeries.isSmoothed() || chartSeries.getErrorBars()) {
                new CheckRecord(chartSeries.getPointStyle(), chartSeries.getErrorBars(), chartSeries.isSmoothed()).writeTo(this.sink);
            }
            NodeState styleInfo = chartSeries.styleState;
            // appliesTo decides two things: whether the text record copies raw cell data, and
            // whether the style data block below is written.
            boolean appliesTo = styleInfo != null && styleInfo.data != null;
            TextRecord formulaRecord = formatState != null ? writeFormulaValue(cellFormatEncoder, appliesTo) : null;
            // The Header source falls back to the type default style's measure state only when
            // hasStyle is set. With hasStyle, the Header is written even if no source is found,
            // and is then left unfilled.
            MarkerController textState = chartSeries.getAxis();
            if (textState == null && hasStyle) {
                NodeState measureOwner = chartSeries.currentType.defaultStyle;
                if (measureOwner == null) {
                    textState = null;
                } else {
                    textState = measureOwner.measureState;
                }
            }
            if (textState != null || hasStyle) {
                Header textBlock = new Header(this.workbook.getMetadata());
                if (textState != null) {
                    textBlock.fillHeader(textState, axisIndex);
                }
                textBlock.writeTo(this.sink);
            }
            // The data-label record is written only for a label that exists and reports itself
            // displayed.
            if (chartSeries.getDataLabel() != null && chartSeries.getDataLabel().isDisplayed()) {
                PacketHeader labelRecord = new PacketHeader(0, 0);
                labelRecord.setFlags(chartSeries.getDataLabel());
                labelRecord.writeTo(this.sink);
            }
            boolean nested;
            // The style data block writes an optional shared record, then start-12 and bounds-14
            // records, the raw data, one ListRecord per child, and an end-14 header. The start-12
            // record stays open until the end-12 written after the legend entries; nested tracks
            // this.
            if (appliesTo) {
                NodeState seriesStyle = chartSeries.styleState;
                Chart chart = this.chart;
                // The shared 13 record is written, and sharedFormat set on the state, only for the
                // first series of a multi-series chart with no axis layout value and a written
                // text record.
                if (chart.axisLayout.value == null && formulaRecord != null && chart.seriesList.count() > 1 && i == 0) {
                    this.state.sharedFormat = true;
                    ShapeRecord5 sharedRecord = new ShapeRecord5(5);
                    sharedRecord.setValues(13, 0, i, 0);
                    sharedRecord.writeTo(this.sink);
                }
                ShapeRecord5 startRecord = new ShapeRecord5(5);
                startRecord.setValues(12, 0, i, 0);
                startRecord.writeTo(this.sink);
                ShapeRecord5 boundsRecord = new ShapeRecord5(5);
                boundsRecord.setValues(14, i, 65535, 0);
                boundsRecord.writeTo(this.sink);
                DataRecord2 dataRecord2 = new DataRecord2(2, 0);
                dataRecord2.setPayload(seriesStyle.data);
                dataRecord2.writeTo(this.sink);
                if (seriesStyle.children != null) {
                    for (int j = 0; j < seriesStyle.children.size(); j++) {
                        ListRecord listRecord = new ListRecord(5, 0);
                        // Each child must be a byte array; any other element makes the cast throw.
                        listRecord.setData((byte[]) seriesStyle.children.get(j));
                        listRecord.writeTo(this.sink);
                    }
                }
                ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
                endRecord.writeHeader(14, 0, 0, 0);
                endRecord.writeTo(this.sink);
                nested = true;
            } else {
                nested = false;
            }
            // Closes the 4147 written after the series header.
            this.sink.writeInt(4148);
            PivotTable dataPoints = chartSeries.dataPoints;
            // Each data point with an unlocked layout gets its own bracketed group. Points with a
            // null or locked layout write nothing.
            if (dataPoints != null && dataPoints.pointCount() > 0) {
                PivotTable points = chartSeries.dataPoints;
                for (int j = 0; j < chartSeries.dataPoints.pointCount(); j++) {
                    ChartContext point = points.getEntryAt(j);
                    NodeState pointStyle = point.layout;
                    if (pointStyle == null ? false : !pointStyle.isLocked) {
                        writeSheetHeader(point.seriesIndex, i, i, point.getLayout().hidden);
                        this.sink.writeInt(4147);
                        BitRecord pointType = new BitRecord(3);
                        pointType.setType(chartSeries.currentType.typeCode);
                        pointType.writeTo(this.sink);
                        ObjectRecord pointRecord = new ObjectRecord(this.workbook.getMetadata());
                        pointRecord.setFormat(point.getTooltip(), false);
                        pointRecord.writeTo(this.sink);
                        NodeState pointInfo = point.layout;
                        // hasData makes writeFormulaValue copy raw cell data. It also adds the
                        // bounds/data/end-14 block below, keyed by the point position j.
                        boolean hasData = pointInfo != null && pointInfo.data != null;
                        ColorStyle pointFormat = point.getPointsOrNull();
                        if (pointFormat != null) {
                            CellFormatEncoder pointEncoder = new CellFormatEncoder(this.workbook.getMetadata());
                            pointEncoder.encodeCell(pointFormat);
                            pointEncoder.writeTo(this.sink);
                            writeFormulaValue(pointEncoder, hasData);
                        }
                        PrefixedRecord pointConstant = new ConstantRecord(0);
                        if ((point.layout == null ? null : point.getLayout().spanState) != null) {
                            System.arraycopy(DocUtils.intToBytes((point.layout == null ? null : point.getLayout().spanState).value), 0, pointConstant.data, 0, 2);
                        }
                        pointConstant.writeTo(this.sink);
                        Header pointBlock = new Header(this.workbook.getMetadata());
                        // Unlike the series Header, the point Header is always written, and its
                        // axis index is the series position.
                        pointBlock.fillHeader(point.getPointsInfoOrNull(), i);
                        pointBlock.writeTo(this.sink);
                        if (hasData) {
                            ShapeRecord5 boundsRecord = new ShapeRecord5(5);
                            boundsRecord.setValues(14, 0, j, 0);
                            boundsRecord.writeTo(this.sink);
                            DataRecord2 dataRecord2 = new DataRecord2(2, 0);
                            dataRecord2.setPayload(point.layout.data);
                            dataRecord2.writeTo(this.sink);
                            ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
                            endRecord.writeHeader(14, 0, 0, 0);
                            endRecord.writeTo(this.sink);
                        }
                        CellFormat4 label = point.renderer;
                        if (label != null && label.isDisplayed()) {
                            PacketHeader labelRecord2 = new PacketHeader(0, 0);
                            labelRecord2.setFlags(point.renderer);
                            labelRecord2.writeTo(this.sink);
                        }
                        this.sink.writeInt(4148);
                    }
                }
            }
            // Record 4165 with length 2 holds the type size as one short.
            this.sink.writeShortValue(4165);
            this.sink.writeShortValue(2);
            this.sink.writeShort((short) chartSeries.currentType.getSize());
            Chart legendChart = this.chart;
            Legend legend = legendChart.legend;
            // Legend entries are written only when the legend has a non-empty root group.
            if (legend != null && legend.rootGroup != null && legendChart.getLegend().getRootGroup().count() != 0) {
                EntryList2 rootGroup = this.chart.getLegend().getRootGroup();
                // Ordinary types are those that are not group, label or text records and are not a
                // lone main series. For these, only the entry keyed by this series position is
                // written, and only if it is pending or has a style. For all other types, every
                // entry is written once, while series 0 is handled, each with its own sheet id.
                if (!StringUtil2.isGroupRecord(chartSeries.currentType.typeCode) && !StringUtil2.isLabelRecord(chartSeries.currentType.typeCode)
                        && !StringUtil2.isTextRecord(chartSeries.currentType.typeCode)
                        && (this.chart.seriesList.count() != 1 || !chartSeries.currentType.isMain)) {
                    StyleRef styleRef = rootGroup.findEntryByKey(i);
                    if (styleRef != null && (styleRef.pending || styleRef.peekStyle() != null)) {
                        writeMergedRange(styleRef, 65535);
                    }
                } else if (i == 0) {
                    for (StyleRef styleRef : (Iterable<StyleRef>) rootGroup) {
                        writeMergedRange(styleRef, styleRef.sheetId);
                    }
                }
            }
            // Closes the start-12 record opened in the style data block.
            if (nested) {
                ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
                endRecord.writeHeader(12, 0, 0, 0);
                endRecord.writeTo(this.sink);
            }
            // Closes the 4147 written after the series reference record, before the series chunk
            // is appended.
            this.sink.writeInt(4148);
            ListUtil.add(new StreamChunk((byte) 0, this.chart.seriesList.getSeries(i)), arrayList);
        }
        // Pass two: each error-bar widget becomes a tag-1 chunk. offset holds its series position
        // and length its position within that series.
        for (int i = 0; i < this.chart.seriesList.count(); i++) {
            ChartSeries chartSeries = this.chart.seriesList.getSeries(i);
            ErrorBarList errorBars = chartSeries.errorBars;
            if (errorBars != null && errorBars.count() > 0) {
                int size = this.chart.seriesList.count();
                ErrorBarList listOf = chartSeries.errorBars;
                for (int j = 0; j < listOf.count(); j++) {
                    Widget entry = listOf.getEntry(j);
                    StreamChunk streamChunk = new StreamChunk((byte) 1, entry);
                    streamChunk.offset = i;
                    streamChunk.length = j;
                    // keep the entries ordered by z-order after the series entries
                    int position;
                    // The scan starts at index size because the indexes below it hold series
                    // chunks. It stops at the first widget with a larger zOrder, so equal zOrders
                    // keep insertion order; inserting zOrder 2 into [1, 2, 3] lands before 3.
                    for (position = size; position < arrayList.size(); position++) {
                        Widget other = (Widget) ((StreamChunk) arrayList.get(position)).payload;
                        if (entry.zOrder < other.zOrder) {
                            break;
                        }
                    }
                    if (position < arrayList.size()) {
                        arrayList.add(position, streamChunk);
                    } else {
                        ListUtil.add(streamChunk, arrayList);
                    }
                }
            }
        }
        // Pass three: writes one record group per widget chunk, in sorted order. i is the chunk's
        // list index and is written into the table header.
        int size2 = this.chart.seriesList.count();
        for (int i = size2; i < arrayList.size(); i++) {
            StreamChunk streamChunk2 = (StreamChunk) arrayList.get(i);
            Widget widget2 = (Widget) streamChunk2.payload;
            ChartSeries chartSeries2 = widget2.owner3;
            int ownerType = chartSeries2.currentType.typeCode;
            PrefixedRecord recordTemplate = new RecordTemplate(1);
            // Widget index 1 sets bytes 4 and 6 of the reference record to 2; other widgets keep
            // the default template.
            if (widget2.index == 1) {
                recordTemplate.data[4] = 2;
                recordTemplate.data[6] = 2;
            }
            recordTemplate.writeTo(this.sink);
            this.sink.writeInt(4147);
            // Writes four fixed 8-byte part records numbered 0–3, each with byte 1 set to 1. Only
            // part 0 is followed by the widget label, and only when autoSize is off.
            for (int part = 0; part < 4; part++) {
                PrefixedRecord textRecord = new ShapeRecord5(3);
                textRecord.optionBits = (short) 8;
                textRecord.data = new byte[8];
                textRecord.data[0] = (byte) part;
                textRecord.data[1] = 1;
                textRecord.writeTo(this.sink);
                if (part == 0 && !widget2.autoSize) {
                    new StringRecord(widget2.label).writeTo(this.sink);
                }
            }
            // Bytes 0–1 are 0xFF, bytes 2–3 take the chunk's list index i, and bytes 4–5 the
            // widget's position within its series.
            PrefixedRecord tableHeader = new TableHeader(3);
            int length = streamChunk2.length;
            tableHeader.data[0] = -1;
            tableHeader.data[1] = -1;
            System.arraycopy(DocUtils.intToBytes(i), 0, tableHeader.data, 2, 2);
            System.arraycopy(DocUtils.intToBytes(length), 0, tableHeader.data, 4, 2);
            tableHeader.writeTo(this.sink);
            this.sink.writeInt(4147);
            new BitRecord(3).writeTo(this.sink);
            ObjectRecord objectRecord = new ObjectRecord(this.workbook.getMetadata());
            // An empty widget leaves the ObjectRecord at its defaults; the encoder, constant and
            // Header records that follow always have default content.
            if (!widget2.isEmptyWidget()) {
                objectRecord.setFormat(widget2, false);
            }
            objectRecord.writeTo(this.sink);
            new CellFormatEncoder(this.workbook.getMetadata()).writeTo(this.sink);
            new ConstantRecord(0).writeTo(this.sink);
            new Header(this.workbook.getMetadata()).writeTo(this.sink);
            NodeState widgetStyle = widget2.style;
            boolean nested;
            // The widget's style data block opens with start 12, which the end-12 after the legend
            // entry closes when nested is set.
            if (widgetStyle != null && widgetStyle.data != null) {
                ShapeRecord5 startRecord = new ShapeRecord5(5);
                startRecord.setValues(12, 0, 1, 0);
                startRecord.writeTo(this.sink);
                ShapeRecord5 boundsRecord = new ShapeRecord5(5);
                boundsRecord.setValues(14, 1, 65535, 0);
                boundsRecord.writeTo(this.sink);
                DataRecord2 dataRecord22 = new DataRecord2(2, 0);
                dataRecord22.setPayload(widget2.style.data);
                dataRecord22.writeTo(this.sink);
                ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
                endRecord.writeHeader(14, 0, 0, 0);
                endRecord.writeTo(this.sink);
                nested = true;
            } else {
                nested = false;
            }
            this.sink.writeInt(4148);
            RowRecord rowRecord = new RowRecord(0, 0);
            // Rows are numbered from 1, so a widget of series 0 gets row 1.
            rowRecord.setRow(streamChunk2.offset + 1);
            rowRecord.writeTo(this.sink);
            PrefixedRecord recordPair = new RecordPair(2);
            byte[] pairData = recordPair.data;
            pairData[1] = 1;
            // Byte 1 defaults to 1; index 3 replaces it with spacingY and index 4 with spacingX.
            // Byte 0 becomes 1, 2, 4 or 3 for indexes 0, 2, 3 and 5, and stays 0 otherwise.
            switch (widget2.index) {
                case 0:
                    pairData[0] = 1;
                    break;
                case 2:
                    pairData[0] = 2;
                    break;
                case 3:
                    pairData[0] = 4;
                    pairData[1] = (byte) widget2.spacingY;
                    break;
                case 4:
                    pairData[1] = (byte) widget2.spacingX;
                    break;
                case 5:
                    pairData[0] = 3;
                    break;
                default:
                    break;
            }
            // The rotation fills bytes 2–9 first. An unselected widget then overwrites bytes 2–5
            // and 7–9 with fixed values, while byte 6 keeps the rotation's byte.
            System.arraycopy(DocUtils.doubleToBytes(widget2.rotation), 0, recordPair.data, 2, 8);
            if (!widget2.selected) {
                for (int b = 2; b < 6; b++) {
                    recordPair.data[b] = -1;
                }
                recordPair.data[7] = 1;
                recordPair.data[8] = -1;
                recordPair.data[9] = -1;
            }
            if (widget2.hovered) {
                recordPair.data[10] = 1;
            }
            if (widget2.pressed) {
                recordPair.data[11] = 1;
            }
            // The positions take bytes 12–19 and 20–27, after the hovered and pressed bytes at 10
            // and 11.
            System.arraycopy(DocUtils.doubleToBytes(widget2.posX), 0, recordPair.data, 12, 8);
            System.arraycopy(DocUtils.doubleToBytes(widget2.posY), 0, recordPair.data, 20, 8);
            recordPair.writeTo(this.sink);
            Chart legendChart = this.chart;
            Legend legend = legendChart.legend;
            if (legend != null && legend.rootGroup != null && legendChart.getLegend().getRootGroup().count() != 0) {
                EntryList2 rootGroup2 = this.chart.getLegend().getRootGroup();
                // Only ordinary types get a legend entry here. The key is zOrder plus the series
                // count, so zOrder 2 in a chart with 3 series looks up key 5.
                if (!StringUtil2.isGroupRecord(chartSeries2.currentType.typeCode) && !StringUtil2.isLabelRecord(chartSeries2.currentType.typeCode)
                        && !StringUtil2.isTextRecord(chartSeries2.currentType.typeCode)
                        && (this.chart.seriesList.count() != 1 || !chartSeries2.currentType.isMain)) {
                    StyleRef styleRef = rootGroup2.findEntryByKey(widget2.zOrder + size2);
                    if (styleRef != null && (styleRef.pending || styleRef.peekStyle() != null)) {
                        writeMergedRange(styleRef, 65535);
                    }
                }
            }
            if (nested) {
                ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
                endRecord.writeHeader(12, 0, 0, 0);
                endRecord.writeTo(this.sink);
            }
            this.sink.writeInt(4148);
        }
        // Pass four: each series' data-label range and label part are written and appended as
        // tag-2 chunks; seriesIndex starts at 0.
        for (; seriesIndex < this.chart.seriesList.count(); seriesIndex++) {
            ChartSeries chartSeries2 = this.chart.seriesList.getSeries(seriesIndex);
            writeCellRange(chartSeries2.dataLabels, seriesIndex, arrayList);
            writeCellRange(chartSeries2.labelPart, seriesIndex, arrayList);
        }
        // The frame header records the sink's available() count before it is itself written, and
        // is stored on the chart after all chunks are built.
        FrameHeader frameHeader = new FrameHeader(this.chart);
        frameHeader.offset = this.sink.available();
        frameHeader.writeTo(this.sink);
        this.chart.chartFormat = frameHeader;
        return arrayList;
    }

    /**
     * Writes nothing for a null node or for direction 2. Non-zero value types write one entry for
     * direction 1 or 3, and two for direction 0. Value type 0 writes one entry for each of
     * plusValues and minusValues that is present. direction is changed for a time because
     * writeRangeEntry reads it to pick values and bits; it is restored afterwards, so callers see
     * it unchanged.
     */
    public final void writeCellRange(SceneNode sceneNode, int i, ArrayList arrayList) {
        if (sceneNode != null) {
            int direction = sceneNode.direction;
            if (direction != 2) {
                if (sceneNode.valueType != 0) {
                    if (direction == 0) {
                        sceneNode.direction = 3;
                        // The position is the list size before addEntry, which is the index of the
                        // entry about to be appended.
                        writeRangeEntry(sceneNode, this.workbook.getMetadata(), i, null, arrayList.size());
                        addEntry(sceneNode, true, arrayList);
                        sceneNode.direction = 1;
                        writeRangeEntry(sceneNode, this.workbook.getMetadata(), i, null, arrayList.size());
                        addEntry(sceneNode, false, arrayList);
                        sceneNode.direction = 0;
                    } else {
                        writeRangeEntry(sceneNode, this.workbook.getMetadata(), i, null, arrayList.size());
                        // A single entry counts as complete only when direction is 3.
                        addEntry(sceneNode, sceneNode.direction == 3, arrayList);
                    }
                } else {
                    if (sceneNode.plusValues != null) {
                        sceneNode.direction = 3;
                        writeRangeEntry(sceneNode, this.workbook.getMetadata(), i, sceneNode.plusValues, arrayList.size());
                        addEntry(sceneNode, true, arrayList);
                    }
                    if (sceneNode.minusValues != null) {
                        sceneNode.direction = 1;
                        writeRangeEntry(sceneNode, this.workbook.getMetadata(), i, sceneNode.minusValues, arrayList.size());
                        addEntry(sceneNode, false, arrayList);
                    }
                    sceneNode.direction = direction;
                }
            }
        }
    }

    /**
     * Writes one label-range group: reference record, four part records, table header, an inner
     * bracketed formatting group, a row record and a BitRecord(2) of range settings. For value
     * type 0, direction 3 selects plusValues and any other direction selects minusValues; the
     * selected reference supplies the codes.
     */
    public final void writeRangeEntry(SceneNode sceneNode, Stylesheet recordWriter, int i, SeriesDataRef values, int position) {
        PrefixedRecord recordTemplate = new RecordTemplate(1);
        // For value type 0, bytes 4–5 and 6–7 both take the selected code, and byte 2 is 3 for an
        // unflagged kind-2 reference. Other value types keep the default template.
        if (sceneNode.valueType == 0) {
            SeriesDataRef selected;
            if (sceneNode.direction == 3) {
                selected = sceneNode.plusValues;
            } else {
                selected = sceneNode.minusValues;
            }
            if (selected != null) {
                int code = selected.getCode();
                if (selected.getKind() == 2 && !selected.isFlagged()) {
                    recordTemplate.data[2] = 3;
                }
                System.arraycopy(DocUtils.intToBytes(code), 0, recordTemplate.data, 6, 2);
                System.arraycopy(DocUtils.intToBytes(code), 0, recordTemplate.data, 4, 2);
            }
        }
        recordTemplate.writeTo(this.sink);
        this.sink.writeInt(4147);
        // When values is given, part 1 is replaced by the full series reference; the other parts
        // are fixed 8-byte records numbered by part.
        for (int part = 0; part < 4; part++) {
            PrefixedRecord textRecord = new ShapeRecord5(3);
            if (part == 1 && values != null) {
                ShapeRecord5.writeSeries((byte) 1, values, this.sink, 0);
            } else {
                textRecord.optionBits = (short) 8;
                textRecord.data = new byte[8];
                textRecord.data[0] = (byte) part;
                textRecord.data[1] = 1;
                textRecord.writeTo(this.sink);
            }
        }
        TableHeader tableHeader = new TableHeader(3);
        // The index is the chunk position supplied by writeCellRange.
        tableHeader.setIndex(position);
        tableHeader.writeTo(this.sink);
        this.sink.writeInt(4147);
        new BitRecord(3).writeTo(this.sink);
        ObjectRecord objectRecord = new ObjectRecord(recordWriter);
        if (!sceneNode.isDefault()) {
            objectRecord.setFormat(sceneNode, false);
        }
        objectRecord.writeTo(this.sink);
        new CellFormatEncoder(recordWriter).writeTo(this.sink);
        new ConstantRecord(0).writeTo(this.sink);
        new Header(recordWriter).writeTo(this.sink);
        this.sink.writeInt(4148);
        RowRecord rowRecord = new RowRecord(0, 0);
        // Rows are numbered from 1, so series position 0 gives row 1.
        rowRecord.setRow(i + 1);
        rowRecord.writeTo(this.sink);
        PrefixedRecord bitRecord = new BitRecord(2);
        // Byte 0 depends on orientation and direction. Vertical gives 3 for direction 3 and 4
        // otherwise; horizontal gives 1 and 2.
        if (sceneNode.vertical) {
            if (sceneNode.direction == 3) {
                bitRecord.data[0] = 3;
            } else {
                bitRecord.data[0] = 4;
            }
        } else if (sceneNode.direction == 3) {
            bitRecord.data[0] = 1;
        } else {
            bitRecord.data[0] = 2;
        }
        // Byte 1 maps value types 0–4 to 4, 2, 1, 3 and 5; an unknown type leaves it 0.
        switch (sceneNode.valueType) {
            case 0:
                bitRecord.data[1] = 4;
                break;
            case 1:
                bitRecord.data[1] = 2;
                break;
            case 2:
                bitRecord.data[1] = 1;
                break;
            case 3:
                bitRecord.data[1] = 3;
                break;
            case 4:
                bitRecord.data[1] = 5;
                break;
            default:
                break;
        }
        if (sceneNode.endCap) {
            bitRecord.data[2] = 1;
        }
        bitRecord.data[3] = 1;
        // The node's value fills bytes 4–11. For value type 0, bytes 12–13 then take the selected
        // reference code; for other types, byte 12 is set to 1.
        System.arraycopy(DocUtils.doubleToBytes(sceneNode.value), 0, bitRecord.data, 4, 8);
        if (sceneNode.valueType == 0) {
            SeriesDataRef selected;
            if (sceneNode.direction == 3) {
                selected = sceneNode.plusValues;
            } else {
                selected = sceneNode.minusValues;
            }
            if (selected != null) {
                System.arraycopy(DocUtils.intToBytes(selected.getCode()), 0, bitRecord.data, 12, 2);
            }
        } else {
            bitRecord.data[12] = 1;
        }
        bitRecord.writeTo(this.sink);
        this.sink.writeInt(4148);
    }

    /**
     * Writes nothing when there is no style and the index is -1; a style's own index overrides the
     * argument. With runs, encodeRuns decides the output. A result of -1 writes the index record
     * followed by the run encoder. Any other result is written as the index alone.
     */
    public final void writeIndexRecord(CellStyle cellStyle, int index, int length, ArrayList runs) {
        if (cellStyle == null && index == -1) {
            return;
        }
        if (cellStyle != null) {
            index = cellStyle.index;
        }
        if (runs != null && runs.size() > 0) {
            RecordEncoder stringTable = new RecordEncoder(3);
            int encoded = stringTable.encodeRuns(runs, length, index);
            if (encoded == -1) {
                new ShapeRecord4(index, 0).writeTo(this.sink);
                stringTable.writeTo(this.sink);
            } else {
                new ShapeRecord4(encoded, 0).writeTo(this.sink);
            }
        } else {
            new ShapeRecord4(index, 0).writeTo(this.sink);
        }
    }

    /**
     * Always writes the legend entry record with the pending flag and i, which is 65535 or the
     * entry's sheetId. A pending entry stops there. Otherwise two groups are opened with 4147 and
     * hold color and variant, a default position record, the style index and a reset
     * ShapeRecord5(3). The two 4148 writes at the end close both.
     */
    public final void writeMergedRange(StyleRef styleRef, int i) {
        new BiffRecord4(styleRef.pending, i).writeTo(this.sink);
        if (styleRef.pending) {
            return;
        }
        this.sink.writeInt(4147);
        ShapeRecord4 shapeRecord = new ShapeRecord4(4);
        shapeRecord.applyColor(styleRef.getColor());
        shapeRecord.setVariant(styleRef.variant);
        shapeRecord.writeTo(this.sink);
        this.sink.writeInt(4147);
        new ShapeRecord5(false).writeTo(this.sink);
        // Length 0 and null runs make writeIndexRecord write only the index record.
        writeIndexRecord(styleRef.peekStyle(), styleRef.styleIndex, 0, null);
        ShapeRecord5 defaults = new ShapeRecord5(3);
        defaults.reset();
        defaults.writeTo(this.sink);
        this.sink.writeInt(4148);
        this.sink.writeInt(4148);
    }

    /**
     * Writes one label layer. It starts with an options record whose bytes come from the layer's
     * type, alignment, content flags, bounds, rotation and line count. A bracketed group follows,
     * with position, style index, number format, optional text, optional frame, anchor ids,
     * optional layout, style and extra blobs, and an optional separator record. firstId and
     * secondId go into the anchor record and, when a wrapper is needed, into its start record.
     */
    public final void writeObjectRecord(CellFormat4 layer, int firstId, int secondId) {
        ShapeRecord4 ue = new ShapeRecord4(4);
        ue.data[28] |= 0x80;
        ue.data[29] |= 0x3a;
        ue.data[24] = -111;
        // Data type codes 1, 3, 6, 7 and 8 map to byte 0 values 2, 7, 4, 1 and 3; other codes
        // leave byte 0 as constructed.
        switch (layer.dataTypeCode) {
            case 1:
                ue.data[0] = 2;
                break;
            case 3:
                ue.data[0] = 7;
                break;
            case 6:
                ue.data[0] = 4;
                break;
            case 7:
                ue.data[0] = 1;
                break;
            case 8:
                ue.data[0] = 3;
                break;
            default:
                break;
        }
        // Alignment kinds 0, 1, 3, 6 and 9 map to byte 1 values 3, 2, 7, 4 and 1.
        switch (layer.alignKind) {
            case 0:
                ue.data[1] = 3;
                break;
            case 1:
                ue.data[1] = 2;
                break;
            case 3:
                ue.data[1] = 7;
                break;
            case 6:
                ue.data[1] = 4;
                break;
            case 9:
                ue.data[1] = 1;
                break;
            default:
                break;
        }
        String text = layer.text;
        String separator = "";
        // Byte 24 starts as 0x91. Non-empty text clears 0x10, giving 0x81. Otherwise a note sets
        // 0x40, and failing that an image sets 0x10.
        if (text != null && !"".equals(text)) {
            ue.data[24] &= 0xef;
        } else if (layer.hasNote) {
            ue.data[24] |= 0x40;
        } else if (layer.hasImage) {
            ue.data[24] |= 0x10;
        }
        ue.applyOptions(layer);
        Rect2 bounds = layer.bounds;
        // Bounds are stored as four 4-byte ints at offsets 8, 12, 16 and 20.
        if (bounds != null) {
            System.arraycopy(DocUtils.intToBytes(bounds.left), 0, ue.data, 8, 4);
            System.arraycopy(DocUtils.intToBytes(bounds.top), 0, ue.data, 12, 4);
            System.arraycopy(DocUtils.intToBytes(bounds.right), 0, ue.data, 16, 4);
            System.arraycopy(DocUtils.intToBytes(bounds.bottom), 0, ue.data, 20, 4);
        }
        // wFlag sets byte 30 to 0xFF. A non-negative rotation is stored as is and a negative one
        // as 90 minus it, so -45 becomes 135.
        if (layer.wFlag) {
            ue.data[30] = -1;
        } else {
            int rotation = layer.rotation2;
            if (rotation >= 0) {
                ue.data[30] = (byte) rotation;
            } else {
                ue.data[30] = (byte) (90 - rotation);
            }
        }
        // Byte 28 ends as 0. Byte 29 becomes 64 for one line, 128 for two and 0 otherwise;
        // styleArgs[4] later takes its high nibble, giving 4, 8 or 0.
        ue.data[28] = 0;
        ue.data[29] = 0;
        switch (layer.lineCount) {
            case 1:
                ue.data[29] = (byte) 64;
                break;
            case 2:
                ue.data[29] = (byte) 128;
                break;
            default:
                break;
        }
        Object source = layer.source;
        // A Widget source only sets byte 25 to 64 and applies its own style; all the content flags
        // below are for other sources.
        if (source instanceof Widget) {
            ue.data[25] = 64;
            ue.applyStyle(layer);
        } else {
            if (source instanceof ChartSeries) {
                ue.data[24] |= 0x10;
            }
            // Only the low three bits of byte 25 are kept before the show flags add 0x10, 0x40,
            // 0x20 and 8.
            ue.data[25] &= 7;
            if (layer.isItalic()) {
                ue.data[25] |= 0x10;
            }
            if (layer.isWrapText()) {
                ue.data[24] |= 4;
            }
            // For special-align chart kinds the 0x40 bit follows the series-name flag; for other
            // kinds it follows the category flag.
            if (StringUtil2.isSpecialAlign(layer.chart.chartKind)) {
                if (layer.isSeriesNameShown()) {
                    ue.data[25] |= 0x40;
                }
            } else if (layer.isCategoryShown()) {
                ue.data[25] |= 0x40;
            }
            if (layer.isBubbleShown()) {
                ue.data[25] |= 0x20;
            }
            if (layer.isItalic() && layer.isCategoryShown()) {
                ue.data[25] |= 8;
            }
            boolean combined;
            // The count adds showValue, isCategoryShown, isItalic and showBubble. combined is
            // false for at most one item, or for exactly two when they are the category and
            // isItalic; the showCategory field forces it true. For example, value plus bubble
            // gives 2 and combined is true.
            if (!layer.showCategory) {
                int shown = layer.showValue ? 1 : 0;
                if (layer.isCategoryShown()) {
                    shown++;
                }
                if (layer.isItalic()) {
                    shown++;
                }
                if (layer.showBubble) {
                    shown++;
                }
                combined = !(shown == 2 && layer.isCategoryShown() && layer.isItalic() || shown <= 1);
            } else {
                combined = true;
            }
            // Combined labels mask bytes 25 and 24 further. With italic, byte 25 keeps only 0x13
            // and byte 24 loses 0x04. Otherwise the bubble and wrap flags pick which bits of byte
            // 25 are kept.
            if (combined) {
                if (layer.isItalic()) {
                    ue.data[25] &= 0x13;
                    ue.data[24] &= 0xfb;
                } else if (layer.isBubbleShown()) {
                    if (layer.isWrapText()) {
                        ue.data[25] &= 0xf;
                    } else if (layer.isCategoryShown()) {
                        ue.data[25] &= 0x4f;
                    } else {
                        ue.data[25] &= 0x2f;
                    }
                } else if (layer.isWrapText()) {
                    ue.data[25] &= 0xf;
                }
            }
            if (layer.autoText) {
                ue.data[24] |= 2;
            }
            TextLayer parentLayer;
            if (source instanceof ShapeInfo) {
                parentLayer = ((ShapeInfo) source).parent.layer;
            } else {
                parentLayer = null;
            }
            // An inheriting layer takes the style of its ShapeInfo parent's layer, but only when
            // that parent does not inherit as well; with no such parent, no style is applied here.
            if (layer.inheritsStyle) {
                if (parentLayer != null && !parentLayer.inheritsStyle) {
                    ue.applyStyle(parentLayer);
                }
            } else {
                ue.applyStyle(layer);
            }
        }
        // styleArgs takes the record bytes after every edit and before the record is written. [0]
        // is 525 when byte 2 is 1, else 269. They are used only for the FormatProcessor call, when
        // style data and a resolved style both exist.
        int[] styleArgs = new int[5];
        byte[] recordData = ue.data;
        if (recordData[2] == 1) {
            styleArgs[0] = 525;
        } else {
            styleArgs[0] = 269;
        }
        styleArgs[1] = recordData[30] & 0xff;
        styleArgs[2] = recordData[0] & 0xff;
        styleArgs[3] = recordData[1] & 0xff;
        styleArgs[4] = (byte) ((recordData[29] & 0xff & 0xf0) >> 4) & 0xff;
        ue.writeTo(this.sink);
        // Closed by the final 4148 at the end of this method.
        this.sink.writeInt(4147);
        PrefixedRecord positionRecord = new ShapeRecord5(false);
        int layoutCode = this.state.layout.code;
        // A layer with no absolute axis writes x and y directly. Otherwise each offset is the
        // layer's extent over the plot area frame in thousandths, rounded, and placement 6 negates
        // both. Both sizes use the same scale and divisor, so only the ratio matters: width 2000
        // in an 8000-wide frame gives 250.
        if (!layer.usesAbsoluteX() && !layer.usesAbsoluteY()) {
            System.arraycopy(DocUtils.intToBytes(layer.x), 0, positionRecord.data, 4, 4);
            System.arraycopy(DocUtils.intToBytes(layer.y), 0, positionRecord.data, 8, 4);
        } else {
            int width = layer.right - layer.left;
            int height = layer.bottom - layer.top;
            float scaledWidth = layer.chart.metrics.getScale(true) * width / 4000.0F;
            float scaledHeight = layer.chart.metrics.getScale(false) * height / 4000.0F;
            Chart plotChart = layer.chart;
            int plotX = plotChart.plotAreaFrame.width;
            float scaledPlotX = plotChart.metrics.getScale(true) * plotX / 4000.0F;
            Chart plotChart2 = layer.chart;
            int plotW = plotChart2.plotAreaFrame.height;
            float scaledPlotW = plotChart2.metrics.getScale(false) * plotW / 4000.0F;
            int relativeX = (int) (scaledWidth * 1000.0F / scaledPlotX + 0.5);
            int relativeY = (int) (scaledHeight * 1000.0F / scaledPlotW + 0.5);
            if (layer.getPlacement() == 6) {
                relativeX = -relativeX;
                relativeY = -relativeY;
            }
            System.arraycopy(DocUtils.intToBytes(relativeX), 0, positionRecord.data, 4, 4);
            System.arraycopy(DocUtils.intToBytes(relativeY), 0, positionRecord.data, 8, 4);
        }
        // Bytes 12–15 and 16–19 always hold the layer's width and height fields, whichever branch
        // ran above.
        int width = layer.width;
        int height = layer.height;
        System.arraycopy(DocUtils.intToBytes(width), 0, positionRecord.data, 12, 4);
        System.arraycopy(DocUtils.intToBytes(height), 0, positionRecord.data, 16, 4);
        positionRecord.writeTo(this.sink);
        ArrayList runs = layer.runs;
        String runText;
        // Runs are passed only when the layer has non-empty text and no image, with the text
        // length as the run length.
        if (runs != null && runs.size() > 0 && (runText = layer.text) != null && runText.length() > 0 && !layer.hasImage) {
            writeIndexRecord(layer.style, layer.styleIndex, layer.text.length(), layer.runs);
        } else {
            writeIndexRecord(layer.style, layer.styleIndex, 0, null);
        }
        byte[] payload = null;
        PrefixedRecord formulaRecord = new ShapeRecord5(3);
        CellValue2 formula = layer.formula;
        if (formula != null) {
            payload = formula.payload;
        }
        // The number-format body is 6 bytes plus the formula payload, or 8 bytes with no payload.
        // A 12-byte payload gives 18 bytes, with the payload from offset 6 and byte 1 set to 2.
        int size = (short) 6;
        formulaRecord.optionBits = (short) size;
        if (payload != null && payload.length != 0) {
            formulaRecord.optionBits = (short) (size + payload.length);
        } else {
            size += 2;
            formulaRecord.optionBits = (short) size;
        }
        formulaRecord.data = new byte[formulaRecord.optionBits];
        formulaRecord.data[1] = 1;
        // A format is written when the layer is not linked, or is italic. With a format code,
        // bytes 4–5 take numberFormat; otherwise they take getNumberFormatIndex when numberFormat
        // is positive. If italic and neither applies, byte 4 is set to 9.
        if (!layer.isLinkedFormat() || layer.isItalic()) {
            if (!StringUtil.isBlank(layer.getFormatCode())) {
                formulaRecord.data[2] = 1;
                System.arraycopy(DocUtils.intToBytes(layer.numberFormat), 0, formulaRecord.data, 4, 2);
            } else if (layer.numberFormat > 0) {
                formulaRecord.data[2] = 1;
                System.arraycopy(DocUtils.intToBytes(layer.getNumberFormatIndex()), 0, formulaRecord.data, 4, 2);
            }
            if (layer.isItalic()) {
                if (formulaRecord.data[2] != 1) {
                    formulaRecord.data[2] = 1;
                    formulaRecord.data[4] = 9;
                }
            }
        }
        // The payload starts at offset 6, so the format bytes 4–5 stay intact.
        if (payload != null && payload.length != 0) {
            formulaRecord.data[1] = 2;
            System.arraycopy(payload, 0, formulaRecord.data, 6, payload.length);
        }
        formulaRecord.writeTo(this.sink);
        // The label text follows as a StringRecord, except for series sources and blank text.
        if (!(layer.source instanceof ChartSeries) && !StringUtil.isBlank(layer.text)) {
            new StringRecord(layer.text).writeTo(this.sink);
        }
        boolean nested;
        // A frame group is written when frameData exists. It is also written when the frame is not
        // automatic and is either forced or not the case of non-zero run state with a fill-type-1
        // color style. GroupRecord 3 is used for rounded corners, 2 otherwise.
        if (!layer.autoFrame && (layer.forceFrame || !(!layer.getRunProperties().isStateZero() && layer.getColorStyle() != null && layer.getColorStyle().getFillType() == 1)) || layer.frameData != null) {
            GroupRecord groupRecord;
            if (layer.roundedCorners) {
                groupRecord = new GroupRecord((byte) 3);
            } else {
                groupRecord = new GroupRecord((byte) 2);
            }
            groupRecord.writeFlags(layer);
            groupRecord.writeTo(this.sink);
            this.sink.writeInt(4147);
            ObjectRecord objectRecord = new ObjectRecord(this.workbook.getMetadata());
            objectRecord.setFormat(layer.getRunProperties(), false);
            objectRecord.writeTo(this.sink);
            boolean hasFrameData = layer.frameData != null;
            ColorStyle colorStyle = layer.getColorStyle();
            if (colorStyle != null) {
                CellFormatEncoder encoder = new CellFormatEncoder(this.workbook.getMetadata());
                encoder.encodeCell(colorStyle);
                encoder.writeTo(this.sink);
                writeFormulaValue(encoder, hasFrameData);
            }
            // With frameData, this start-2 record opens the wrapper that the end-2 record at the
            // bottom closes. nested stops a second start-2 record being written after the anchor.
            if (hasFrameData) {
                ShapeRecord5 startRecord = new ShapeRecord5(5);
                startRecord.setValues(2, 5, 65535, 0);
                startRecord.writeTo(this.sink);
                ShapeRecord5 boundsRecord = new ShapeRecord5(5);
                boundsRecord.setValues(7, 0, 0, 0);
                boundsRecord.writeTo(this.sink);
                DataRecord2 dataRecord2 = new DataRecord2(2, 0);
                dataRecord2.setPayload(layer.frameData);
                dataRecord2.writeTo(this.sink);
                ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
                endRecord.writeHeader(7, 0, 0, 0);
                endRecord.writeTo(this.sink);
                nested = true;
            } else {
                nested = false;
            }
            // Closes the frame group's 4147.
            this.sink.writeInt(4148);
        } else {
            nested = false;
        }
        // This second test decides whether the separator record is written. For special-align
        // kinds, showSeries forces it true, and otherwise showValue, showCategory, showPercent and
        // showBubble are counted. For other kinds, showCategory forces it true and showSeries is
        // counted in place of showCategory. The two-item exception here also needs extraCount to
        // be 0.
        boolean specialAlign = StringUtil2.isSpecialAlign(layer.chart.chartKind);
        boolean combined;
        if (specialAlign ? !layer.showSeries : !layer.showCategory) {
            int shown = layer.showValue ? 1 : 0;
            if (specialAlign ? layer.showCategory : layer.showSeries) {
                shown++;
            }
            if (layer.showPercent) {
                shown++;
            }
            if (layer.showBubble) {
                shown++;
            }
            combined = !(shown == 2 && layer.isCategoryShown() && layer.isItalic() && layer.extraCount == 0 || shown <= 1);
        } else {
            combined = true;
        }
        boolean hasLayout = layer.layoutData != null;
        // When wrapped is true, an end-2 record is written at the bottom. Its start is either the
        // one in the frame group or the one written just below the anchor.
        boolean wrapped = combined || hasLayout || layer.styleData != null || nested;
        // In the anchor record, byte 0 is 4, bytes 2–3 hold firstId and bytes 4–5 hold secondId.
        PrefixedRecord anchorRecord = new DataRecord2(0, 0);
        anchorRecord.data[0] = 4;
        System.arraycopy(DocUtils.intToBytes(firstId), 0, anchorRecord.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(secondId), 0, anchorRecord.data, 4, 2);
        anchorRecord.writeTo(this.sink);
        if (wrapped && !nested) {
            ShapeRecord5 boundsRecord = new ShapeRecord5(5);
            boundsRecord.setValues(2, 5, secondId, firstId);
            boundsRecord.writeTo(this.sink);
        }
        // Layout, style and extra blobs each get a 4-byte prefix: two fixed bytes, then the first
        // two bytes of DocUtils.intToBytes(length), then the data. First, bytes 12–15 of
        // layoutData itself are overwritten with x ^ y ^ 1, or with 0 for a default layout, so the
        // layer's own array changes. layoutData must be at least 16 bytes long or the copy throws.
        if (hasLayout) {
            System.arraycopy(DocUtils.intToBytes(!layer.isDefaultLayout() ? layer.x ^ layer.y ^ 1 : 0), 0, layer.layoutData, 12, 4);
            int length = layer.layoutData.length;
            byte[] bytes = new byte[length + 4];
            bytes[0] = -99;
            bytes[1] = 8;
            System.arraycopy(DocUtils.intToBytes(length), 0, bytes, 2, 2);
            System.arraycopy(layer.layoutData, 0, bytes, 4, length);
            this.sink.writeAll(bytes);
        }
        CellStyle resolvedStyle = layer.resolveStyle();
        // The style blob is written only when a resolved style exists. The FormatProcessor gets
        // that style and the five styleArgs before the blob is written.
        if (layer.styleData != null && resolvedStyle != null) {
            new FormatProcessor().apply(SheetState.create(resolvedStyle, styleArgs[0], styleArgs[1], styleArgs[2], styleArgs[3], styleArgs[4]));
            int length = layer.styleData.length;
            byte[] bytes = new byte[length + 4];
            bytes[0] = -91;
            bytes[1] = 8;
            System.arraycopy(DocUtils.intToBytes(length), 0, bytes, 2, 2);
            System.arraycopy(layer.styleData, 0, bytes, 4, length);
            this.sink.writeAll(bytes);
        }
        // The separator record is written only for combined labels. A null custom separator stays
        // empty, and a long one is cut to 255 characters. The body is 16, 19 or 21 bytes by type,
        // or RecordUtil.stringSize for a non-empty custom separator; an empty custom one also gets
        // 16 bytes.
        if (combined) {
            PrefixedRecord separatorRecord = new ShapeRecordWriter(2);
            String customSeparator = layer.getSeparator();
            if (customSeparator != null) {
                separator = customSeparator;
            }
            if (separator.length() > 255) {
                separator = separator.substring(0, 255);
            }
            int separatorType = layer.getSeparatorType();
            int offset = 17;
            switch (separatorType) {
                case 0:
                    separatorRecord.optionBits = (short) 16;
                    break;
                case 1:
                case 5:
                    separatorRecord.optionBits = (short) 19;
                    break;
                case 2:
                case 3:
                case 4:
                    separatorRecord.optionBits = (short) 21;
                    break;
                case 6:
                    if (separator.length() == 0) {
                        separatorRecord.optionBits = (short) 16;
                        break;
                    }
                    separatorRecord.optionBits = (short) RecordUtil.stringSize(separator, 2, 17);
                    break;
                default:
                    break;
            }
            byte[] bytes = new byte[separatorRecord.optionBits];
            separatorRecord.data = bytes;
            bytes[0] = 107;
            bytes[1] = 8;
            bytes[12] = 0;
            // Byte 12 collects the flags: series name 1, category 2, wrap 4, italic 8 and bubble
            // 0x10.
            if (layer.isSeriesNameShown()) {
                separatorRecord.data[12] |= 1;
            }
            if (layer.isCategoryShown()) {
                separatorRecord.data[12] |= 2;
            }
            if (layer.isWrapText()) {
                separatorRecord.data[12] |= 4;
            }
            if (layer.isItalic()) {
                separatorRecord.data[12] |= 8;
            }
            if (layer.isBubbleShown()) {
                separatorRecord.data[12] |= 0x10;
            }
            // Separator bytes are filled only for a non-zero type or a non-empty custom separator,
            // and only when the record has room for them.
            if ((layer.getSeparatorType() != 0 || separator.length() != 0) && separatorRecord.data.length > 16) {
                separatorRecord.data[16] = 1;
                // Fixed types put a count of 1 or 2 in byte 14 and their codes at offsets 17 and
                // 19. A custom separator puts its length in byte 14 and one byte per character
                // every two bytes from 17, so three characters fill 17, 19 and 21.
                switch (layer.getSeparatorType()) {
                    case 1:
                        separatorRecord.data[14] = 1;
                        separatorRecord.data[17] = 32;
                        break;
                    case 2:
                        separatorRecord.data[14] = 2;
                        separatorRecord.data[17] = 44;
                        separatorRecord.data[19] = 32;
                        break;
                    case 3:
                        separatorRecord.data[14] = 2;
                        separatorRecord.data[17] = 59;
                        separatorRecord.data[19] = 32;
                        break;
                    case 4:
                        separatorRecord.data[14] = 2;
                        separatorRecord.data[17] = 46;
                        separatorRecord.data[19] = 32;
                        break;
                    case 5:
                        separatorRecord.data[14] = 1;
                        separatorRecord.data[17] = 10;
                        break;
                    case 6:
                        separatorRecord.data[14] = (byte) separator.length();
                        // custom separator stored as UTF-16LE low bytes
                        for (int k = 0; k < separator.length(); k++) {
                            separatorRecord.data[offset] = (byte) separator.charAt(k);
                            offset += 2;
                        }
                        break;
                    default:
                        break;
                }
            }
            separatorRecord.writeTo(this.sink);
        }
        byte[] extraData = layer.extraData;
        if (extraData != null) {
            int length = extraData.length;
            byte[] bytes = new byte[length + 4];
            bytes[0] = -98;
            bytes[1] = 8;
            System.arraycopy(DocUtils.intToBytes(length), 0, bytes, 2, 2);
            System.arraycopy(layer.extraData, 0, bytes, 4, length);
            this.sink.writeAll(bytes);
        }
        // Closes the start-2 record, whether it came from the frame group or from below the
        // anchor.
        if (wrapped) {
            ShapeRecordWriter endRecord = new ShapeRecordWriter(3);
            endRecord.writeHeader(2, 0, 0, 0);
            endRecord.writeTo(this.sink);
        }
        // Closes the 4147 written after the options record.
        this.sink.writeInt(4148);
    }
}
