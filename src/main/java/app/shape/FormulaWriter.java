package app.shape;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encodes the tree of FormulaCompiler.parseFormula as formula tokens. computeLength gives each node
 * its token bytes (leaves from their text, the rest from their kind) and returns the length of the
 * whole; writeFormula then writes them in postfix order, as FormulaTokenReader reads them back.
 * Array constants' values go to extraParts (the data that follows the tokens). BasicFormulaWriter
 * writes the 16-bit-row tokens, ExtendedFormulaWriter the 32-bit-row ones.
 * The fields are per-call state that FormulaCompiler.compileFormula resets.
 */
public abstract class FormulaWriter {
    /** The tokens' classes: reference, value, array. */
    public static final int REFERENCE = 32;
    public static final int VALUE = 64;

    /** Functions whose results change on every recalculation; a formula with one is volatile. */
    public static final String[] VOLATILE = {"NOW", "TODAY", "RAND", "OFFSET", "INDIRECT", "CELL", "INFO"};

    static final Pattern NUMBER = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    static final Pattern CELL = Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)(\\d+)");
    static final Pattern COLUMN = Pattern.compile("(\\$?)([A-Za-z]{1,3})");
    static final Pattern ROW = Pattern.compile("(\\$?)(\\d+)");
    static final Pattern R1C1 = Pattern.compile("[Rr](\\d+)[Cc](\\d+)");

    public final Workbook3 workbook;
    /** The sheet whose names come before the global ones; null for global names only. */
    public Worksheet2 sheet;
    public int format;
    /** Function calls open around the node being encoded. */
    public int depth;
    public int extraDepth;
    /** 0x20: the formula calls a volatile function. */
    public byte options;
    public int extraLength;
    public ArrayList<byte[]> extraParts;

    protected FormulaWriter(Workbook3 workbook) {
        this.workbook = workbook;
    }

    /** Whether the token length and the extra data's length take four bytes (else two, and none). */
    public abstract boolean hasWideLength();

    /** Bytes of a row number in a reference. */
    protected abstract int rowSize();

    public abstract int maxRow();

    public abstract int maxColumn();

    /** A string token's payload. */
    protected abstract void writeString(ByteArrayOutputStream out, String text);

    /** The array token's unused bytes after its code. */
    protected abstract int arrayReserved();

    /** An array constant's values as extra data. */
    protected abstract byte[] encodeArray(Object[][] values);

    public final void setHeaderFlag(boolean volatileFormula) {
        options = (byte) (volatileFormula ? options | 0x20 : options & ~0x20);
    }

    /**
     * Encodes node's subtree and returns its length. cls is the token class the context asks for;
     * argument allows an empty operand (a missing function argument); reference keeps references
     * in the reference class (operands of the reference operators).
     */
    public final int computeLength(CodeNode node, int cls, int flags, boolean argument, boolean reference) {
        int length = 0;
        java.util.List<?> children = node.children;
        if (node.index != 0) {
            // binary operators: the reference operators join references, the rest take values
            boolean refOperator = node.code == null;
            if (refOperator) {
                node.code = new byte[]{":".equals(node.name) ? (byte) 0x11 : ",".equals(node.name) ? (byte) 0x10 : (byte) 0x0F};
            }
            for (Object child : children) {
                length += computeLength((CodeNode) child, refOperator ? REFERENCE : VALUE, flags, false, refOperator);
            }
        } else if ("{".equals(node.name)) {
            Object[][] values = parseArray(node.description);
            byte[] part = encodeArray(values);
            extraParts.add(part);
            extraLength += part.length;
            node.code = new byte[1 + arrayReserved()];
            node.code[0] = (byte) (cls == REFERENCE ? 0x60 : cls);
        } else if ("(".equals(node.name)) {
            length += computeLength((CodeNode) children.get(0), cls, flags, false, reference);
            node.code = new byte[]{0x15};
        } else if ("()".equals(node.description)) {
            length += encodeFunction(node, cls, flags);
        } else if (node.code != null) {
            // unary minus and percent around a bracket, call or operand
            length += computeLength((CodeNode) children.get(0), VALUE, flags, false, false);
        } else {
            node.code = encodeOperand(node.name.trim(), reference ? REFERENCE : cls, argument);
        }
        return length + node.code.length;
    }

    final int encodeFunction(CodeNode node, int cls, int flags) {
        FunctionId function = FunctionId.byName(node.name);
        if (function == null) {
            throw new SheetStateException(5, "Unknown function " + node.name + " in");
        }
        int count = node.children == null ? 0 : node.children.size();
        ArgSpec spec = function.mapper;
        if (count < spec.minArgs || count > spec.maxArgs) {
            throw new SheetStateException(5, "Wrong number of arguments to " + node.name + " in");
        }
        for (String name : VOLATILE) {
            if (name.equals(function.name)) {
                setHeaderFlag(true);
            }
        }
        if (++depth > 64) {
            throw new SheetStateException(5, "Too many nested functions in");
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            int argClass = spec.toLogical(i);
            length += computeLength((CodeNode) node.children.get(i), argClass, flags, true, argClass == REFERENCE);
        }
        depth--;
        int callClass = cls == REFERENCE ? spec.resultClass : cls;
        if (spec.isFixed()) {
            node.code = new byte[]{(byte) (0x01 | callClass), (byte) function.id, (byte) (function.id >> 8)};
        } else {
            node.code = new byte[]{(byte) (0x02 | callClass), (byte) count, (byte) function.id, (byte) (function.id >> 8)};
        }
        return length;
    }

    /** An operand's token from its text: constant, reference or defined name. */
    final byte[] encodeOperand(String text, int cls, boolean argument) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (text.length() == 0) {
            if (!argument) {
                throw new SheetStateException(5, "Invalid formula: missing operand in");
            }
            out.write(0x16);
            return out.toByteArray();
        }
        int minus = 0;
        while (minus < text.length() && text.charAt(minus) == '-') {
            minus++;
        }
        text = text.substring(minus).trim();
        Object constant = parseConstant(text);
        if (constant instanceof String) {
            out.write(0x17);
            writeString(out, (String) constant);
        } else if (constant instanceof Double) {
            double value = (Double) constant;
            if (value == Math.rint(value) && value >= 0 && value <= 0xFFFF) {
                out.write(0x1E);
                writeInt(out, (int) value, 2);
            } else {
                out.write(0x1F);
                writeInt(out, Double.doubleToLongBits(value), 8);
            }
        } else if (constant instanceof Boolean) {
            out.write(0x1D);
            out.write((Boolean) constant ? 1 : 0);
        } else if (constant instanceof ErrorValue) {
            out.write(0x1C);
            out.write(((ErrorValue) constant).getCode());
        } else {
            encodeReference(out, text, cls);
        }
        for (int i = 0; i < minus; i++) {
            out.write(0x13);
        }
        return out.toByteArray();
    }

    /** A string, number, boolean or error from an operand's or array item's text; else null. */
    static Object parseConstant(String text) {
        if (text.startsWith("\"")) {
            if (text.length() < 2 || !text.endsWith("\"")) {
                throw new SheetStateException(5, "Invalid formula: missing \" in");
            }
            return text.substring(1, text.length() - 1).replace("\"\"", "\"");
        }
        if (NUMBER.matcher(text).matches()) {
            return Double.valueOf(text);
        }
        if ("TRUE".equalsIgnoreCase(text) || "FALSE".equalsIgnoreCase(text)) {
            return Boolean.valueOf(text.equalsIgnoreCase("TRUE"));
        }
        if (text.startsWith("#")) {
            for (int i = 0; i < FormulaParser.ERROR_LITERALS.length; i++) {
                if (FormulaParser.ERROR_LITERALS[i].equals(text.toUpperCase())) {
                    return ErrorValue.fromCode((byte) new int[]{0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A}[i]);
                }
            }
        }
        return null;
    }

    /** A cell, area, column or row reference, with or without a sheet part, or a defined name. */
    final void encodeReference(ByteArrayOutputStream out, String text, int cls) {
        int bang = text.lastIndexOf('!');
        String sheetPart = bang < 0 ? null : text.substring(0, bang);
        String refPart = text.substring(bang + 1);
        int[] sheets = sheetPart == null ? null : resolveSheets(sheetPart);
        int[] area = parseArea(refPart);
        if (area == null) {
            int scope = sheets != null ? sheets[0] : sheet != null ? sheet.sheetIndex : -1;
            int index = workbook.names.findIndex(refPart, scope, true);
            if (index < 0) {
                throw new SheetStateException(5, "Unknown name " + refPart + " in");
            }
            out.write(0x03 | cls);
            writeInt(out, index + 1, 4);
            return;
        }
        boolean single = area[0] == area[2] && area[1] == area[3] && area[4] == area[6] && area[5] == area[7]
            && refPart.indexOf(':') < 0;
        out.write((sheets != null ? (single ? 0x1A : 0x1B) : (single ? 0x04 : 0x05)) | cls);
        if (sheets != null) {
            // the workbook's own link (activeSheetId) with the sheet range
            writeInt(out, workbook.refTable.getOrAddRef(workbook.activeSheetId, sheets[0], sheets[1]), 2);
        }
        writeInt(out, area[0], rowSize());
        if (!single) {
            writeInt(out, area[2], rowSize());
        }
        writeInt(out, column(area[1], area[4], area[5]), 2);
        if (!single) {
            writeInt(out, column(area[3], area[6], area[7]), 2);
        }
    }

    static int column(int column, int rowRelative, int columnRelative) {
        return column | (rowRelative != 0 ? 0x8000 : 0) | (columnRelative != 0 ? 0x4000 : 0);
    }

    /** "Sheet1", "'My Sheet'" or "Sheet1:Sheet3" as the first and last sheet's indexes. */
    final int[] resolveSheets(String text) {
        if (text.startsWith("[")) {
            throw new SheetStateException(5, "External references are not supported in");
        }
        if (text.startsWith("'") && text.endsWith("'") && text.length() > 1) {
            text = text.substring(1, text.length() - 1).replace("''", "'");
        }
        int colon = text.indexOf(':');
        String first = colon < 0 ? text : text.substring(0, colon);
        String last = colon < 0 ? text : text.substring(colon + 1);
        Worksheet2 firstSheet = workbook.getSheetByName(first);
        Worksheet2 lastSheet = workbook.getSheetByName(last);
        if (firstSheet == null || lastSheet == null) {
            throw new SheetStateException(5, "Unknown sheet " + text + " in");
        }
        return new int[]{firstSheet.sheetIndex, lastSheet.sheetIndex};
    }

    /**
     * A1, A1:B2, A:C or 1:3 as {first row, first column, last row, last column, first row
     * relative, first column relative, last row relative, last column relative}; null when the
     * text is no reference.
     */
    final int[] parseArea(String text) {
        int colon = text.indexOf(':');
        String first = colon < 0 ? text : text.substring(0, colon);
        String last = colon < 0 ? text : text.substring(colon + 1);
        int[] a = parseCell(first);
        int[] b = parseCell(last);
        if (a != null && b != null) {
            return new int[]{a[0], a[1], b[0], b[1], a[2], a[3], b[2], b[3]};
        }
        if (colon < 0) {
            return null;
        }
        Matcher c1 = COLUMN.matcher(first);
        Matcher c2 = COLUMN.matcher(last);
        if (c1.matches() && c2.matches()) {
            int column1 = columnIndex(c1.group(2));
            int column2 = columnIndex(c2.group(2));
            if (column1 > maxColumn() || column2 > maxColumn()) {
                return null;
            }
            return new int[]{0, column1, maxRow(), column2,
                0, c1.group(1).isEmpty() ? 1 : 0, 0, c2.group(1).isEmpty() ? 1 : 0};
        }
        Matcher r1 = ROW.matcher(first);
        Matcher r2 = ROW.matcher(last);
        if (r1.matches() && r2.matches()) {
            int row1 = rowIndex(r1.group(2));
            int row2 = rowIndex(r2.group(2));
            if (row1 < 0 || row1 > maxRow() || row2 < 0 || row2 > maxRow()) {
                return null;
            }
            return new int[]{row1, 0, row2, maxColumn(),
                r1.group(1).isEmpty() ? 1 : 0, 0, r2.group(1).isEmpty() ? 1 : 0, 0};
        }
        return null;
    }

    /** {row, column, row relative, column relative}, or null. R1C1 (absolute) is read as well as A1. */
    final int[] parseCell(String text) {
        Matcher m = CELL.matcher(text);
        if (!m.matches()) {
            Matcher r1c1 = R1C1.matcher(text);
            if (!r1c1.matches()) {
                return null;
            }
            int row = rowIndex(r1c1.group(1));
            int column = rowIndex(r1c1.group(2));
            return row < 0 || row > maxRow() || column < 0 || column > maxColumn() ? null : new int[]{row, column, 0, 0};
        }
        int column = columnIndex(m.group(2));
        int row = rowIndex(m.group(4));
        if (column > maxColumn() || row > maxRow() || row < 0) {
            return null;
        }
        return new int[]{row, column, m.group(3).isEmpty() ? 1 : 0, m.group(1).isEmpty() ? 1 : 0};
    }

    static int columnIndex(String letters) {
        int column = 0;
        for (int i = 0; i < letters.length(); i++) {
            column = column * 26 + (Character.toUpperCase(letters.charAt(i)) - 'A' + 1);
        }
        return column - 1;
    }

    static int rowIndex(String digits) {
        try {
            return Integer.parseInt(digits) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {1,2;3,4}'s inner text as rows of constants (Double, String, Boolean, ErrorValue). */
    static Object[][] parseArray(String text) {
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        ArrayList<Object> row = new ArrayList<Object>();
        StringBuilder item = new StringBuilder();
        char[] chars = (text + ";").toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '"') {
                i = FormulaParser.copyQuoted(chars, item, i, '"');
            } else if (c == ',' || c == ';') {
                String value = item.toString().trim();
                boolean negative = value.startsWith("-");
                Object constant = parseConstant(negative ? value.substring(1).trim() : value);
                if (constant == null || negative && !(constant instanceof Double)) {
                    throw new SheetStateException(5, "Invalid array constant in");
                }
                row.add(negative ? Double.valueOf(-(Double) constant) : constant);
                item.setLength(0);
                if (c == ';') {
                    if (!rows.isEmpty() && rows.get(0).length != row.size()) {
                        throw new SheetStateException(5, "Invalid array constant in");
                    }
                    rows.add(row.toArray());
                    row.clear();
                }
            } else {
                item.append(c);
            }
        }
        return rows.toArray(new Object[rows.size()][]);
    }

    static void writeInt(ByteArrayOutputStream out, long value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >> (8 * i)));
        }
    }

    static void writeChars(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) {
            writeInt(out, text.charAt(i), 2);
        }
    }

    /** Writes node's tokens in postfix order from offset; returns the offset after them. */
    public static int writeFormula(CodeNode node, byte[] data, int offset) {
        if (node.children != null && !"{".equals(node.name)) {
            for (Object child : node.children) {
                offset = writeFormula((CodeNode) child, data, offset);
            }
        }
        System.arraycopy(node.code, 0, data, offset, node.code.length);
        return offset + node.code.length;
    }
}
