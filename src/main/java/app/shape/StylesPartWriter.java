/*
 * Serializes workbook style tables as a sequence of binary records on the inherited out stream.
 * writeRecords writes an opening record and then each non-empty table in a fixed order. Each table
 * is framed as a header record, a 4-byte count, one record per item and a closing record. Number
 * formats, fonts, style entries, the catalog, extra entries, slicer styles and the palette come
 * from context.sheets. Fills, borders, both format lists and named styles come from
 * model.styleTables. After the tables, a 64-color palette and fixed closing records are always
 * written.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;
import app.parse.IntParser;

public final class StylesPartWriter extends BinaryPartWriter {
    /**
     * Set from model.workbook by the constructor. It supplies the sheets tables and also serves as
     * the color-encoding descriptor for fonts.
     */
    public Workbook2 context;
    public Document model;

    @Override
    public void writeRecords() {
        byte[] beginHeader = new byte[8];
        // This record is written before any table and has no body, so it comes first even when
        // every table is empty.
        this.out.write(beginHeader, 0, BinaryRecord.encodeLength(0, 278, beginHeader) + 1);

        ArrayList nameList = this.context.sheets.numberFormats;
        int nameCount = nameList.size();
        // An empty table writes neither header, count, items nor closing record, so readers see no
        // trace of it.
        if (nameCount != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 615, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(nameCount), 0, 4);

            int index = 0;
            for (int j = nameList.size(); index < j; index++) {
                FormatCodeRecord nameObj1 = (FormatCodeRecord) nameList.get(index);
                FormatRecord record0 = new FormatRecord();
                int formatId = nameObj1.getFormatId();
                String varName = nameObj1.getFormatCode();
                // The buffer size comes from RecordUtil for the code string with 2 and 6 as
                // arguments. The format id fills offsets 0-1 and the string is written from offset
                // 2.
                record0.data = new byte[RecordUtil.stringSize(varName, 2, 6)];
                // Only the first two bytes of the id's 4-byte form are kept.
                System.arraycopy(DocUtils.intToBytes(formatId), 0, record0.data, 0, 2);
                OfficeMathUtil.writeLengthPrefixed(varName, record0.data, 2);
                record0.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 616, footer) + 1);
        }

        RecordList2 cellFormats = this.context.sheets.fontTable;
        if (cellFormats.count() != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 611, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(cellFormats.count()), 0, 4);

            for (CellStyle cellStyle : (RecordList2<CellStyle>) cellFormats) {
                Layoutable record1 = new Layoutable(3);
                Workbook2 context = this.context;
                // The buffer is 25 fixed bytes plus two per name character, so "Arial" gives 35
                // bytes. The name is written from offset 21, after the fixed fields.
                record1.data = new byte[cellStyle.getFontName().length() * 2 + 25];
                System.arraycopy(DocUtils.intToBytes(cellStyle.height), 0, record1.data, 0, 2);

                // Italic sets the value 2 and strikeout ORs in 8, so an italic struck-out font
                // stores 10. No other flag bits are ever set here.
                int flags;
                if (cellStyle.isItalic()) {
                    flags = 2;
                } else {
                    flags = 0;
                }

                if (cellStyle.isStrikeout()) {
                    flags |= 8;
                }

                System.arraycopy(DocUtils.intToBytes(flags), 0, record1.data, 2, 2);
                System.arraycopy(DocUtils.intToBytes(cellStyle.weight), 0, record1.data, 4, 2);
                // Bytes 7 and 11 are never assigned and stay zero.
                record1.data[6] = cellStyle.getTypeOffset();
                record1.data[8] = (byte) CellStyleMapper.mapAlignmentFromCode(cellStyle.getUnderline());
                byte[] styleBytes = record1.data;
                styleBytes[9] = cellStyle.family;
                styleBytes[10] = (byte) cellStyle.charset;
                // The color takes the 8 bytes from offset 12, with the workbook context as
                // descriptor, ending just before the scheme byte at 20.
                BinaryRecord.encodeValue(styleBytes, 12, cellStyle.getColor(), 64, context);
                record1.data[20] = CellStyleMapper.parseAxisType(cellStyle.getScheme());
                OfficeMathUtil.writeLengthPrefixed(cellStyle.getFontName(), record1.data, 21);
                record1.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 612, footer) + 1);
        }

        ArrayList fillList = this.model.styleTables.fills;
        int fillCount = fillList.size();
        if (fillCount != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 603, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(fillCount), 0, 4);

            int index = 0;
            for (int fillTotal = fillList.size(); index < fillTotal; index++) {
                FillFactory fillStyleObj = (FillFactory) fillList.get(index);
                ObjectRecord2 record2 = new ObjectRecord2(this.context);
                // The record has 68 fixed bytes plus 16 per gradient point. For example, three
                // points give 116 bytes, with the points starting at offsets 68, 84 and 100.
                int byteCount = 68;

                Gradient gradientDef = fillStyleObj.gradient;
                if (gradientDef != null) {
                    byteCount += gradientDef.points.length * 16;
                }
                record2.data = new byte[byteCount];

                if (gradientDef != null) {
                    // Bytes 0, 5 and 13 get fixed values, and byte 20 is 1 only for a "path"
                    // gradient. The five doubles fill offsets 24-63, and the point count fills
                    // 64-67.
                    record2.data[0] = 40;
                    record2.data[5] = 64;
                    record2.data[13] = 64;
                    record2.data[20] = "path".equals(gradientDef.type) ? (byte) 1 : 0;
                    System.arraycopy(DocUtils.doubleToBytes(gradientDef.angle), 0, record2.data, 24, 8);
                    System.arraycopy(DocUtils.doubleToBytes(gradientDef.startRatio), 0, record2.data, 32, 8);
                    System.arraycopy(DocUtils.doubleToBytes(gradientDef.endRatio), 0, record2.data, 40, 8);
                    System.arraycopy(DocUtils.doubleToBytes(gradientDef.centerRatio), 0, record2.data, 48, 8);
                    System.arraycopy(DocUtils.doubleToBytes(gradientDef.radius), 0, record2.data, 56, 8);

                    int pointCount = gradientDef.points.length;
                    System.arraycopy(DocUtils.intToBytes(pointCount), 0, record2.data, 64, 4);

                    int offset = 68;
                    // Each point is an 8-byte color followed by its stop as an 8-byte double.
                    // stops is indexed alongside points, so it needs at least as many entries.
                    for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                        BinaryRecord.encodeValue(record2.data, offset, gradientDef.points[pointIndex], 64, record2.descriptor);
                        offset += 8;
                        System.arraycopy(DocUtils.doubleToBytes(gradientDef.stops[pointIndex]), 0, record2.data, offset, 8);
                        offset += 8;
                    }
                } else {
                    // solidPaint holds the fill type name, the first color and the second color.
                    // The pattern code goes to bytes 0-3 and the first color to 4-11. The second
                    // color goes to 12-19 only when fillTypeOf does not return 1. The type "none"
                    // writes no colors, leaving the remaining bytes zero.
                    String fillType = (String) fillStyleObj.solidPaint.first;
                    int patternCode = CellStyleMapper.mapThemeColorToCode(NumberParser.fillTypeOf(fillType));
                    System.arraycopy(DocUtils.intToBytes(patternCode), 0, record2.data, 0, 4);
                    if (!"none".equals(fillType)) {
                        BinaryRecord.encodeValue(record2.data, 4, (EffectColor) fillStyleObj.solidPaint.second, 64, record2.descriptor);
                        if (NumberParser.fillTypeOf(fillType) != 1) {
                            BinaryRecord.encodeValue(record2.data, 12, (EffectColor) fillStyleObj.solidPaint.third, 64, record2.descriptor);
                        }
                    }
                }
                record2.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 604, footer) + 1);
        }

        ArrayList shapeList = this.model.styleTables.borders;
        if (shapeList.size() != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 613, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(shapeList.size()), 0, 4);

            int index = 0;
            for (int total = shapeList.size(); index < total; index++) {
                CellStyle4 shape = (CellStyle4) shapeList.get(index);
                ShapeRecord2 record3 = new ShapeRecord2(this.context);
                // The record is 51 bytes: a flag byte, then five 10-byte slots at offsets 1, 11,
                // 21, 31 and 41.
                record3.data = new byte[51];
                // tagSix gives 2 and hasFlagA ORs in 1, so both set stores 3.
                byte flagByte = 0;
                if (shape.tagSix) {
                    flagByte = 2;
                }
                if (shape.hasFlagA) {
                    flagByte |= 1;
                }

                record3.data[0] = flagByte;
                record3.setShapeAt(1, shape.tagFour);
                record3.setShapeAt(11, shape.tagEight);
                record3.setShapeAt(21, shape.tagOne);
                record3.setShapeAt(31, shape.tagTwo);
                // The fifth slot is filled only when one of the two flags is set; otherwise it
                // stays zero.
                if (shape.tagSix || shape.hasFlagA) {
                    record3.setShapeAt(41, shape.tagSixteen);
                }
                record3.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 614, footer) + 1);
        }

        ArrayList chartFactoryList = this.model.styleTables.cellStyleFormats;
        if (chartFactoryList.size() != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 626, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(chartFactoryList.size()), 0, 4);

            // Both format lists are written the same way through GroupRecord(4). Only the source
            // list and the bracketing record types differ.
            for (int i = 0; i < chartFactoryList.size(); ++i) {
                FormatEntry series = (FormatEntry) chartFactoryList.get(i);
                GroupRecord entryRecord = new GroupRecord(4);
                entryRecord.setEntry(series);
                entryRecord.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 627, footer) + 1);
        }

        ArrayList v6_chartFactory = this.model.styleTables.cellFormats;
        if (v6_chartFactory.size() != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 617, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(v6_chartFactory.size()), 0, 4);

            for (int i = 0; i < v6_chartFactory.size(); ++i) {
                FormatEntry series = (FormatEntry) v6_chartFactory.get(i);
                GroupRecord entryRecord = new GroupRecord(4);
                entryRecord.setEntry(series);
                entryRecord.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 618, footer) + 1);
        }

        ArrayList extendedProps = this.model.styleTables.namedStyles;
        if (extendedProps.size() != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 619, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(extendedProps.size()), 0, 4);

            for (int i = 0; i < extendedProps.size(); ++i) {
                NamedStyle extProp = (NamedStyle) extendedProps.get(i);
                ErrorCellValue record4 = new ErrorCellValue(5);
                String propName = extProp.name;

                // Layout: format index at bytes 0-3, built-in flag at 4, built-in id at 6, suffix
                // value at 7, and the name from 8. Byte 5 is never set.
                record4.data = new byte[RecordUtil.stringSize(propName, 2, 12)];

                // A short numeric suffix after the last '_' is split off before the built-in name lookup
                String styleName = propName;
                int suffixValue = 0;
                int separator = propName.lastIndexOf('_');
                // For example, "Heading_1" has its separator at 7 and the one-character suffix
                // "1", so suffixValue is 1 and styleName becomes "Heading". The name stays whole
                // when the separator is at 0, when the suffix has four or more characters, or when
                // NumberFormatUtil rejects it or it contains a '.'.
                if (separator != -1 && separator != 0) {
                    String suffix = propName.substring(separator + 1);
                    if (propName.length() - separator - 1 < 4) {
                        if (NumberFormatUtil.isValidDecimal(suffix)) {
                            if (suffix.indexOf('.') == -1) {
                                suffixValue = IntParser.parse(suffix);
                                styleName = propName.substring(0, separator);
                            }
                        }
                    }
                }

                byte builtinId = -1;
                // Positions 0-11 in BUILTIN_STYLE_NAMES keep their own value, while positions
                // 12-16 map to 15-19. A missing name (-1) or any later position leaves builtinId
                // at -1.
                switch (CellStyleMapper.BUILTIN_STYLE_NAMES.indexOf(styleName)) {
                    case 0:
                        builtinId = 0;
                        break;
                    case 1:
                        builtinId = 1;
                        break;
                    case 2:
                        builtinId = 2;
                        break;
                    case 3:
                        builtinId = 3;
                        break;
                    case 4:
                        builtinId = 4;
                        break;
                    case 5:
                        builtinId = 5;
                        break;
                    case 6:
                        builtinId = 6;
                        break;
                    case 7:
                        builtinId = 7;
                        break;
                    case 8:
                        builtinId = 8;
                        break;
                    case 9:
                        builtinId = 9;
                        break;
                    case 10:
                        builtinId = 10;
                        break;
                    case 11:
                        builtinId = 11;
                        break;
                    case 12:
                        builtinId = 15;
                        break;
                    case 13:
                        builtinId = 16;
                        break;
                    case 14:
                        builtinId = 17;
                        break;
                    case 15:
                        builtinId = 18;
                        break;
                    case 16:
                        builtinId = 19;
                }

                System.arraycopy(DocUtils.intToBytes(extProp.formatIndex), 0, record4.data, 0, 4);
                byte builtinFlag = 1;
                // A builtinId of -1 clears the flag and leaves byte 6 at zero instead of writing
                // the -1.
                if (builtinId == -1) {
                    builtinFlag = 0;
                }

                record4.data[4] = builtinFlag;
                if (builtinId != -1) {
                    record4.data[6] = builtinId;
                }

                record4.data[7] = (byte) suffixValue;
                // The full name, suffix included, is stored even when the suffix was split off for
                // the lookup.
                OfficeMathUtil.writeNullableString(extProp.name, record4.data, 8);
                record4.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 620, footer) + 1);
        }

        ValueList styleEntryList = this.context.sheets.styleEntries;
        int styleCount = styleEntryList.count();
        if (styleCount != 0) {
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 505, header, 4, header, this.out, header, 0);
            this.out.write(DocUtils.intToBytes(styleCount), 0, 4);

            for (int i = 0; i < styleEntryList.count(); ++i) {
                CellStyle2 styleRecord = styleEntryList.entryAt(i);
                RecordSerializer recordBuffer = new RecordSerializer();
                recordBuffer.writeRecords(styleRecord, false, this.context);
                recordBuffer.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 506, footer) + 1);
        }

        StyleCatalog catalog = this.context.sheets.styleCatalog;
        // Unlike the counted tables, the catalog is written whenever it exists, even with zero
        // groups, and it has no separate count write.
        if (catalog != null) {
            int groupCount = catalog.count();
            (new CatalogRecord(catalog)).writeTo(this.out);

            // The loop has no increment of its own: groupIndex advances only through the helper's
            // return value, so that call must stay last in the body.
            for (int groupIndex = 0; groupIndex < groupCount; ) {
                RecordSet group = catalog.groupAt(groupIndex);
                (new GroupRecord(group)).writeTo(this.out);
                int itemIndex = 0;

                for (int itemCount = group.items.count(); itemIndex < itemCount; ++itemIndex) {
                    NodeReference item = group.items.itemAt(itemIndex);
                    (new NodeRecord(item)).writeTo(this.out);
                }

                byte[] groupFooter = new byte[8];
                groupIndex = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 511, groupFooter, 1, this.out, groupFooter, 0, groupIndex, 1);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 509, footer) + 1);
        }

        ValueList authorList = this.context.sheets.getExtraStyleEntries();
        int authorCount = authorList.count();
        if (authorCount != 0) {
            (new PortRecord(2)).writeTo(this.out);
            byte[] sizeBytes = DocUtils.intToBytes(authorCount);
            // The body is eight bytes, with the first four zero and the count in bytes 4-7.
            byte[] body = new byte[8];
            System.arraycopy(sizeBytes, 0, body, 4, 4);
            byte[] header = new byte[8];
            android.support.v4.media.a_2.i(0, 1172, header, 8, header, this.out, header, 0);
            this.out.write(body, 0, 8);

            for (int i = 0; i < authorList.count(); ++i) {
                CellStyle2 authorRecord = authorList.entryAt(i);
                RecordSerializer recordBuffer = new RecordSerializer(0);
                recordBuffer.writeRecords(authorRecord, false, this.context);
                byte[] existing = recordBuffer.data;
                // Each serialized entry is shifted right by four zero bytes before it is written.
                byte[] updated = new byte[existing.length + 4];
                System.arraycopy(existing, 0, updated, 4, existing.length);
                recordBuffer.data = updated;
                recordBuffer.writeTo(this.out);
            }

            byte[] footer = new byte[8];
            this.out.write(footer, 0, BinaryRecord.encodeLength(0, 1173, footer) + 1);
            byte[] endFooter = new byte[8];
            this.out.write(endFooter, 0, BinaryRecord.encodeLength(0, 36, endFooter) + 1);
        }

        SlicerStyleFactory slicerStyles = this.context.sheets.getSlicerStyles();
        int slicerCount = slicerStyles.count();
        if (slicerCount != 0) {
            // Order: PortRecord(2), the opening record, SlicerListRecord, each style with its
            // elements, then three closing records.
            BinaryRecord record = new PortRecord(2);
            record.writeTo(this.out);
            byte[] beginBytes = new byte[8];
            this.out.write(beginBytes, 0, BinaryRecord.encodeLength(0, 1131, beginBytes) + 1);
            record = new SlicerListRecord(2);
            record.writeTo(this.out);

            // As with the catalog groups, styleIndex advances only through the helper's return
            // value, so that call must stay last.
            for (int styleIndex = 0; styleIndex < slicerCount; ) {
                SlicerStyle slicerStyle = slicerStyles.styles.get(styleIndex);
                (new SlicerStyleRecord(slicerStyle)).writeTo(this.out);
                ConnectionList elements = slicerStyle.elements;
                int elementCount = elements.count();
                // Elements are bracketed only when a style has some, so a style with no elements
                // writes just its own record and the closing step.
                if (elementCount > 0) {
                    byte[] elementsHeader = new byte[8];
                    this.out.write(elementsHeader, 0, BinaryRecord.encodeLength(0, 1144, elementsHeader) + 1);

                    for (int elementIndex = 0; elementIndex < elementCount; ++elementIndex) {
                        StreamEntry element = elements.elementAt(elementIndex);
                        (new SlicerElementRecord(element)).writeTo(this.out);
                    }

                    byte[] elementsFooter = new byte[8];
                    this.out.write(elementsFooter, 0, BinaryRecord.encodeLength(0, 1145, elementsFooter) + 1);
                }

                byte[] styleFooter = new byte[8];
                styleIndex = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 1129, styleFooter, 1, this.out, styleFooter, 0, styleIndex, 1);
            }

            byte[] listFooter = new byte[8];
            this.out.write(listFooter, 0, BinaryRecord.encodeLength(0, 1143, listFooter) + 1);
            byte[] slicerFooter = new byte[8];
            this.out.write(slicerFooter, 0, BinaryRecord.encodeLength(0, 1132, slicerFooter) + 1);
            byte[] endFooter = new byte[8];
            this.out.write(endFooter, 0, BinaryRecord.encodeLength(0, 36, endFooter) + 1);
            // When present, the extra records follow a PortRecord whose first two data bytes are
            // set to 3 and 15. They are cast to BinaryRecord, written in list order and closed by
            // another type-36 record.
            if (slicerStyles.extraRecords != null) {
                BinaryRecord portRecord = new PortRecord(2);
                byte[] portData = portRecord.data;
                portData[0] = 3;
                portData[1] = 15;
                portRecord.writeTo(this.out);
                int varCount = slicerStyles.extraRecords.size();

                for (int extraIndex = 0; extraIndex < varCount; ++extraIndex) {
                    ((BinaryRecord) slicerStyles.extraRecords.get(extraIndex)).writeTo(this.out);
                }

                byte[] extraFooter = new byte[8];
                this.out.write(extraFooter, 0, BinaryRecord.encodeLength(0, 36, extraFooter) + 1);
            }
        }

        // Everything from here on is written unconditionally, so even an empty model produces
        // these records and a full palette.
        byte[] trailer = new byte[8];
        this.out.write(trailer, 0, BinaryRecord.encodeLength(0, 473, trailer) + 1);

        byte[] paletteHeader = new byte[8];
        this.out.write(paletteHeader, 0, BinaryRecord.encodeLength(0, 565, paletteHeader) + 1);

        // Exactly 64 slots are written, each as red, green, blue and the low byte of argb.
        // getColorPalette is called again for every slot.
        for (int i = 0; i < 64; ++i) {
            Color2 colorEntry = this.context.sheets.getColorPalette().colorAt(i);
            (new PackedRecord(colorEntry.redByte(), colorEntry.greenByte(), colorEntry.getBlue(), (byte) (colorEntry.argb & 255))).writeTo(this.out);
        }

        byte[] paletteFooter = new byte[8];
        this.out.write(paletteFooter, 0, BinaryRecord.encodeLength(0, 566, paletteFooter) + 1);

        byte[] extFormatHeader = new byte[8];
        this.out.write(extFormatHeader, 0, BinaryRecord.encodeLength(0, 474, extFormatHeader) + 1);

        byte[] mainDiagram = new byte[8];
        this.out.write(mainDiagram, 0, BinaryRecord.encodeLength(0, 279, mainDiagram) + 1);
    }

    /**
     * Both fields are set here from one model. writeRecords reads model.styleTables and
     * workbook.sheets, so a null workbook fails on its first use there.
     */
    public StylesPartWriter(Document model) {
        this.model = model;
        this.context = model.workbook;
    }

    @Override
    public int getRecordType() {
        return 51;
    }
}
