/*
 * Builds the byte payload of a record with type code 158 from a label, using one of two layouts
 * chosen by the label's type. Types 1 and 5 go through writeFormulaValues. So does type 3 when its
 * value list is empty or holds one or two strings without blanks. writeFormulaValues lays out two
 * 10-byte value slots at offsets 4 and 14 and appends any plain strings from offset 24. Every
 * other case gets a fixed 24-byte payload, and the remaining type-3 lists also get an attached
 * CompositeAttribute holding one FilterRecord per list entry. writeTo emits that block after the
 * record. optionBits doubles as the payload length: it is reset to 24 and grown before data is
 * allocated, so every size change must happen before allocation.
 */
package app.shape;

import app.pdf.FormulaResult;
import app.shape.StringIndex;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.Iterator;

public final class FormulaValueRecord extends PrefixedRecord {
    /**
     * Order matters here: writeFormulaValues turns an error string's position in this index into
     * its code. For example, "#N/A" at index 1 becomes 42 and "#VALUE!" at index 6 becomes 15.
     */
    public static final StringIndex errorNames = new StringIndex("#DIV/0!", "#N/A", "#NAME?", "#NULL!", "#NUM!", "#REF!", "#VALUE!");
    /**
     * Set only by the filter branch of convertRecord and cleared at its start; when non-null,
     * writeTo writes it right after this record.
     */
    public CompositeAttribute dataBlock;

    /**
     * The fixed payload is 24 bytes, and data is always allocated with optionBits bytes, so any
     * growth must be added before allocation.
     */
    public FormulaValueRecord() {
        this.typeCode = (short) 158;
        this.optionBits = (short) 24;
    }

    /**
     * Rebuilds the record on every call: any previous block is dropped and the length is reset to
     * 24 before the type is inspected. Types other than 1, 3 and 5 skip straight to the fixed
     * 24-byte payload at the end.
     */
    public final void convertRecord(LabelUtil label) {
        this.dataBlock = null;
        this.optionBits = (short) 24;
        switch (label.type) {
            case 1:
            case 5:
                writeFormulaValues(new FormulaResult(label));
                return;
            case 3:
                DateFormatRule values = (DateFormatRule) label.value;
                // These are written as plain formula values instead of a filter block: an empty
                // list, a single string, or exactly two strings, each only without includeBlanks.
                // Anything else falls through to the block below, e.g. three strings, one number,
                // or one string with includeBlanks set.
                if (values.valueCount() < 1) {
                    writeFormulaValues(new FormulaResult(label));
                    return;
                }
                int valueCount = values.valueCount();
                if (valueCount != 0) {
                    switch (valueCount) {
                        case 1:
                            if (values.includeBlanks || !(values.get(0) instanceof String)) {
                                break;
                            } else {
                                writeFormulaValues(new FormulaResult(label));
                                return;
                            }
                        case 2:
                            if (!values.includeBlanks && (values.get(0) instanceof String) && (values.get(1) instanceof String)) {
                                writeFormulaValues(new FormulaResult(label));
                                return;
                            }
                            break;
                    }
                } else {
                    writeFormulaValues(new FormulaResult(label));
                    return;
                }
                // The block carries a 60-byte header. Bytes 4 to 11 take two bytes each of the
                // anchor area's start row, end row, start column and end column, and byte 12 takes
                // the label index.
                this.dataBlock = new CompositeAttribute();
                this.dataBlock.records = null;
                DateFormatRule values2 = (DateFormatRule) label.value;
                this.dataBlock.optionBits = (short) 60;
                this.dataBlock.data = new byte[60];
                this.dataBlock.data[0] = (byte) 126;
                this.dataBlock.data[1] = (byte) 8;
                this.dataBlock.data[2] = (byte) 1;
                CellArea cs = ((CoordinateMath) label.location.anchor).area;
                System.arraycopy(DocUtils.intToBytes(cs.startRow), 0, this.dataBlock.data, 4, 2);
                System.arraycopy(DocUtils.intToBytes(cs.endRow), 0, this.dataBlock.data, 6, 2);
                System.arraycopy(DocUtils.intToBytes(cs.startColumn), 0, this.dataBlock.data, 8, 2);
                System.arraycopy(DocUtils.intToBytes(cs.endColumn), 0, this.dataBlock.data, 10, 2);
                this.dataBlock.data[12] = (byte) label.index;
                if (label.enabled) {
                    this.dataBlock.data[14] = (byte) 1;
                }
                // Markers and other entries are counted apart: count2 counts CellFormat4Marker
                // items, and count3 counts the rest plus one for the blank entry when
                // includeBlanks is set. For example, two strings, one marker and includeBlanks
                // give count2 = 1 and count3 = 3, so four records.
                int count = values2.valueCount();
                Iterator iterator = values2.iterator();
                int count2 = 0;
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (item instanceof CellFormat4Marker) {
                        count2++;
                    }
                }
                int count3 = count - count2;
                if (values2.includeBlanks) {
                    count3++;
                }
                System.arraycopy(DocUtils.intToBytes(count3), 0, this.dataBlock.data, 26, 4);
                System.arraycopy(DocUtils.intToBytes(count2), 0, this.dataBlock.data, 30, 4);
                Object k = ((CoordinateMath) label.location.anchor).scope;
                // A missing or worksheet scope sets byte 34. Offset 40 holds the named range's
                // index when the scope is a NamedRange2, and -1 otherwise.
                if (k == null || (k instanceof Worksheet2)) {
                    this.dataBlock.data[34] = (byte) 8;
                }
                System.arraycopy(DocUtils.intToBytes(k != null && (k instanceof NamedRange2) ? ((NamedRange2) k).index : -1), 0, this.dataBlock.data, 40, 4);
                // Holds exactly one record per entry plus the blank record. The three passes below
                // share offset and fill the array in a fixed order: plain values first, then the
                // blank record, then the marker records.
                this.dataBlock.records = new PrefixedRecord[(count3 + count2)];
                Iterator iterator2 = values2.iterator();
                int offset = 0;
                while (iterator2.hasNext()) {
                    Object item2 = iterator2.next();
                    if (!(item2 instanceof CellFormat4Marker)) {
                        FilterRecord rec = new FilterRecord(5);
                        String stringValue = TextUtil.toText(item2);
                        byte[] stringBytes = CharsetCodec.unicode().encode(stringValue);
                        // Each value record grows its own optionBits by the encoded byte count
                        // plus 11 and allocates at that size, so the string copied at offset 23
                        // fits. Byte 14 takes the byte count halved: a value encoding to 6 bytes
                        // stores 3.
                        rec.data = new byte[rec.optionBits += (short) (stringBytes.length + 11)];
                        rec.setArea(((CoordinateMath) label.location.anchor).area);
                        rec.data[12] = (byte) 6;
                        rec.data[13] = (byte) 2;
                        rec.data[14] = (byte) (stringBytes.length / 2);
                        // No '?' or '*' wildcard in the value
                        if (stringValue.indexOf(63) < 0 && stringValue.indexOf(42) < 0) {
                            rec.data[15] = (byte) 1;
                        }
                        rec.data[22] = (byte) 1;
                        System.arraycopy(stringBytes, 0, rec.data, 23, stringBytes.length);
                        int offset2 = offset + 1;
                        this.dataBlock.records[offset] = rec;
                        offset = offset2;
                    }
                }
                if (values2.includeBlanks) {
                    // The blank entry record grows its length by 10, carries no string, and lands
                    // right after the plain values.
                    FilterRecord rec2 = new FilterRecord(5);
                    rec2.data = new byte[rec2.optionBits += 10];
                    rec2.setArea(((CoordinateMath) label.location.anchor).area);
                    rec2.data[12] = (byte) 12;
                    rec2.data[13] = (byte) 2;
                    int offset3 = offset + 1;
                    this.dataBlock.records[offset] = rec2;
                    offset = offset3;
                }
                Iterator iterator3 = values2.iterator();
                while (iterator3.hasNext()) {
                    Object newValue2 = iterator3.next();
                    Class<CellFormat4Marker> type = CellFormat4Marker.class;
                    // Entries that are not markers become null, so the cast below can't fail and
                    // the null check skips them.
                    if (!type.isInstance(newValue2)) {
                        newValue2 = null;
                    }
                    CellFormat4Marker fe = (CellFormat4Marker) newValue2;
                    if (fe != null) {
                        FilterRecord rec3 = new FilterRecord(5);
                        rec3.data = new byte[rec3.optionBits += 24];
                        rec3.setArea(((CoordinateMath) label.location.anchor).area);
                        System.arraycopy(DocUtils.shortToBytes((short) fe.valueType), 0, rec3.data, 12, 2);
                        System.arraycopy(DocUtils.shortToBytes((short) fe.operator), 0, rec3.data, 14, 2);
                        System.arraycopy(DocUtils.intToBytes(fe.value), 0, rec3.data, 16, 4);
                        System.arraycopy(DocUtils.shortToBytes((short) fe.options), 0, rec3.data, 20, 2);
                        System.arraycopy(DocUtils.shortToBytes((short) fe.start), 0, rec3.data, 22, 2);
                        System.arraycopy(DocUtils.shortToBytes((short) fe.end), 0, rec3.data, 24, 2);
                        // Only kinds 0 to 4 give a nonzero extraLength, and only then is fe.value
                        // also written at offset 32. The length is used only as that flag.
                        int extraLength = 0;
                        switch (fe.kind) {
                            case 0:
                                extraLength = 2;
                                break;
                            case 1:
                                extraLength = 3;
                                break;
                            case 2:
                                extraLength = 4;
                                break;
                            case 3:
                                extraLength = 1;
                                break;
                            case 4:
                                extraLength = 5;
                                break;
                        }
                        if (extraLength != 0) {
                            System.arraycopy(DocUtils.intToBytes(fe.value), 0, rec3.data, 32, 4);
                        }
                        int offset4 = offset + 1;
                        this.dataBlock.records[offset] = rec3;
                        offset = offset4;
                    }
                }
                break;
        }
        // Reached by the filter branch and by any type other than 1, 3 and 5. This record's own
        // optionBits was not changed on those paths, so the payload is 24 bytes.
        this.data = new byte[this.optionBits];
        this.data[0] = (byte) label.index;
        this.data[2] = (byte) 1;
        this.data[5] = (byte) 2;
        this.data[12] = (byte) 40;
        this.data[13] = (byte) 64;
    }

    /**
     * Fills one 10-byte value slot starting at dataIndex. The byte after dataIndex records type,
     * mapped 0→3, 1→1, 2→2, 3→4, 4→5, 5→6, and other types leave it zero. A stringTableIndex other
     * than -1 wins over the value and is stored at dataIndex + 2. Otherwise a non-null value is
     * stored according to its class, and a null value according to its type.
     */
    public final void writeValue(int dataIndex, int type, int stringTableIndex, Object value) {
        switch (type) {
            case 0:
                this.data[dataIndex + 1] = (byte) 3;
                break;
            case 1:
                this.data[dataIndex + 1] = (byte) 1;
                break;
            case 2:
                this.data[dataIndex + 1] = (byte) 2;
                break;
            case 3:
                this.data[dataIndex + 1] = (byte) 4;
                break;
            case 4:
                this.data[dataIndex + 1] = (byte) 5;
                break;
            case 5:
                this.data[dataIndex + 1] = (byte) 6;
                break;
        }
        if (stringTableIndex != -1) {
            this.data[dataIndex] = (byte) 8;
            this.data[dataIndex + 2] = (byte) stringTableIndex;
            this.data[dataIndex + 3] = (byte) 1;
        } else if (value != null) {
            // Only the ids whose branches cast to Boolean, Integer, Double and String are written;
            // any other class leaves the slot's first byte zero. Integers are widened to an 8-byte
            // double, so 3 and 3.0 give the same bytes.
            switch (StringUtil.typeIdOf(value.getClass())) {
                case 3:
                    this.data[dataIndex] = (byte) 8;
                    this.data[dataIndex + 2] = (byte) (((Boolean) value).booleanValue() ? 1 : 0);
                    return;
                case 9:
                    this.data[dataIndex] = (byte) 4;
                    System.arraycopy(DocUtils.doubleToBytes(((Integer) value).intValue()), 0, this.data, dataIndex + 2, 8);
                    return;
                case 14:
                    this.data[dataIndex] = (byte) 4;
                    System.arraycopy(DocUtils.doubleToBytes(((Double) value).doubleValue()), 0, this.data, dataIndex + 2, 8);
                    return;
                case 18:
                    this.data[dataIndex] = (byte) 6;
                    // Only the low byte of the length is stored here; writeFormulaValues appends
                    // the characters themselves from offset 24.
                    this.data[dataIndex + 6] = (byte) ((String) value).length();
                    return;
                default:
                    return;
            }
        } else {
            // A null value with no code falls back on its type. Types 2 and 4 get their own
            // markers; anything else is written like a string of length 0.
            switch (type) {
                case 2:
                    this.data[dataIndex] = (byte) 12;
                    return;
                case 4:
                    this.data[dataIndex] = (byte) 14;
                    return;
                default:
                    this.data[dataIndex] = (byte) 6;
                    this.data[dataIndex + 6] = (byte) 0;
                    return;
            }
        }
    }

    @Override
    public final void writeTo(Sink out) {
        super.writeTo(out);
        CompositeAttribute block = this.dataBlock;
        if (block != null) {
            block.writeTo(out);
        }
    }

    /**
     * Works in two stages. First it decides, for each of the two values, whether it is a known
     * error name or plain text, and grows optionBits by the size of each plain string. Then it
     * allocates data and writes the slots.
     */
    public final void writeFormulaValues(FormulaResult attr) {
        String scValue1;
        String scValue2;
        int mask = 0xffff & attr.flags;
        boolean isDefaultFormat = false;
        int typeField;
        int errIdx2;
        // Flag bit 16 skips the classification entirely: no error code, no strings, and the length
        // stays as it is.
        if ((mask & 16) != 0) {
            isDefaultFormat = true;
        }
        if (!isDefaultFormat) {
            // Preset to 15 because the "#VALUE!" case for the second value only breaks, relying on
            // this preset instead of assigning its own code.
            errIdx2 = 15;
            if (attr.firstType != 6) {
                Object value = attr.firstValue;
                if (value != null && (value instanceof String)) {
                    scValue1 = (String) value;
                    // A string starting with '#' is looked up by name. A known name maps to its
                    // error code and takes no string space. An unknown '#' string is sized like
                    // other text and gets -1. For example, "#NUM!" gives 36 and "#FOO" gives -1.
                    if (scValue1.length() > 0 && scValue1.charAt(0) == '#') {
                        switch (errorNames.indexOf(scValue1)) {
                            case 0:
                                typeField = 7;
                                break;
                            case 1:
                                typeField = 42;
                                break;
                            case 2:
                                typeField = 29;
                                break;
                            case 3:
                                typeField = 0;
                                break;
                            case 4:
                                typeField = 36;
                                break;
                            case 5:
                                typeField = 23;
                                break;
                            case 6:
                                typeField = 15;
                                break;
                            default:
                                this.optionBits = (short) (this.optionBits + com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(scValue1, 2, 1));
                                typeField = -1;
                                break;
                        }
                    } else {
                        this.optionBits = (short) (this.optionBits + com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(scValue1, 2, 1));
                        typeField = -1;
                    }
                } else {
                    scValue1 = null;
                    typeField = -1;
                }
            } else {
                scValue1 = null;
                typeField = -1;
            }
            // A known error code on the second value takes priority. Otherwise errIdx2 falls back
            // to the first value's code, so it ends as -1 only when neither value is a known error
            // name. For example, first "#REF!" and second "x" give 23.
            if (attr.secondType != 6) {
                Object value2 = attr.secondValue;
                if (value2 != null && (value2 instanceof String)) {
                    scValue2 = (String) value2;
                    if (scValue2.length() > 0 && scValue2.charAt(0) == '#') {
                        switch (errorNames.indexOf(scValue2)) {
                            case 0:
                                errIdx2 = 7;
                                break;
                            case 1:
                                errIdx2 = 42;
                                break;
                            case 2:
                                errIdx2 = 29;
                                break;
                            case 3:
                                errIdx2 = 0;
                                break;
                            case 4:
                                errIdx2 = 36;
                                break;
                            case 5:
                                errIdx2 = 23;
                                break;
                            case 6:
                                break;
                            default:
                                this.optionBits = (short) (this.optionBits + com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(scValue2, 2, 1));
                                errIdx2 = typeField;
                                break;
                        }
                    } else {
                        this.optionBits = (short) (this.optionBits + com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(scValue2, 2, 1));
                        errIdx2 = typeField;
                    }
                } else {
                    scValue2 = null;
                    errIdx2 = typeField;
                }
            } else {
                scValue2 = null;
                errIdx2 = typeField;
            }
        } else {
            errIdx2 = -1;
            scValue2 = null;
            scValue1 = null;
        }
        // data[0] gets the attribute's type, and bytes 2 and 3 get the first two bytes of the
        // flags' encoding.
        this.data = new byte[this.optionBits];
        this.data[0] = (byte) attr.type;
        System.arraycopy(DocUtils.intToBytes(attr.flags), 0, this.data, 2, 2);
        // Nothing past the flags is written when bit 16 is set and there is no first value.
        if ((((attr.flags) & 0xffff) & 16) == 0 || attr.firstValue != null) {
            // A null first value overwrites byte 2 with 4 and writes only a type marker. It
            // returns before the second slot or any string is touched.
            if (attr.firstValue == null) {
                this.data[2] = (byte) 4;
                switch (attr.firstType) {
                    case 2:
                        this.data[4] = (byte) 12;
                        this.data[5] = (byte) 2;
                        return;
                    case 4:
                        this.data[4] = (byte) 14;
                        this.data[5] = (byte) 5;
                        return;
                    default:
                        this.data[5] = (byte) 2;
                        return;
                }
            }
            // The error code, if any, goes only to the first slot; the second slot always passes
            // -1 and is stored by its own value.
            if (attr.firstType != 6) {
                writeValue(4, attr.firstType, errIdx2, attr.firstValue);
            }
            if (attr.secondType != 6) {
                writeValue(14, attr.secondType, -1, attr.secondValue);
            }
            // Plain strings are appended after the fixed part of the record
            int stringOffset = 24;
            // Strings are appended only when no error code was chosen. Each gets a marker byte of
            // 1 followed by two bytes per character, so "ab" then "c" occupy offsets 24 to 28 and
            // 29 to 31.
            if (errIdx2 == -1 && scValue1 != null) {
                this.data[stringOffset] = (byte) 1;
                System.arraycopy(CharsetCodec.unicode().encode(scValue1), 0, this.data, stringOffset + 1, scValue1.length() * 2);
                stringOffset = stringOffset + 1 + (scValue1.length() * 2);
            }
            if (errIdx2 == -1 && scValue2 != null) {
                this.data[stringOffset] = (byte) 1;
                System.arraycopy(CharsetCodec.unicode().encode(scValue2), 0, this.data, stringOffset + 1, scValue2.length() * 2);
            }
        }
    }
}
