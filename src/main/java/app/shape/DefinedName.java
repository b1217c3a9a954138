package app.shape;

/**
 * A defined name of a workbook (a NAME record). record holds the name, its scope (0 for the
 * workbook, else the sheet index plus one, in count), its formula tokens (data) and its option
 * flags (the low byte of the NAME options: 0x01 hidden, 0x08 macro, 0x20 built-in). The texts
 * are written for macro names.
 */
public final class DefinedName {
    /** The built-in names, by their built-in code. */
    public static final String[] BUILT_IN_NAMES = {
            "Consolidate_Area", "Auto_Open", "Auto_Close", "Extract", "Database", "Criteria",
            "Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate",
            "Auto_Deactivate", "Sheet_Title", "_FilterDatabase"};

    public Workbook3 workbook;
    public RecordBuffer record;
    /** Formula text not yet compiled into record.data. */
    public String formula;
    public String menuText;
    public String descriptionText;
    public String helpText;
    public String statusText;
    public byte shortcutKey;
    public byte builtInCode;
    public boolean deleted;

    public DefinedName(Workbook3 workbook) {
        this.workbook = workbook;
        this.record = new RecordBuffer(false);
    }

    public DefinedName(Workbook3 workbook, String name) {
        this(workbook);
        this.setName(name);
    }

    /** scope is 0 for a workbook name, else the sheet index plus one. */
    public DefinedName(Workbook3 workbook, String name, int scope) {
        this(workbook, name);
        this.record.count = scope;
    }

    /** The built-in name with this code, or null. */
    public static String builtInName(byte code) {
        return code >= 0 && code < BUILT_IN_NAMES.length ? BUILT_IN_NAMES[code] : null;
    }

    /** The code of a built-in name (case ignored), or -1. */
    public static int builtInIndex(String name) {
        if (name != null) {
            for (int i = 0; i < BUILT_IN_NAMES.length; i++) {
                if (BUILT_IN_NAMES[i].equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getName() {
        return this.record.name;
    }

    public void setName(String name) {
        this.record.name = name;
        int code = builtInIndex(name);
        this.builtInCode = (byte) (code < 0 ? 0 : code);
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isHidden() {
        return (this.record.flags & 0x01) != 0;
    }

    public boolean isMacro() {
        return (this.record.flags & 0x08) != 0;
    }

    public boolean isBuiltIn() {
        return (this.record.flags & 0x20) != 0 || builtInIndex(this.record.name) >= 0;
    }

    /** The formula as text with a leading '=', or null when the name has no formula. */
    public String getFormula(FormulaTextBuilder builder) {
        return this.record.data == null ? null : "=" + builder.toFormulaText(-1, this.record.data);
    }

    public String getFormula() {
        return this.record.data == null ? null
                : "=" + new FormulaDecompiler(this.workbook).decodeFormula(false, 0, 0, this.record.data);
    }

    /** Takes the source's texts, flags and formula, the formula rewritten for the mapper's target. */
    public void copyInto(DefinedName source, SheetMapper mapper) {
        this.record.flags = source.record.flags;
        this.record.data = source.record.data == null ? null
                : FrameRewriter.rewriteFrames(source.record.data, -1, mapper);
        this.formula = source.formula;
        this.menuText = source.menuText;
        this.descriptionText = source.descriptionText;
        this.helpText = source.helpText;
        this.statusText = source.statusText;
        this.shortcutKey = source.shortcutKey;
        this.builtInCode = source.builtInCode;
        this.deleted = source.deleted;
    }

    /** Sets or clears the built-in flag (0x20) that isBuiltIn reads. */
    public void setBuiltIn(boolean builtIn) {
        this.record.flags = (byte) (builtIn ? this.record.flags | 0x20 : this.record.flags & ~0x20);
    }

    /**
     * The sheet the name refers to: that of its formula's leading 3-D reference or area when that
     * points into this workbook, else -1.
     */
    public int getReferencedSheet() {
        byte[] data = this.record.data;
        if (data == null || data.length < 3) {
            return -1;
        }
        int token = data[0] & 0xff;
        if (token != 0x3A && token != 0x3B && token != 0x5A && token != 0x5B && token != 0x7A && token != 0x7B) {
            return -1;
        }
        int ref = app.util.DocUtils.readShortLE(1, data);
        SheetTable refs = this.workbook.refTable;
        if (refs == null || refs.getBookIndex(ref) != this.workbook.activeSheetId) {
            return -1;
        }
        int sheet = refs.getSheetIndex(ref);
        return sheet == 0xFFFF || sheet == 0xFFFE ? -1 : sheet;
    }

    /** Sets the scope: 0 for the workbook, else the sheet index plus one. */
    public void setScope(int scope) {
        this.record.count = scope;
    }

    /**
     * The block of cells the name refers to, when its formula is a 3-D reference or area into a
     * sheet of this workbook (see getReferencedSheet), else null. With whole set the formula must
     * be that one token; without, its leading reference is enough (a caller after the sheet).
     */
    public StyleSink getSink(boolean whole) {
        int sheet = this.getReferencedSheet();
        if (sheet < 0 || sheet >= this.workbook.size()) {
            return null;
        }
        byte[] data = this.record.data;
        int token = data[0] & 0x1F;
        int length = token == 0x1B ? 11 : 7;
        if (data.length < length || whole && data.length != length) {
            return null;
        }
        int firstRow = app.util.DocUtils.readUnsignedShort(3, data);
        CellArea area;
        if (token == 0x1B) {
            int lastRow = app.util.DocUtils.readUnsignedShort(5, data);
            area = CellArea.create(firstRow, data[7] & 0xFF, lastRow, data[9] & 0xFF);
        } else {
            area = CellArea.create(firstRow, data[5] & 0xFF, firstRow, data[5] & 0xFF);
        }
        return new StyleSink(area, this.workbook.getSheet(sheet).cellData);
    }

    /**
     * Points the name at area on sheet sheetIndex: one absolute 3-D area token (0x3B: the sheet
     * reference, first and last row, first and last column), rows and columns kept to the token's
     * 16 bits.
     */
    public void setRange(int sheetIndex, CellArea area) {
        if (this.workbook.refTable == null) {
            this.workbook.refTable = new SheetTable();
        }
        int ref = this.workbook.refTable.getSheetRef(this.workbook.activeSheetId, sheetIndex);
        byte[] data = new byte[11];
        data[0] = 0x3B;
        System.arraycopy(app.util.DocUtils.shortToBytes((short) ref), 0, data, 1, 2);
        System.arraycopy(app.util.DocUtils.shortToBytes((short) Math.min(area.startRow, 65535)), 0, data, 3, 2);
        System.arraycopy(app.util.DocUtils.shortToBytes((short) Math.min(area.endRow, 65535)), 0, data, 5, 2);
        System.arraycopy(app.util.DocUtils.shortToBytes((short) Math.min(area.startColumn, 255)), 0, data, 7, 2);
        System.arraycopy(app.util.DocUtils.shortToBytes((short) Math.min(area.endColumn, 255)), 0, data, 9, 2);
        this.record.data = data;
        this.formula = null;
    }

    /** setRange under the name Workbook3.prepareSave uses (the _FILTERDATABASE area). */
    public void setArea(int sheetIndex, CellArea area) {
        this.setRange(sheetIndex, area);
    }

    /** A value worked out from the name and kept for reuse; dropped (Worksheet2.setName) when a sheet is renamed. */
    public Object cachedValue;

    /**
     * The name's function category (the NAME record's fGrp bits from bit 6; the record keeps its
     * low option byte, so categories 0 to 3). 0 = no category.
     */
    public int getCategory() {
        return (this.record.flags & 0xC0) >> 6;
    }

    /**
     * Why a text cannot be a defined name, or null when it can (the parsers keep an undefined name
     * as a name to be defined, and report this instead when it cannot be one): a name starts with
     * a letter, '_' or '\\', holds letters, digits, '_', '.', '\\' and '?' only, and is neither a cell
     * reference (A1 or R1C1 style, a lone R or C included) nor TRUE or FALSE.
     */
    public static String validate(Workbook3 workbook, String name) {
        boolean valid = name != null && name.length() > 0 && name.length() <= 255;
        if (valid) {
            char first = name.charAt(0);
            valid = Character.isLetter(first) || first == '_' || first == '\\';
            for (int i = 1; valid && i < name.length(); i++) {
                char c = name.charAt(i);
                valid = Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '\\' || c == '?';
            }
        }
        if (valid) {
            String upper = name.toUpperCase(java.util.Locale.ROOT);
            valid = !upper.matches("[A-Z]{1,3}[0-9]+") && !upper.matches("R[0-9]*C?[0-9]*") && !upper.matches("C[0-9]*")
                    && !upper.equals("TRUE") && !upper.equals("FALSE");
        }
        return valid ? null : "Invalid name: '" + name + "'";
    }

    /** validate under the name the name-operand builder calls it by. */
    public static String findExternalName(Workbook3 workbook, String name) {
        return validate(workbook, name);
    }

    /** 1 for a function or command (macro) name, which the HTML workbook XML leaves out; 0 for any other name (weaker reading). */
    public int getKind() {
        return isMacro() ? 1 : 0;
    }

    /** Drops what was worked out from the name (its formula text and value), so both are made again. */
    public void reset() {
        this.formula = null;
        this.cachedValue = null;
    }
}
