package app.shape;

import app.export2.BinaryUtils;
import compare.Names;
import app.util.DocUtils;

/**
 * Reads and writes external name definitions stored as 3D reference tokens.
 */
public final class ExternalNameEncoder {
    public int offset = 0;
    public RecordBuffer buffer;
    public int recordIndex;
    public NameTable nameTable;

    public final boolean isFlagged() {
        return (65535 & this.buffer.length & 1) != 0;
    }

    /**
     * Reads the single 3D token of a name definition. data starts with a 2-byte header in
     * short-header contexts, else a 4-byte one, then the token byte. Data too short for the token,
     * or an unknown id, gives DEFAULT_ERROR.
     */
    public static BaseValue decodeValue(byte[] data, FormulaContext context, int bookIndex) {
        int start;
        if (context.hasShortHeader()) {
            start = 2;
        } else {
            start = 4;
        }
        if (data != null && data.length > start) {
            byte token = data[start];
            switch (token) {
                // Error token: the next byte is the error code.
                case 28: {
                    start++;
                    return ErrorValue.fromCode(data[start]);
                }
                // One reference token in three classes. The 0x60 bits tell them apart and are kept
                // in the value. Two 16-bit sheet indices follow at start+1 and start+3.
                case 58:
                case 90:
                case 122: {
                    BinaryFormulaReader parser = new BinaryFormulaReader();
                    parser.setRange(start + 4, start + 9, data);
                    AreaRef area = parser.parseRef(context.baseRow, context.baseColumn);
                    int firstSheet = DocUtils.readShort(start + 1, data) & 0xffff;
                    int lastSheet = 0xffff & DocUtils.readShort(start + 3, data);
                    // The book and sheet pair is looked up in the workbook's external sheet list.
                    // When it is absent, the raw triple is kept instead.
                    int refIndex = context.getWorkbook().externSheets.indexOf(bookIndex, firstSheet, lastSheet);
                    // the token's class bits are kept in the value
                    if (refIndex > -1) {
                        // Type 3 contexts keep the resolved sheet reference rather than its index.
                        if (context.getType() != 3) {
                            return new ReferenceValue(data[start] & 0xff & 0x60, area.withSheetIndex(refIndex));
                        }
                        return new ReferenceValue(data[start] & 0xff & 0x60,
                                area.withSheetRef(context.getWorkbook().externSheets.getRef(refIndex)));
                    }
                    return new ReferenceValue(data[start] & 0xff & 0x60,
                            area.withSheetRef(new CellAddress(bookIndex, firstSheet, lastSheet)));
                }
                case 59:
                case 91:
                case 123: {
                    BinaryFormulaReader parser = new BinaryFormulaReader();
                    // Area tokens carry 8 bytes of coordinates instead of 4.
                    parser.setRange(start + 4, start + 13, data);
                    AreaRef area = parser.parseArea(context.baseRow, context.baseColumn);
                    int firstSheet = DocUtils.readShort(start + 1, data) & 0xffff;
                    int lastSheet = 0xffff & DocUtils.readShort(start + 3, data);
                    int refIndex = context.getWorkbook().externSheets.indexOf(bookIndex, firstSheet, lastSheet);
                    if (refIndex > -1) {
                        if (context.getType() != 3) {
                            return new ReferenceValue(data[start] & 0xff & 0x60, area.withSheetIndex(refIndex));
                        }
                        return new ReferenceValue(data[start] & 0xff & 0x60,
                                area.withSheetRef(context.getWorkbook().externSheets.getRef(refIndex)));
                    }
                    return new ReferenceValue(data[start] & 0xff & 0x60,
                            area.withSheetRef(new CellAddress(bookIndex, firstSheet, lastSheet)));
                }
                // These token ids always decode to REF_ERROR.
                case 60:
                case 61:
                case 92:
                case 93:
                case 124:
                case 125:
                    return ErrorValue.REF_ERROR;
                default:
                    return ErrorValue.DEFAULT_ERROR;
            }
        }
        return ErrorValue.DEFAULT_ERROR;
    }

    /**
     * Replaces the definition with token 28 and code 29. A 4-byte header is used when bl is set,
     * otherwise a 2-byte one. Byte 0 holds the token length, 2.
     */
    public final void setNameError(String name, boolean bl) {
        RecordBuffer record = this.buffer;

        record.name = name;
        if (bl) {
            record.data = new byte[]{2, 0, 0, 0, 28, 29};
        } else {
            record.data = new byte[]{2, 0, 28, 29};
        }
    }


    /**
     * Encodes only a formula that is exactly one 3D reference or area. It must lie in this book or
     * a kind-1 book, with both sheets found by name in nameTable. Anything else writes outline 23
     * instead.
     */
    public final void encodeReference(int nOffset, FormulaTokenReader reader, NodeView node) {
        int tokenId;
        boolean isArea;
        if (!reader.hasMore()) {
            this.buffer.setOutline((byte) 23, node.isShortHeader());
            return;
        }

        int tokenClass = reader.tokenClass();
        switch (tokenId = reader.tokenId()) {
            default: {
                this.buffer.setOutline((byte) 23, node.isShortHeader());
                return;
            }
            // 90/122 and 91/123 are class variants of 58 and 59.
            case 90:
            case 122: {
                isArea = false;
                break;
            }
            case 91:
            case 123: {
                isArea = true;
                break;
            }
            case 58:
            case 59: {
                isArea = tokenId == 59;
                break;
            }
        }
        AreaRef area = isArea ? reader.readArea(node) : reader.readRef(node);
        // A token after the reference makes it a multi-token formula, which is rejected.
        if (reader.hasMore()) {
            this.buffer.setOutline((byte) 23, node.isShortHeader());
            return;
        }

        CellAddress cell = area.resolveSheets(node);
        if (node.parent.ownBookIndex != (cell.bookIndex & 0xFFFF) && node.parent.books.getBook(cell.bookIndex & 0xFFFF).kind != 1) {
            this.buffer.setOutline((byte) 23, node.isShortHeader());
            return;
        }
        int firstSheet = cell.firstSheet & 0xFFFF;
        // Sheet index 65535 is rejected.
        if (firstSheet == 65535) {
            this.buffer.setOutline((byte) 23, node.isShortHeader());
            return;
        }

        String sheetName = node.parent.getSheet(firstSheet).name;
        int firstIndex = -1;
        String[] names = this.nameTable.sheetNames;
        if (names != null && names.length != 0) {
            for (int i = 0; i < this.nameTable.sheetNames.length; i++) {
                // The first name match wins.
                if (Names.matches(this.nameTable.sheetNames[i], sheetName)) {
                    firstIndex = i;
                    break;
                }
            }
        }
        if (firstIndex < 0) {
            this.buffer.setOutline((byte) 23, node.isShortHeader());
            return;
        }

        // Both ends hold the same raw sheet, so no second lookup is needed.
        if (cell.firstSheet == cell.lastSheet) {
            this.writeReference(area, new CellAddress(nOffset, firstIndex, firstIndex), node.isShortHeader(), tokenClass);
            return;
        }
        int lastSheet = cell.lastSheet & 0xFFFF;
        if (lastSheet == 65535) {
            this.buffer.setOutline((byte) 23, node.isShortHeader());
            return;
        }

        sheetName = node.parent.getSheet(lastSheet).name;
        int lastIndex = -1;
        names = this.nameTable.sheetNames;
        if (names != null && names.length != 0) {
            for (int i = 0; i < this.nameTable.sheetNames.length; i++) {
                if (Names.matches(this.nameTable.sheetNames[i], sheetName)) {
                    lastIndex = i;
                    break;
                }
            }
        }

        if (lastIndex < 0) {
            this.buffer.setOutline((byte) 23, node.isShortHeader());
            return;
        }

        this.writeReference(area, new CellAddress(nOffset, firstIndex, lastIndex), node.isShortHeader(), tokenClass);
    }

    /**
     * Byte 0 holds the token length, 9 or 13. A 2- or 4-byte header follows, then the token byte,
     * two 16-bit sheet indices and the coordinates. Coordinates that do not fit 16 bits write
     * outline 23 instead.
     */
    public final void writeReference(AreaRef areaRef, CellAddress cell, boolean shortHeader, int tokenClass) {
        boolean singleCell = areaRef.isSingleCell();
        int start = 2;
        byte[] bytes;
        if (singleCell) {
            if (areaRef.firstRow > 65535) {
                this.buffer.setOutline((byte) 23, shortHeader);
                return;
            }

            if (!shortHeader) {
                start = 4;
            }

            bytes = new byte[start + 9];
            this.buffer.data = bytes;
            bytes[0] = 9;
            // This is 26 | class. With class 0x20 it gives 58, an id decodeValue reads back.
            bytes[start] = (byte) (26 | tokenClass);
            BinaryUtils.writeShort(start + 1, (short) (cell.firstSheet & 0xFFFF), bytes);
            BinaryUtils.writeShort(start + 3, (short) (cell.lastSheet & 0xFFFF), bytes);
            BinaryUtils.writeShort(start + 5, (short) areaRef.firstRow, bytes);
            BinaryUtils.writeShort(start + 7, (short) areaRef.firstColumn, bytes);
        } else {
            // An end row of 1048575 (0xFFFFF) is allowed when first is 0. Its cast keeps the low
            // 16 bits, 0xFFFF.
            if (areaRef.firstRow > 65535 || areaRef.getLastRow() > 65535 && (areaRef.getLastRow() != 1048575 || areaRef.firstRow != 0)) {
                this.buffer.setOutline((byte) 23, shortHeader);
                return;
            }

            if (!shortHeader) {
                start = 4;
            }

            bytes = new byte[start + 13];
            this.buffer.data = bytes;
            bytes[0] = 13;
            bytes[start] = (byte) (27 | tokenClass);
            BinaryUtils.writeShort(start + 1, (short) (cell.firstSheet & 0xFFFF), bytes);
            BinaryUtils.writeShort(start + 3, (short) (cell.lastSheet & 0xFFFF), bytes);
            BinaryUtils.writeShort(start + 5, (short) areaRef.firstRow, bytes);
            BinaryUtils.writeShort(start + 7, (short) areaRef.getLastRow(), bytes);
            BinaryUtils.writeShort(start + 9, (short) areaRef.firstColumn, bytes);
            BinaryUtils.writeShort(start + 11, (short) areaRef.getLastColumn(), bytes);
        }

        // An empty area leaves no shape.
        if (areaRef.isEmpty()) {
            this.buffer.shape = null;
        } else {
            this.buffer.shape = new ReferenceValue(tokenClass, areaRef.withSheetRef(cell));
        }
    }

    public ExternalNameEncoder(NameTable nameTable) {
        this.offset = 0;
        this.nameTable = nameTable;
        this.buffer = new RecordBuffer(true);
    }

    /** The id of the OLE object linked through this name (its LNK storage stream is named from it). */
    public int objectId;
}
