/*
 * Serialises a workbook model into a sequence of binary records pushed to a Sink. writeSheet is
 * the entry point. It stores the sink and allocates the shared 8228-byte scratch buffer. It then
 * writes three header records from the DocumentModel, and for each sheet state a settings record,
 * a widths record and one record per action part, chosen by getKind(). Most records start with a
 * two-byte marker and a body length (total size minus the 4-byte header) in bytes 2–3.
 * writeFormulaRecord, writeRangeList, writeHyperlink and writeValue fill the shared buffer or
 * fresh arrays at running offsets and return or use the next free offset. Because those helpers
 * read output and buffer, writeSheet has to assign them first.
 */
package office.biff;

import app.pdf.DrawingUtils;

import android.content.ComponentName;

import app.util.DocUtils;
import app.util.StringUtil;

import app.office.util.OfficeMathUtil;

import app.export2.BinaryUtils;

import app.shape.BitUtil;
import app.shape.BoxedValue;
import app.shape.CellAnchor;
import app.shape.CellArea;
import shape.CellStyle;
import app.shape.CellValue2;
import app.shape.CharsetCodec;
import app.shape.CounterNode;
import app.shape.DataBlock;
import app.shape.DateValue;
import app.shape.DocumentModel;
import app.shape.RevisionLog;
import app.shape.FormulaRecord;
import app.shape.GroupRecord;
import shape.IntHolder;
import app.shape.IntegerColumnSpec;
import app.shape.ListLevelEntry;
import app.shape.NamedEntry;
import shape.ObjectRecord;
import app.shape.PatternRecord;
import app.shape.PptPart;
import app.shape.RecordList2;
import app.shape.Sink;
import app.shape.SharedStringRecord;
import app.shape.StyleEntry;
import shape.StyleEntryBlock;
import app.shape.TextBoxRecord;
import app.shape.TextRecord;
import app.shape.ViewSpec;
import app.shape.WorkbookOptions;
import app.shape.Workbook2;

import java.util.ArrayList;
import java.util.Iterator;

public final class BiffWriter {
    /**
     * In the workbook constructor this is a SharedStringRecord; writeValue lends it the shared
     * buffer to write type-4 values, then reads back its buffer and offset.
     */
    public Object richTextWriter;
    public Object context;
    /**
     * The DocumentModel that writeSheet reads headers and sheet states from; the workbook
     * constructor takes it from the workbook's first sheet.
     */
    public Object model;
    /**
     * The Sink that every record goes through; writeSheet assigns it at the start, so helpers
     * called before that have no destination.
     */
    public Object output;
    // Shared record buffer while writing a sheet
    public Object buffer;

    /**
     * Only prepares state: buffer and output stay null until writeSheet assigns them, and context
     * keeps the workbook so style records can resolve format indices against its sheets.
     */
    public BiffWriter(Workbook2 workbook) {
        this.richTextWriter = new SharedStringRecord();
        this.context = workbook;
        this.model = workbook.sheets.firstSheet;
    }

    /**
     * Gives 0 for strings StringUtil.isEmpty accepts, so absent optional text-box strings add
     * nothing to the record size; otherwise the size comes from RecordUtil.stringSize with
     * arguments 2 and 3.
     */
    public static int getStringSize(String str) {
        if (StringUtil.isEmpty(str)) {
            return 0;
        }
        return com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(str, 2, 3);
    }

    // Writes a cell value at the given offset of the shared buffer and returns the next offset
    public final int writeValue(CellValue2 cellValue2, int i10) {
        // Dispatches on valueType. Type 5 copies token bytes plus a zero terminator, 1 an 8-byte
        // double, 2 a marker byte 1 and a 0/1 byte, 3 a marker byte 0 and the byte value, 4 a
        // string entry through the string writer, and 6 a 4-byte int. Any other type writes
        // nothing and returns the offset unchanged. Example: a double at offset 40 returns 48.
        int i11 = cellValue2.valueType;
        if (i11 == 5) {
            BoxedValue boxedValue = (BoxedValue) cellValue2.value;
            byte[] bArr = boxedValue.tokens;
            // For 10 token bytes at offset 32, bytes 32–41 take the tokens, byte 42 the
            // terminator, and 43 is returned.
            System.arraycopy(bArr, 0, (byte[]) this.buffer, i10, bArr.length);
            int length = i10 + boxedValue.tokens.length;
            ((byte[]) this.buffer)[length] = 0;
            return length + 1;
        }
        if (i11 != 1) {
            if (i11 != 2) {
                if (i11 != 3) {
                    if (i11 != 4) {
                        if (i11 == 6) {
                            byte[] bArr2 = (byte[]) this.buffer;
                            BinaryUtils.writeInt(i10, (Integer) cellValue2.value, bArr2);
                            i10 += 4;
                        }
                    } else {
                        ((SharedStringRecord) this.richTextWriter).setBuffer((byte[]) this.buffer);
                        SharedStringRecord sharedStringRecord = (SharedStringRecord) this.richTextWriter;
                        sharedStringRecord.offset = i10;
                        sharedStringRecord.writeEntry((IntHolder) cellValue2.value, false, (Sink) this.output);
                        SharedStringRecord sharedStringRecord2 = (SharedStringRecord) this.richTextWriter;
                        this.buffer = sharedStringRecord2.buffer;
                        i10 = sharedStringRecord2.offset;
                    }
                } else {
                    byte[] bArr3 = (byte[]) this.buffer;
                    bArr3[i10] = 0;
                    bArr3[i10 + 1] = ((Byte) cellValue2.value).byteValue();
                    i10 += 2;
                }
            } else {
                byte[] bArr4 = (byte[]) this.buffer;
                bArr4[i10] = 1;
                bArr4[i10 + 1] = (byte) (((Boolean) cellValue2.value).booleanValue() ? 1 : 0);
                i10 += 2;
            }
        } else {
            BinaryUtils.writeDouble((byte[]) this.buffer, i10, ((Double) cellValue2.value).doubleValue());
            i10 += 8;
        }
        return i10;
    }

    /**
     * Builds one record in the shared buffer: fixed header fields, a flags word describing the two
     * values and two optional styles, position, declared first-value size and style count, then
     * the style blocks and values in a fixed order. It sends that record, then writes one separate
     * 94-byte record per entry in styles.
     */
    public final void writeFormulaRecord(FormulaRecord formulaRecord) {
        int i10;
        int i12;
        int i14;
        int i15 = formulaRecord.weight;
        // Bit 0 of the word at offset 14 comes from wrap and bit 1 from fill.
        int i16 = formulaRecord.wrap ? 1 : 0;
        boolean z10 = formulaRecord.fill;
        int i17 = formulaRecord.gap;
        byte[] bArr = (byte[]) this.buffer;
        bArr[0] = 59;
        bArr[1] = 1;
        // Bytes 4–7 and 12–13 hold constants, bytes 8–11 the weight, and 16–17 the gap.
        System.arraycopy(DocUtils.intToBytes(76), 0, bArr, 4, 4);
        System.arraycopy(DocUtils.intToBytes(i15), 0, bArr, 8, 4);
        System.arraycopy(DocUtils.intToBytes(8), 0, bArr, 12, 2);
        if (z10) {
            i16 |= 2;
        }
        System.arraycopy(DocUtils.intToBytes(i16), 0, bArr, 14, 2);
        System.arraycopy(DocUtils.intToBytes(i17), 0, bArr, 16, 2);
        // Bits 0–2 take BitUtil.bitsFor of the second value's type and bits 3 upward that of the
        // first. An absent value contributes nothing, so a reader can tell which values follow.
        CellValue2 cellValue22 = formulaRecord.secondValue;
        if (cellValue22 != null) {
            i10 = 0 | BitUtil.bitsFor(cellValue22.valueType);
        } else {
            i10 = 0;
        }
        CellValue2 cellValue23 = formulaRecord.firstValue;
        if (cellValue23 != null) {
            i10 |= BitUtil.bitsFor(cellValue23.valueType) << 3;
        }
        if (formulaRecord.locked) {
            i10 |= 64;
        }
        if (formulaRecord.hidden) {
            i10 |= 128;
        }
        // A declared style with a null object sets an extra bit (512 for the first, 8192 for the
        // second). Only non-null styles get a block below, so these bits mark a flagged style that
        // has no block.
        if (formulaRecord.hasFirstStyle) {
            i10 |= 256;
            if (formulaRecord.firstStyle == null) {
                i10 |= 512;
            }
        }
        if (formulaRecord.calculated) {
            i10 |= 1024;
        }
        if (formulaRecord.shared) {
            i10 |= 2048;
        }
        if (formulaRecord.hasSecondStyle) {
            i10 |= 4096;
            if (formulaRecord.secondStyle == null) {
                i10 |= 8192;
            }
        }
        System.arraycopy(DocUtils.intToBytes(i10), 0, (byte[]) this.buffer, 18, 2);
        // Only precision 1 to 59 is stored; anything else, such as 0 or 60, becomes 0, while 12
        // stays 12.
        int i19 = formulaRecord.precision;
        if (i19 <= 0 || i19 > 59) {
            ((byte[]) this.buffer)[20] = 0;
        } else {
            ((byte[]) this.buffer)[20] = (byte) i19;
        }
        // Flag byte 21: visible is bit 0, enabled bit 1 and selected bit 2.
        int i20 = formulaRecord.visible ? 1 : 0;
        if (formulaRecord.enabled) {
            i20 |= 2;
        }
        if (formulaRecord.selected) {
            i20 |= 4;
        }
        ((byte[]) this.buffer)[21] = (byte) i20;
        System.arraycopy(DocUtils.intToBytes(formulaRecord.row), 0, (byte[]) this.buffer, 22, 2);
        System.arraycopy(DocUtils.shortToBytes(formulaRecord.column), 0, (byte[]) this.buffer, 24, 2);
        // Declared size of the first value: token length with a floor of 24, 8 for a double, 2 for
        // the byte-sized types, (text length + 3) × 2 for a string, 4 for an int, else 0. A
        // 5-character string declares 16. This figure is computed separately from what writeValue
        // actually writes.
        CellValue2 cellValue24 = formulaRecord.firstValue;
        if (cellValue24 != null) {
            int i21 = cellValue24.valueType;
            if (i21 == 5) {
                i14 = ((BoxedValue) cellValue24.value).tokens.length;
                if (i14 < 24) {
                    i14 = 24;
                }
            } else if (i21 == 1) {
                i14 = 8;
            } else if (i21 == 2 || i21 == 3) {
                i14 = 2;
            } else if (i21 == 4) {
                i14 = (((IntHolder) cellValue24.value).text.length() + 3) * 2;
            } else if (i21 == 6) {
                i14 = 4;
            } else {
                i14 = 0;
            }
        } else {
            i14 = 0;
        }
        System.arraycopy(DocUtils.intToBytes(i14), 0, (byte[]) this.buffer, 26, 4);
        CellStyle[] cellStyleArr = formulaRecord.styles;
        System.arraycopy(DocUtils.intToBytes(cellStyleArr == null ? 0 : cellStyleArr.length), 0, (byte[]) this.buffer, 30, 2);
        // The variable part starts at 32 and is appended as first style, second style, first
        // value, second value. That order has to match the flag bits above, since the record
        // carries no per-part offsets.
        int i22 = 32;
        if (formulaRecord.firstStyle != null) {
            DataBlock dataBlock = new StyleEntryBlock(formulaRecord.firstStyle);
            byte[] bArr2 = dataBlock.data;
            System.arraycopy(bArr2, 0, (byte[]) this.buffer, 32, bArr2.length);
            i22 = 32 + dataBlock.data.length;
        }
        if (formulaRecord.secondStyle != null) {
            DataBlock dataBlock2 = new StyleEntryBlock(formulaRecord.secondStyle);
            byte[] bArr3 = dataBlock2.data;
            System.arraycopy(bArr3, 0, (byte[]) this.buffer, i22, bArr3.length);
            i22 = dataBlock2.data.length + i22;
        }
        CellValue2 cellValue25 = formulaRecord.firstValue;
        if (cellValue25 != null) {
            i22 = writeValue(cellValue25, i22);
        }
        CellValue2 cellValue26 = formulaRecord.secondValue;
        if (cellValue26 != null) {
            i22 = writeValue(cellValue26, i22);
        }
        // The body length can only be filled in once every variable part is written and the end
        // offset is known; e.g. ending at 60 stores 56.
        System.arraycopy(DocUtils.intToBytes(i22 - 4), 0, (byte[]) this.buffer, 2, 2);
        ((Sink) this.output).writeRange(0, i22, (byte[]) this.buffer);
        // Each style record uses its own 94-byte array, so the shared buffer, already sent, is not
        // touched. Byte 2 holds 90, the body length 94 − 4.
        if (formulaRecord.styles != null) {
            int i23 = 0;
            while (true) {
                CellStyle[] cellStyleArr2 = formulaRecord.styles;
                if (i23 >= cellStyleArr2.length) {
                    break;
                }
                CellStyle cellStyle = cellStyleArr2[i23];
                byte[] bArr4 = new byte[94];
                bArr4[0] = 84;
                bArr4[1] = 1;
                bArr4[2] = 90;
                System.arraycopy(DocUtils.intToBytes(cellStyle.index), 0, bArr4, 4, 2);
                String name = cellStyle.name();
                // Capping the name at 31 characters keeps its two bytes per character within 8 to
                // 69 (8 + 62 = 70), just before the flags at 70; byte 6 holds the character count.
                if (name.length() > 31) {
                    name = name.substring(0, 31);
                }
                bArr4[6] = (byte) name.length();
                bArr4[7] = 1;
                System.arraycopy(CharsetCodec.unicode().encode(name), 0, bArr4, 8, name.length() * 2);
                System.arraycopy(DocUtils.intToBytes(cellStyle.flags), 0, bArr4, 70, 4);
                // Protection word at 74: locked sets 2 and hidden sets 128.
                if (cellStyle.isLocked()) {
                    i12 = 2;
                } else {
                    i12 = 0;
                }
                if (cellStyle.isHidden()) {
                    i12 |= 128;
                }
                System.arraycopy(DocUtils.intToBytes(i12), 0, bArr4, 74, 4);
                System.arraycopy(DocUtils.intToBytes(cellStyle.fontIndex), 0, bArr4, 78, 2);
                bArr4[80] = cellStyle.alignment();
                // borderStyle 1 to 4 map to fixed codes at byte 82; 0 and any unlisted value both
                // give 0.
                int borderStyle = cellStyle.borderStyle();
                if (borderStyle != 0) {
                    if (borderStyle != 1) {
                        if (borderStyle != 2) {
                            if (borderStyle != 3) {
                                if (borderStyle != 4) {
                                    bArr4[82] = 0;
                                } else {
                                    bArr4[82] = 34;
                                }
                            } else {
                                bArr4[82] = 33;
                            }
                        } else {
                            bArr4[82] = 2;
                        }
                    } else {
                        bArr4[82] = 1;
                    }
                } else {
                    bArr4[82] = 0;
                }
                bArr4[83] = cellStyle.fillPattern;
                bArr4[84] = cellStyle.colorIndex;
                // resolveIndex is given the workbook's sheets, 64, true and a one-element flag
                // array whose result is not read here. Only the low byte of the index is stored at
                // 86.
                boolean[] zArr = {false};
                bArr4[86] = (byte) cellStyle.format().resolveIndex(((Workbook2) this.context).sheets, 64, true, zArr);
                ((Sink) this.output).writeRange(0, 94, bArr4);
                i23++;
            }
        }
    }

    /**
     * Record size is 22 plus 8 per child area, plus the style block's optionBits when the parent
     * has a colorRef. Example: 3 children and no style give 46 bytes, a body length of 42, and 48
     * in bytes 4–7.
     */
    public final void writeRangeList(ListLevelEntry listLevelEntry) {
        int size;
        int i11 = 22;
        if (listLevelEntry.children != null && listLevelEntry.children.size() > 0) {
            size = (listLevelEntry.children.size() * 8) + 22;
        } else {
            size = 22;
        }
        DataBlock dataBlock = null;
        StyleEntry styleEntry = listLevelEntry.parent;
        if (styleEntry != null && styleEntry.colorRef != null) {
            dataBlock = new StyleEntryBlock(styleEntry);
            size += dataBlock.optionBits;
        }
        byte[] bArr = new byte[size];
        bArr[0] = 74;
        int i12 = 1;
        bArr[1] = 1;
        System.arraycopy(DocUtils.intToBytes(bArr.length - 4), 0, bArr, 2, 2);
        int i10 = listLevelEntry.id;
        // Unlike the body length, the field at 4 is the full array length plus 2.
        System.arraycopy(DocUtils.intToBytes(bArr.length + 2), 0, bArr, 4, 4);
        System.arraycopy(DocUtils.intToBytes(0), 0, bArr, 8, 4);
        System.arraycopy(DocUtils.intToBytes(11), 0, bArr, 12, 2);
        System.arraycopy(DocUtils.intToBytes(0), 0, bArr, 14, 2);
        // The stored id is one more than listLevelEntry.id, e.g. id 0 is written as 1.
        System.arraycopy(DocUtils.intToBytes(i10 + 1), 0, bArr, 16, 2);
        // Flag byte 18: 0 when not visible, 3 when visible without a style block, 1 when visible
        // with one; hidden adds 4 in every case.
        if (listLevelEntry.visible) {
            if (dataBlock == null) {
                i12 = 3;
            }
        } else {
            i12 = 0;
        }
        bArr[18] = (byte) (listLevelEntry.hidden ? i12 | 4 : i12);
        // A null children list counts as empty, giving a count of 0 and a 22-byte header.
        ArrayList children = listLevelEntry.children != null ? listLevelEntry.children : new ArrayList();
        System.arraycopy(DocUtils.intToBytes(children.size()), 0, bArr, 20, 2);
        // Each area takes 8 bytes from offset 22, so i11 ends at 22 + 8 × count.
        for (int i13 = 0; i13 < children.size(); i13++) {
            writeRect(i11, (CellArea) children.get(i13), bArr);
            i11 += 8;
        }
        ((Sink) this.output).writeRange(0, i11, bArr);
        if (dataBlock != null) {
            ((Sink) this.output).writeRange(0, dataBlock.optionBits, dataBlock.data);
        }
    }

    public final void writeSheet(Sink sink) {
        // Every helper reads output and buffer, so these two assignments must come before any
        // record is built.
        this.output = sink;
        // The formula, group and anchor records, including their hyperlinks and values, are
        // assembled in this 8228-byte array and must fit in it.
        this.buffer = new byte[8228];
        // First header record: 54 bytes, with 50 (54 − 4) as the body length in byte 2.
        byte[] bArr = new byte[54];
        bArr[0] = -106;
        bArr[1] = 1;
        bArr[2] = 50;
        System.arraycopy(DocUtils.intToBytes(((DocumentModel) this.model).precision), 0, bArr, 4, 2);
        DocumentModel documentModel = (DocumentModel) this.model;
        // Flag bits: showGrid 1, dirtyState 2, autoSave 4, snapping 8, readOnly 16.
        short s2 = documentModel.showGrid ? (short) 1 : (short) 0;
        if (documentModel.dirtyState) {
            s2 = (short) (s2 | 2);
        }
        if (documentModel.autoSave) {
            s2 = (short) (s2 | 4);
        }
        if (documentModel.snapping) {
            s2 = (short) (s2 | 8);
        }
        if (documentModel.readOnly) {
            s2 = (short) (s2 | 16);
        }
        System.arraycopy(DocUtils.shortToBytes(s2), 0, bArr, 8, 2);
        // headerBytes fills 10–25, and the block at 26–41 falls back to headerBytes when
        // footerBytes is null. Both arrays must hold at least 16 bytes.
        System.arraycopy(((DocumentModel) this.model).headerBytes, 0, bArr, 10, 16);
        DocumentModel documentModel2 = (DocumentModel) this.model;
        byte[] bArr2 = documentModel2.footerBytes;
        if (bArr2 == null) {
            bArr2 = documentModel2.headerBytes;
        }
        System.arraycopy(bArr2, 0, bArr, 26, 16);
        System.arraycopy(DocUtils.intToBytes(((DocumentModel) this.model).zoomLevel), 0, bArr, 42, 4);
        System.arraycopy(DocUtils.intToBytes(((DocumentModel) this.model).pageIndex), 0, bArr, 46, 4);
        DocumentModel documentModel3 = (DocumentModel) this.model;
        // This word inverts autoSave: bit 0 is set when autoSave is false, and hidden adds bit 1.
        short s10 = !documentModel3.autoSave ? (short) 1 : (short) 0;
        if (documentModel3.hidden) {
            s10 = (short) (s10 | 2);
        }
        System.arraycopy(DocUtils.shortToBytes(s10), 0, bArr, 50, 2);
        System.arraycopy(DocUtils.intToBytes(((DocumentModel) this.model).maxDepth), 0, bArr, 52, 2);
        ((Sink) this.output).writeRange(0, 54, bArr);

        // Byte 2 holds −94, which read as unsigned is 162, the body length 166 − 4.
        byte[] bArr3 = new byte[166];
        bArr3[0] = -107;
        bArr3[1] = 1;
        bArr3[2] = -94;
        System.arraycopy(DocUtils.intToBytes(((DocumentModel) this.model).revision), 0, bArr3, 4, 2);
        // ownerName is cut to 52 characters and its compact bytes are written at 8. A null name is
        // skipped, leaving that area zero.
        String str = ((DocumentModel) this.model).ownerName;
        if (str != null && str.length() > 52) {
            str = str.substring(0, 52);
        }
        if (str != null) {
            byte[] compactBytes = OfficeMathUtil.toCompactBytes(str);
            OfficeMathUtil.writeStringWithBytes(8, str, bArr3, compactBytes);
        }
        ((Sink) this.output).writeRange(0, 166, bArr3);

        // Second 166-byte header; locked sets byte 4.
        byte[] bArr4 = new byte[166];
        bArr4[0] = -108;
        bArr4[1] = 1;
        bArr4[2] = -94;
        DocumentModel documentModel4 = (DocumentModel) this.model;
        if (documentModel4.locked) {
            bArr4[4] = 1;
        }
        // A nonzero timestamp is copied as 8 bytes at 8. Zero is replaced by DateValue.defaults():
        // part(0) as 2 bytes at 8, then part(2), part(3) and the three values at 10–14, with 15
        // zeroed.
        long j10 = documentModel4.timestamp;
        if (j10 != 0) {
            System.arraycopy(DocUtils.longToBytes(j10), 0, bArr4, 8, 8);
        } else {
            DateValue defaults = DateValue.defaults();
            BinaryUtils.writeShort(8, (short) defaults.part(0), bArr4);
            bArr4[10] = (byte) defaults.part(2);
            bArr4[11] = (byte) defaults.part(3);
            bArr4[12] = (byte) defaults.firstValue();
            bArr4[13] = (byte) defaults.secondValue();
            bArr4[14] = (byte) defaults.thirdValue();
            bArr4[15] = 0;
        }
        // The author is cut to 54 characters and written at 16; a null author leaves the area
        // zero.
        String str2 = ((DocumentModel) this.model).author;
        if (str2 != null && str2.length() > 54) {
            str2 = str2.substring(0, 54);
        }
        if (str2 != null) {
            byte[] compactBytes2 = OfficeMathUtil.toCompactBytes(str2);
            OfficeMathUtil.writeStringWithBytes(16, str2, bArr4, compactBytes2);
        }
        ((Sink) this.output).writeRange(0, 166, bArr4);

        // One settings record, one widths record and the action records are written per sheet
        // state, in list order.
        for (int i10 = 0; i10 < ((DocumentModel) this.model).sheetCount(); i10++) {
            RevisionLog documentState2 = ((DocumentModel) this.model).states.get(i10);
            byte[] bArr5 = new byte[162];
            bArr5[0] = 56;
            bArr5[1] = 1;
            // −98 is 158 unsigned, the body length 162 − 4.
            bArr5[2] = -98;
            System.arraycopy(DocUtils.intToBytes(-1), 0, bArr5, 4, 4);
            System.arraycopy(DocUtils.intToBytes(0), 0, bArr5, 8, 4);
            System.arraycopy(DocUtils.intToBytes(32), 0, bArr5, 12, 2);
            System.arraycopy(DocUtils.intToBytes(0), 0, bArr5, 14, 2);
            System.arraycopy(DocUtils.intToBytes(-1), 0, bArr5, 16, 2);
            WorkbookOptions workbookOptions = documentState2.relations;
            System.arraycopy(workbookOptions.data, 0, bArr5, 18, 16);
            System.arraycopy(DocUtils.intToBytes(workbookOptions.dpi), 0, bArr5, 34, 2);
            // The password is cut to 54 characters and written at 36. Unlike ownerName and author,
            // no null check precedes it.
            String str3 = workbookOptions.password;
            if (str3 != null && str3.length() > 54) {
                str3 = str3.substring(0, 54);
            }
            byte[] compactBytes3 = OfficeMathUtil.toCompactBytes(str3);
            OfficeMathUtil.writeStringWithBytes(36, str3, bArr5, compactBytes3);
            DateValue dateValue = workbookOptions.workbook;
            System.arraycopy(DocUtils.intToBytes(dateValue.part(0)), 0, bArr5, 152, 2);
            bArr5[154] = (byte) dateValue.part(2);
            bArr5[155] = (byte) dateValue.part(3);
            bArr5[156] = (byte) dateValue.firstValue();
            bArr5[157] = (byte) dateValue.secondValue();
            bArr5[158] = (byte) dateValue.thirdValue();
            // A date kind of 0 is stored as 7; any other kind is stored as is.
            int dateKind = dateValue.kind();
            if (dateKind == 0) {
                dateKind = 7;
            }
            bArr5[159] = (byte) dateKind;
            System.arraycopy(DocUtils.intToBytes(workbookOptions.version), 0, bArr5, 160, 2);
            ((Sink) this.output).writeRange(0, 162, bArr5);
            // Widths record: 4 bytes plus 2 per width, e.g. 3 widths give 10 bytes and a body
            // length of 6. Null widths give just the header with length 0.
            byte[] bArr6 = new byte[workbookOptions.widths != null ? (workbookOptions.widths.length * 2) + 4 : 4];
            bArr6[0] = 61;
            bArr6[1] = 1;
            System.arraycopy(DocUtils.intToBytes(bArr6.length - 4), 0, bArr6, 2, 2);
            int i11 = 4;
            // copyBytes returns the next write offset, which is carried into the following
            // iteration and finally used as the written length.
            for (int i12 = 0; documentState2.relations.widths != null && i12 < documentState2.relations.widths.length; i12++) {
                i11 = DrawingUtils.copyBytes(documentState2.relations.widths[i12], 0, bArr6, i11, 2, i11, 2);
            }
            ((Sink) this.output).writeRange(0, i11, bArr6);
            // Action kinds with no case here, including 4 and 9, produce no record at this level.
            // Kind 9 entries are written only as hyperlinks inside group and anchor records.
            for (int i13 = 0; i13 < documentState2.actions.size(); i13++) {
                PptPart part = (PptPart) documentState2.actions.items.get(i13);
                switch (part.getKind()) {
                    case 0:
                        PatternRecord patternRecord = (PatternRecord) part;
                        // Pattern 0 maps to code 43, 1 to 44, and anything else to 0. The record
                        // is 34 bytes with body length 30.
                        int i14 = patternRecord.pattern;
                        if (i14 == 0) {
                            i14 = 43;
                        } else if (i14 == 1) {
                            i14 = 44;
                        } else {
                            i14 = 0;
                        }
                        byte[] bArr7 = new byte[34];
                        bArr7[0] = -84;
                        bArr7[1] = 1;
                        bArr7[2] = 30;
                        System.arraycopy(DocUtils.intToBytes(38), 0, bArr7, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr7, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(i14), 0, bArr7, 12, 2);
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr7, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(-1), 0, bArr7, 16, 2);
                        System.arraycopy(patternRecord.colors, 0, bArr7, 18, 16);
                        ((Sink) this.output).writeRange(0, 34, bArr7);
                        break;
                    case 1:
                        TextBoxRecord textBoxRecord = (TextBoxRecord) part;
                        // The text starts at 35, or at 38 when alignment is non-zero. The size
                        // adds the compact text bytes plus 3 and each run array minus its first
                        // two bytes. Those two bytes sit in the fixed header at 22 and 28, and the
                        // rest follows the text. Each of the eight optional strings adds its
                        // getStringSize.
                        int i15 = 35;
                        if (textBoxRecord.alignment != 0) {
                            i15 = 38;
                        }
                        byte[] compactBytes4 = OfficeMathUtil.toCompactBytes(textBoxRecord.text);
                        int length = i15 + (compactBytes4 == null ? 0 : compactBytes4.length) + 3;
                        byte[] bArr8 = textBoxRecord.runsA;
                        if (bArr8 != null) {
                            length += bArr8.length - 2;
                        }
                        int stringSize = getStringSize(textBoxRecord.name) + length;
                        int stringSize2 = getStringSize(textBoxRecord.label) + stringSize;
                        int stringSize3 = getStringSize(textBoxRecord.caption) + stringSize2;
                        int stringSize4 = getStringSize(textBoxRecord.description) + stringSize3;
                        byte[] bArr9 = textBoxRecord.runsB;
                        if (bArr9 != null) {
                            stringSize4 += bArr9.length - 2;
                        }
                        int stringSize5 = getStringSize(textBoxRecord.tag) + stringSize4;
                        int stringSize6 = getStringSize(textBoxRecord.hint) + stringSize5;
                        int stringSize7 = getStringSize(textBoxRecord.help) + stringSize6;
                        byte[] bArr10 = new byte[getStringSize(textBoxRecord.title) + stringSize7];
                        bArr10[0] = 83;
                        bArr10[1] = 1;
                        System.arraycopy(DocUtils.intToBytes(bArr10.length - 4), 0, bArr10, 2, 2);
                        // The word at 12 is 34 with wordWrap and 10 without; bit 0 at 14 is locked
                        // and bit 1 readOnly.
                        int i16 = textBoxRecord.wordWrap ? 34 : 10;
                        int i17 = textBoxRecord.shapeId;
                        boolean z10 = textBoxRecord.locked;
                        boolean z11 = textBoxRecord.readOnly;
                        System.arraycopy(DocUtils.intToBytes(194), 0, bArr10, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(i17), 0, bArr10, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(i16), 0, bArr10, 12, 2);
                        int i18 = z10 ? 1 : 0;
                        if (z11) {
                            i18 |= 2;
                        }
                        System.arraycopy(DocUtils.intToBytes(i18), 0, bArr10, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(-1), 0, bArr10, 16, 2);
                        System.arraycopy(DocUtils.intToBytes(textBoxRecord.zOrder), 0, bArr10, 18, 2);
                        if (textBoxRecord.hasBorder) {
                            bArr10[20] = 1;
                        }
                        byte[] bArr11 = textBoxRecord.runsA;
                        if (bArr11 != null) {
                            System.arraycopy(bArr11, 0, bArr10, 22, 2);
                        } else {
                            bArr10[22] = 0;
                            bArr10[23] = 0;
                        }
                        // First option word: bit 1 from wrapped, vAlign shifted left 2 (narrowed
                        // to a byte) and hAlign in the high byte. Bit 0 is set once any of name,
                        // label, caption or description is present.
                        int intValue = (textBoxRecord.wrapped ? 2 : 0) | (byte) ((textBoxRecord.vAlign & 0xff) << 2) | (textBoxRecord.hAlign & 0xff) << 8;
                        int i19 = textBoxRecord.autoSize ? 1 : 0;
                        // Bits 1 to 4 of i19 mark which of the four strings are present. They must
                        // agree with the getStringSize sums above and the writeString calls below,
                        // in the same order, or a reader would misparse the tail.
                        if (!StringUtil.isEmpty(textBoxRecord.name)) {
                            i19 |= 2;
                            intValue |= 1;
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.label)) {
                            i19 |= 4;
                            intValue |= 1;
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.caption)) {
                            i19 |= 8;
                            intValue |= 1;
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.description)) {
                            i19 |= 16;
                            intValue |= 1;
                        }
                        System.arraycopy(DocUtils.intToBytes(intValue), 0, bArr10, 24, 2);
                        System.arraycopy(DocUtils.intToBytes(i19), 0, bArr10, 26, 2);
                        byte[] bArr12 = textBoxRecord.runsB;
                        if (bArr12 != null) {
                            System.arraycopy(bArr12, 0, bArr10, 28, 2);
                        } else {
                            bArr10[28] = 0;
                            bArr10[29] = 0;
                        }
                        // Second option group, built the same way: bordered, rowSpan and colSpan
                        // form the word at 30, and bits 1 to 4 at 32 mark tag, hint, help and
                        // title.
                        int intValue2 = (textBoxRecord.bordered ? 2 : 0) | (byte) ((textBoxRecord.rowSpan & 0xff) << 2) | (textBoxRecord.colSpan & 0xff) << 8;
                        int i20 = textBoxRecord.rotated ? 1 : 0;
                        if (!StringUtil.isEmpty(textBoxRecord.tag)) {
                            i20 |= 2;
                            intValue2 |= 1;
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.hint)) {
                            i20 |= 4;
                            intValue2 |= 1;
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.help)) {
                            i20 |= 8;
                            intValue2 |= 1;
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.title)) {
                            i20 |= 16;
                            intValue2 |= 1;
                        }
                        System.arraycopy(DocUtils.intToBytes(intValue2), 0, bArr10, 30, 2);
                        System.arraycopy(DocUtils.intToBytes(i20), 0, bArr10, 32, 2);
                        bArr10[34] = textBoxRecord.alignment;
                        // The text offset repeats the 35/38 choice made for the size, so the
                        // header and the string area line up.
                        int i21 = 38;
                        if (textBoxRecord.alignment == 0) {
                            i21 = 35;
                        }
                        // writeStringWithBytes returns the number of bytes it wrote, so adding the
                        // start offset gives the next free position.
                        int writeStringWithBytes = OfficeMathUtil.writeStringWithBytes(i21, textBoxRecord.text, bArr10, compactBytes4) + i21;
                        byte[] runsA = textBoxRecord.runsA;
                        if (runsA != null) {
                            System.arraycopy(runsA, 2, bArr10, writeStringWithBytes, runsA.length - 2);
                            writeStringWithBytes += textBoxRecord.runsA.length - 2;
                        }
                        // Optional strings are appended only when non-empty, since writeString
                        // would otherwise just skip 3 bytes that the size never reserved.
                        if (!StringUtil.isEmpty(textBoxRecord.name)) {
                            writeStringWithBytes = writeString(textBoxRecord.name, bArr10, writeStringWithBytes);
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.label)) {
                            writeStringWithBytes = writeString(textBoxRecord.label, bArr10, writeStringWithBytes);
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.caption)) {
                            writeStringWithBytes = writeString(textBoxRecord.caption, bArr10, writeStringWithBytes);
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.description)) {
                            writeStringWithBytes = writeString(textBoxRecord.description, bArr10, writeStringWithBytes);
                        }
                        byte[] bArr13 = textBoxRecord.runsB;
                        if (bArr13 != null) {
                            System.arraycopy(bArr13, 2, bArr10, writeStringWithBytes, bArr13.length - 2);
                            writeStringWithBytes += textBoxRecord.runsB.length - 2;
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.tag)) {
                            writeStringWithBytes = writeString(textBoxRecord.tag, bArr10, writeStringWithBytes);
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.hint)) {
                            writeStringWithBytes = writeString(textBoxRecord.hint, bArr10, writeStringWithBytes);
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.help)) {
                            writeStringWithBytes = writeString(textBoxRecord.help, bArr10, writeStringWithBytes);
                        }
                        if (!StringUtil.isEmpty(textBoxRecord.title)) {
                            writeStringWithBytes = writeString(textBoxRecord.title, bArr10, writeStringWithBytes);
                        }
                        ((Sink) this.output).writeRange(0, writeStringWithBytes, bArr10);
                        break;
                    case 2:
                        writeFormulaRecord((FormulaRecord) part);
                        break;
                    case 3:
                        // View record: 32 bytes with body length 28. It holds the color index at
                        // 16, the target area's rows and columns at 18–25, then height and width.
                        ViewSpec viewSpec = (ViewSpec) part;
                        int i22 = viewSpec.colorIndex;
                        byte[] bArr14 = new byte[32];
                        bArr14[0] = 8;
                        bArr14[1] = 8;
                        bArr14[2] = 28;
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr14, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr14, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(12), 0, bArr14, 12, 2);
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr14, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(i22), 0, bArr14, 16, 2);
                        int i23 = viewSpec.target.startRow;
                        System.arraycopy(DocUtils.intToBytes(i23), 0, bArr14, 18, 2);
                        System.arraycopy(DocUtils.intToBytes(viewSpec.target.endRow), 0, bArr14, 20, 2);
                        System.arraycopy(DocUtils.intToBytes(viewSpec.target.startColumn), 0, bArr14, 22, 2);
                        System.arraycopy(DocUtils.intToBytes(viewSpec.target.endColumn), 0, bArr14, 24, 2);
                        System.arraycopy(DocUtils.intToBytes(viewSpec.height), 0, bArr14, 26, 2);
                        System.arraycopy(DocUtils.intToBytes(viewSpec.width), 0, bArr14, 28, 2);
                        ((Sink) this.output).writeRange(0, 32, bArr14);
                        break;
                    case 5:
                        // Object record: the array is the compact text length plus 55 bytes, and
                        // the single byte at 2 holds the length minus 4.
                        ObjectRecord objectRecord = (ObjectRecord) part;
                        byte[] compactBytes6 = OfficeMathUtil.toCompactBytes(objectRecord.text());
                        byte[] bArr15 = new byte[compactBytes6.length + 53 + 2];
                        bArr15[0] = 28;
                        bArr15[1] = 0;
                        bArr15[2] = (byte) (bArr15.length - 4);
                        int i25 = objectRecord.index;
                        System.arraycopy(DocUtils.intToBytes(78), 0, bArr15, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr15, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(13), 0, bArr15, 12, 2);
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr15, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(i25), 0, bArr15, 16, 2);
                        // Byte 18 is 2 for kind 0 and 1 otherwise; the word at 24 takes fixed 2,
                        // printable 128 and selectable 256.
                        bArr15[18] = (byte) (objectRecord.kind == 0 ? 2 : 1);
                        System.arraycopy(DocUtils.intToBytes(objectRecord.left), 0, bArr15, 20, 2);
                        System.arraycopy(DocUtils.intToBytes(objectRecord.top), 0, bArr15, 22, 2);
                        int i26 = objectRecord.fixed ? 2 : 0;
                        if (objectRecord.printable) {
                            i26 |= 128;
                        }
                        if (objectRecord.selectable) {
                            i26 |= 256;
                        }
                        System.arraycopy(DocUtils.intToBytes(i26), 0, bArr15, 24, 2);
                        System.arraycopy(objectRecord.guid, 0, bArr15, 26, 16);
                        System.arraycopy(DocUtils.intToBytes(objectRecord.startOffset), 0, bArr15, 42, 4);
                        // The field at 46 stores the span endOffset − startOffset, not the end
                        // itself; e.g. 100 to 160 stores 60.
                        System.arraycopy(DocUtils.intToBytes(objectRecord.endOffset - objectRecord.startOffset), 0, bArr15, 46, 4);
                        // The written length is 50 plus the text bytes plus 2 trailing bytes.
                        int writeStringWithBytes2 = OfficeMathUtil.writeStringWithBytes(50, objectRecord.text(), bArr15, compactBytes6) + 50 + 2;
                        ((Sink) this.output).writeRange(0, writeStringWithBytes2, bArr15);
                        break;
                    case 6:
                        writeRangeList((ListLevelEntry) part);
                        break;
                    case 7:
                        // Column record: fixed 280 bytes with body length 276. primaryKey is bit 0
                        // and nullable bit 1 at 14, and the name is at 22.
                        IntegerColumnSpec integerColumnSpec = (IntegerColumnSpec) part;
                        byte[] bArr16 = new byte[280];
                        bArr16[0] = 77;
                        bArr16[1] = 1;
                        System.arraycopy(DocUtils.intToBytes(276), 0, bArr16, 2, 2);
                        int i27 = integerColumnSpec.columnIndex;
                        boolean z12 = integerColumnSpec.primaryKey;
                        boolean z13 = integerColumnSpec.nullable;
                        int i28 = integerColumnSpec.tableIndex;
                        System.arraycopy(DocUtils.intToBytes(540), 0, bArr16, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(i27), 0, bArr16, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(5), 0, bArr16, 12, 2);
                        int i29 = z12 ? 1 : 0;
                        if (z13) {
                            i29 |= 2;
                        }
                        System.arraycopy(DocUtils.intToBytes(i29), 0, bArr16, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(i28), 0, bArr16, 16, 2);
                        System.arraycopy(DocUtils.intToBytes(integerColumnSpec.size), 0, bArr16, 18, 2);
                        OfficeMathUtil.writeShortString(integerColumnSpec.name, bArr16, 22);
                        ((Sink) this.output).writeRange(0, 280, bArr16);
                        break;
                    case 8:
                        // Group: the sink receives an empty array before the group record and
                        // again after its children.
                        GroupRecord groupRecord = (GroupRecord) part;
                        Sink sink2 = (Sink) this.output;
                        byte[] bArr17 = new byte[0];
                        sink2.writeAll(bArr17);
                        int i30 = groupRecord.index;
                        boolean z14 = groupRecord.locked;
                        boolean z15 = groupRecord.hidden;
                        int i31 = groupRecord.id;
                        byte[] bArr18 = (byte[]) this.buffer;
                        bArr18[0] = 64;
                        bArr18[1] = 1;
                        System.arraycopy(DocUtils.intToBytes(98), 0, bArr18, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(i30), 0, bArr18, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(4), 0, bArr18, 12, 2);
                        int i32 = z14 ? 1 : 0;
                        if (z15) {
                            i32 |= 2;
                        }
                        System.arraycopy(DocUtils.intToBytes(i32), 0, bArr18, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(i31), 0, bArr18, 16, 2);
                        // The source and target areas take 8 bytes each at 18 and 26, followed by
                        // the options word at 34.
                        writeRect(18, groupRecord.sourceRef, bArr18);
                        writeRect(26, groupRecord.targetRef, (byte[]) this.buffer);
                        System.arraycopy(DocUtils.intToBytes(groupRecord.options), 0, (byte[]) this.buffer, 34, 2);
                        // Only kind-9 children become hyperlink entries. Their count goes at 36
                        // and the entries start at 40, each call returning the next offset.
                        ArrayList arrayList = new ArrayList();
                        RecordList2 recordList2 = groupRecord.children;
                        if (recordList2 != null) {
                            Iterator<PptPart> it = ((RecordList2<PptPart>) recordList2).iterator();
                            while (it.hasNext()) {
                                PptPart next = it.next();
                                if (next.getKind() == 9) {
                                    arrayList.add((TextRecord) next);
                                }
                            }
                        }
                        System.arraycopy(DocUtils.intToBytes(arrayList.size()), 0, (byte[]) this.buffer, 36, 4);
                        int i33 = 40;
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            i33 = writeHyperlink((TextRecord) it2.next(), i33);
                        }
                        // The group record must be sent before its children are written.
                        // writeFormulaRecord rebuilds its record in the same shared buffer and
                        // would overwrite these bytes.
                        System.arraycopy(DocUtils.intToBytes(i33 - 4), 0, (byte[]) this.buffer, 2, 2);
                        ((Sink) this.output).writeRange(0, i33, (byte[]) this.buffer);
                        // Child formula records (kind 2) and range lists (kind 6) follow the group
                        // record; other child kinds are not written here.
                        RecordList2 recordList22 = groupRecord.children;
                        if (recordList22 != null) {
                            Iterator<PptPart> it3 = ((RecordList2<PptPart>) recordList22).iterator();
                            while (it3.hasNext()) {
                                PptPart next2 = it3.next();
                                int kind = next2.getKind();
                                if (kind != 2) {
                                    if (kind == 6) {
                                        writeRangeList((ListLevelEntry) next2);
                                    }
                                } else {
                                    writeFormulaRecord((FormulaRecord) next2);
                                }
                            }
                        }
                        Sink sink3 = (Sink) this.output;
                        byte[] bArr19 = new byte[0];
                        sink3.writeAll(bArr19);
                        break;
                    case 10:
                        // Counter record: precision 12 gives a 42-byte body, otherwise 34. The key
                        // is written at 8, and the following fields start at 24 or 16.
                        CounterNode counterNode = (CounterNode) part;
                        int i34 = ((DocumentModel) this.model).precision;
                        int i35;
                        if (i34 == 12) {
                            i35 = 42;
                        } else {
                            i35 = 34;
                        }
                        byte[] bArr20 = new byte[i35 + 4];
                        bArr20[0] = 8;
                        bArr20[1] = 8;
                        bArr20[2] = (byte) i35;
                        bArr20[4] = 8;
                        bArr20[5] = 8;
                        bArr20[6] = 1;
                        int i36;
                        if (i34 == 12) {
                            OfficeMathUtil.writeBytesAt(8, counterNode.key, bArr20);
                            i36 = 24;
                        } else {
                            OfficeMathUtil.writeBytesAt(8, counterNode.key, bArr20);
                            i36 = 16;
                        }
                        int i37 = counterNode.nameIndex;
                        int i38 = counterNode.owner;
                        // After the key come a zero (4 bytes), owner (4), the constant 46 (2), a
                        // zero (2), nameIndex (2) and count (4): 18 bytes. With precision 12 that
                        // ends at 24 + 18 = 42, which becomes the written length.
                        int copyBytes = DrawingUtils.copyBytes(0, 0, bArr20, i36, 4, i36, 4);
                        int copyBytes2 = DrawingUtils.copyBytes(i38, 0, bArr20, copyBytes, 4, copyBytes, 4);
                        int copyBytes3 = DrawingUtils.copyBytes(46, 0, bArr20, copyBytes2, 2, copyBytes2, 2);
                        int copyBytes4 = DrawingUtils.copyBytes(0, 0, bArr20, copyBytes3, 2, copyBytes3, 2);
                        int copyBytes5 = DrawingUtils.copyBytes(i37, 0, bArr20, copyBytes4, 2, copyBytes4, 2);
                        int copyBytes6 = DrawingUtils.copyBytes(counterNode.count, 0, bArr20, copyBytes5, 4, copyBytes5, 4);
                        ((Sink) this.output).writeRange(0, copyBytes6, bArr20);
                        break;
                    case 11:
                        // The empty array is sent around the anchor only when its cache holds
                        // entries.
                        CellAnchor cellAnchor = (CellAnchor) part;
                        RecordList2 recordList23 = cellAnchor.cache;
                        if (recordList23 != null && recordList23.size() != 0) {
                            Sink sink4 = (Sink) this.output;
                            byte[] bArr21 = new byte[0];
                            sink4.writeAll(bArr21);
                        }
                        int i45 = cellAnchor.index;
                        int i46 = cellAnchor.ownerId;
                        // Version picks the code at 12 and may widen the owner area in the model
                        // itself: 2 sets endRow to 65535 with code 3, 3 sets endColumn to 255 with
                        // code 2, 4 sets endRow with code 1, and 5 sets endColumn with code 0.
                        // Other versions keep the area and use code 0.
                        int i47 = cellAnchor.version;
                        int i39;
                        if (i47 != 2) {
                            if (i47 != 3) {
                                if (i47 != 4) {
                                    if (i47 == 5) {
                                        cellAnchor.owner.endColumn = 255;
                                    }
                                    i39 = 0;
                                } else {
                                    cellAnchor.owner.endRow = 65535;
                                    i39 = 1;
                                }
                            } else {
                                cellAnchor.owner.endColumn = 255;
                                i39 = 2;
                            }
                        } else {
                            cellAnchor.owner.endRow = 65535;
                            i39 = 3;
                        }
                        byte[] bArr22 = (byte[]) this.buffer;
                        bArr22[0] = 55;
                        bArr22[1] = 1;
                        System.arraycopy(DocUtils.intToBytes(64), 0, bArr22, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(i46), 0, bArr22, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(i39), 0, bArr22, 12, 2);
                        System.arraycopy(DocUtils.intToBytes(0), 0, bArr22, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(i45), 0, bArr22, 16, 2);
                        byte[] bArr26 = (byte[]) this.buffer;
                        // Byte 18 is the locked flag, byte 19 is zero, and the owner area fills
                        // 20–27.
                        bArr26[18] = (byte) (cellAnchor.locked ? 1 : 0);
                        bArr26[19] = 0;
                        writeRect(20, cellAnchor.owner, bArr26);
                        ArrayList arrayList2 = null;
                        if (cellAnchor.cache != null) {
                            arrayList2 = new ArrayList();
                            Iterator<PptPart> it4 = ((RecordList2<PptPart>) cellAnchor.cache).iterator();
                            while (it4.hasNext()) {
                                PptPart next3 = it4.next();
                                if (next3.getKind() == 9) {
                                    arrayList2.add((TextRecord) next3);
                                }
                            }
                        }
                        // A null cache gives a hyperlink count of 0 at 28, and entries start at
                        // 32.
                        int i40;
                        if (arrayList2 == null) {
                            i40 = 0;
                        } else {
                            i40 = arrayList2.size();
                        }
                        System.arraycopy(DocUtils.intToBytes(i40), 0, (byte[]) this.buffer, 28, 4);
                        int i42 = 32;
                        if (arrayList2 != null) {
                            Iterator it5 = arrayList2.iterator();
                            while (it5.hasNext()) {
                                i42 = writeHyperlink((TextRecord) it5.next(), i42);
                            }
                        }
                        System.arraycopy(DocUtils.intToBytes(i42 - 4), 0, (byte[]) this.buffer, 2, 2);
                        ((Sink) this.output).writeRange(0, i42, (byte[]) this.buffer);
                        // As with groups, children are written only after the anchor record has
                        // left the shared buffer.
                        RecordList2 recordList24 = cellAnchor.cache;
                        if (recordList24 != null) {
                            Iterator<PptPart> it6 = ((RecordList2<PptPart>) recordList24).iterator();
                            while (it6.hasNext()) {
                                PptPart next4 = it6.next();
                                int kind2 = next4.getKind();
                                if (kind2 != 2) {
                                    if (kind2 == 6) {
                                        writeRangeList((ListLevelEntry) next4);
                                    }
                                } else {
                                    writeFormulaRecord((FormulaRecord) next4);
                                }
                            }
                        }
                        RecordList2 recordList25 = cellAnchor.cache;
                        if (recordList25 != null && recordList25.size() != 0) {
                            Sink sink5 = (Sink) this.output;
                            byte[] bArr23 = new byte[0];
                            sink5.writeAll(bArr23);
                            break;
                        }
                        break;
                    case 12:
                        // Named-entry record: fixed 532 bytes. locked is bit 0 and hidden bit 1 at
                        // 14. The path is written at 18 and the name at 275, which leaves 257
                        // bytes for the path.
                        NamedEntry namedEntry = (NamedEntry) part;
                        int i48 = namedEntry.nameIndex;
                        boolean z16 = namedEntry.locked;
                        boolean z17 = namedEntry.hidden;
                        int i49 = namedEntry.ownerIndex;
                        byte[] bArr24 = new byte[532];
                        bArr24[0] = 62;
                        bArr24[1] = 1;
                        System.arraycopy(DocUtils.intToBytes(bArr24.length - 4), 0, bArr24, 2, 2);
                        System.arraycopy(DocUtils.intToBytes(1050), 0, bArr24, 4, 4);
                        System.arraycopy(DocUtils.intToBytes(i48), 0, bArr24, 8, 4);
                        System.arraycopy(DocUtils.intToBytes(9), 0, bArr24, 12, 2);
                        int i50 = z16 ? 1 : 0;
                        if (z17) {
                            i50 |= 2;
                        }
                        System.arraycopy(DocUtils.intToBytes(i50), 0, bArr24, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(i49), 0, bArr24, 16, 2);
                        OfficeMathUtil.writeShortString(namedEntry.path, bArr24, 18);
                        OfficeMathUtil.writeShortString(namedEntry.name, bArr24, 275);
                        ((Sink) this.output).writeRange(0, 532, bArr24);
                        break;
                }
            }
        }
        // A final empty write follows all sheets.
        Sink sink6 = (Sink) this.output;
        byte[] bArr25 = new byte[0];
        sink6.writeAll(bArr25);
    }

    /**
     * Takes model, sink and richTextWriter directly, uses a fresh Object as context, and leaves
     * buffer null until writeSheet allocates it.
     */
    public BiffWriter(DrawOps.WorkbookModel workbookModel, OutputSink outputSink, ComponentName componentName) {
        this.context = new Object();
        this.model = workbookModel;
        this.output = outputSink;
        this.richTextWriter = componentName;
        this.buffer = null;
    }

    // Writes a length-prefixed string with its compression flag; returns the next offset
    public static int writeString(String str, byte[] bArr, int i10) {
        int i11;
        // An empty string writes nothing but still advances the offset by 3, the size of an empty
        // prefix.
        if (StringUtil.isEmpty(str)) {
            return i10 + 3;
        }
        System.arraycopy(DocUtils.intToBytes(str.length()), 0, bArr, i10, 2);
        int i12 = i10 + 2;
        byte[] encode = CharsetCodec.unicode().encode(str);
        // The flag byte is 0 when the encoding has one byte per character and 1 otherwise.
        // Example: 3 characters encoded as 6 bytes at offset 100 store length 3, flag 1 at 102,
        // data at 103–108, and return 109.
        if (encode.length == str.length()) {
            i11 = 1;
        } else {
            i11 = 0;
        }
        int i13 = i12 + 1;
        bArr[i12] = (byte) (i11 ^ 1);
        System.arraycopy(encode, 0, bArr, i13, encode.length);
        return encode.length + i13;
    }

    /**
     * Writes four 2-byte fields (start row, end row, start column, end column) over 8 bytes. It
     * returns nothing, so callers advance their own offsets by 8.
     */
    public static void writeRect(int i10, CellArea cellArea, byte[] bArr) {
        System.arraycopy(DocUtils.intToBytes(cellArea.startRow), 0, bArr, i10, 2);
        System.arraycopy(DocUtils.intToBytes(cellArea.endRow), 0, bArr, i10 + 2, 2);
        System.arraycopy(DocUtils.intToBytes(cellArea.startColumn), 0, bArr, i10 + 4, 2);
        System.arraycopy(DocUtils.intToBytes(cellArea.endColumn), 0, bArr, i10 + 6, 2);
    }

    /**
     * Starts each entry with four zero bytes, a 2-byte count, the kind byte and a flag byte. Kind
     * 24 then skips 5 extra bytes. The low five bits of the kind choose how the owner area is
     * written, and 8 bytes are reserved for it in every case.
     */
    public final int writeHyperlink(TextRecord textRecord, int i10) {
        int i11 = i10 + 1;
        ((byte[]) this.buffer)[i10] = 0;
        int i12 = i11 + 1;
        ((byte[]) this.buffer)[i11] = 0;
        int i13 = i12 + 1;
        ((byte[]) this.buffer)[i12] = 0;
        int i14 = i13 + 1;
        ((byte[]) this.buffer)[i13] = 0;
        System.arraycopy(DocUtils.intToBytes(textRecord.count), 0, (byte[]) this.buffer, i14, 2);
        int i15 = i14 + 2;
        byte[] bArr = (byte[]) this.buffer;
        byte b10 = textRecord.kind;
        bArr[i15] = b10;
        int i16 = i15 + 1;
        int i17 = textRecord.visible ? 1 : 0;
        if (textRecord.enabled) {
            i17 |= 2;
        }
        bArr[i16] = (byte) i17;
        int i18 = i16 + 1;
        if (b10 == 24) {
            i18 += 5;
        }
        // Low bits 4 and 26 write only start row and column (4 bytes), 5 and 27 the full
        // rectangle, and other values leave the slot untouched. Example: kind 24 at offset 40
        // gives 48, then 53 after the skip, with no area write.
        int i19 = (b10 & 255) & 31;
        if (i19 != 4) {
            if (i19 != 5) {
                if (i19 == 26) {
                    System.arraycopy(DocUtils.intToBytes(textRecord.owner.startRow), 0, (byte[]) this.buffer, i18, 2);
                    System.arraycopy(DocUtils.intToBytes(textRecord.owner.startColumn), 0, (byte[]) this.buffer, i18 + 2, 2);
                } else if (i19 == 27) {
                    writeRect(i18, textRecord.owner, bArr);
                }
            } else {
                writeRect(i18, textRecord.owner, bArr);
            }
        } else {
            System.arraycopy(DocUtils.intToBytes(textRecord.owner.startRow), 0, (byte[]) this.buffer, i18, 2);
            System.arraycopy(DocUtils.intToBytes(textRecord.owner.startColumn), 0, (byte[]) this.buffer, i18 + 2, 2);
        }
        // A visible entry ends with lastIndex, rowIndex and colIndex and returns the offset plus
        // 6. Continuing the example, 53 + 8 = 61 returns 67.
        int i20 = i18 + 8;
        if (textRecord.visible) {
            System.arraycopy(DocUtils.intToBytes(textRecord.lastIndex), 0, (byte[]) this.buffer, i20, 2);
            int i21 = i20 + 2;
            System.arraycopy(DocUtils.intToBytes(textRecord.rowIndex), 0, (byte[]) this.buffer, i21, 2);
            int i22 = i21 + 2;
            System.arraycopy(DocUtils.intToBytes(textRecord.colIndex), 0, (byte[]) this.buffer, i22, 2);
            return i22 + 2;
        }
        System.arraycopy(DocUtils.intToBytes(textRecord.lastIndex), 0, (byte[]) this.buffer, i20, 2);
        int i23 = i20 + 2;
        byte[] bArr2 = (byte[]) this.buffer;
        byte b11 = (byte) textRecord.level;
        bArr2[i23] = b11;
        int i24 = i23 + 1;
        // A nonzero level adds three zero bytes. The label is then written by writeShortString,
        // whose return value is the next free offset.
        if (b11 != 0) {
            bArr2[i24] = 0;
            bArr2[i24 + 1] = 0;
            bArr2[i24 + 2] = 0;
            i24 += 3;
        }
        return OfficeMathUtil.writeShortString(textRecord.label, bArr2, i24);
    }
}
