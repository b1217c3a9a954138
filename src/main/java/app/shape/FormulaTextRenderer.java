/*
 * Turns a tokenized spreadsheet formula, stored as a byte array, back into formula text that
 * starts with '=', puts ';' between arguments and ':.' between range ends. decode walks the token
 * bytes in order and keeps a list of Integer offsets into the shared text buffer, one per pending
 * operand, each marking where that operand's text begins. Operators and functions insert their
 * symbols or names at those offsets and then drop the entries they no longer need. renderFunction
 * handles function tokens with a fixed argument count, and the static format methods turn the byte
 * fields of cell and area references into column letters and 1-based row numbers. The text buffer
 * and the array read position are instance fields reset at the start of each decode, so a renderer
 * builds one formula at a time.
 */
package app.shape;

import app.anim.AnimUtil;
import app.export2.Codes;
import app.util.ListUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import java.util.ArrayList;
import lists.StackUtil;
import calc.AngleMath;
import app.math.AngleRounding;

/**
 * Renders binary formula (Parsed Expression) data to formula text using RPN stack utilities.
 */
public final class FormulaTextRenderer {

    /**
     * Read offset into the array-constant data that follows the token stream. decode sets it just
     * past that stream, and each array token moves it over the items it reads, so several array
     * constants in one formula are read one after another.
     */
    public int arrayPos;
    /**
     * When true, references are written inside "[" and "]", and deleted ones appear as "[.#REF!]".
     * When false the reference text is written bare, for example ".#REF!".
     */
    public boolean bracketRefs = true;
    /**
     * Output buffer for the formula being built. decode empties it on entry, and every operator
     * and function edits it in place at offsets held on the operand stack.
     */
    public StringBuilder text = new StringBuilder();
    /**
     * Supplies the defined names (names), the reference table (refTable) and the external books
     * (externalSheets) that the name, external-name and 3-D reference tokens look up.
     */
    public final Workbook3 workbook;


    public FormulaTextRenderer(Workbook3 workbook) {
        this.workbook = workbook;
    }

    /**
     * Formats a 12-byte area record at offset as "first:.last". The base cell is added to each
     * relative column and row, and values that run past the sheet edge wrap back to the start.
     * Rows are read at offset and offset+4 and columns at offset+8 and offset+10. Each column
     * field's second byte carries flags: bit 128 clear marks an absolute row, bit 64 clear an
     * absolute column, and every absolute part gets a '$'.
     */
    public static String formatArea(int offset, int baseRow, int baseCol, byte[] data) {
        int rowStart    = DocUtils.readIntLE(data, offset);
        int colFirst    = AngleMath.readColumn(data, offset + 8);
        int rowEnd      = DocUtils.readIntLE(data, offset + 4);
        int colLast     = AngleMath.readColumn(data, offset + 10);

        StringBuilder sb = new StringBuilder();
        
        // The flag byte for the first corner is the byte at offset+9, inside the first column
        // field, so the same two bytes supply both the column and its flags.
        int flagByte1   = data[offset + 9] & 255;
        boolean absRow1 = (flagByte1 & 128) == 0;
        boolean absCol1 = (flagByte1 & 64) == 0;

        int flagByte2   = data[offset + 11] & 255;
        boolean absRow2 = (flagByte2 & 128) == 0;
        boolean absCol2 = (flagByte2 & 64) == 0;

        // Rows 0 through 1048575 together span every row, so the area is written as a column range
        // such as "$A:.$C" with no row numbers. In this form the base cell is not added.
        if (rowStart == 0 && rowEnd == 1048575) {
            // whole columns
            if (absCol1) sb.append("$");
            CellNames.appendColumnLetters(colFirst, sb);
            sb.append(':');
            sb.append('.');
            if (absCol2) sb.append("$");
            CellNames.appendColumnLetters(colLast, sb);
        } else {
            // Columns 0 through 16383 span every column, so only rows are written, as in "3:.$7".
            // The closing row number is appended after this if/else, and again the base cell is
            // not added.
            if (colFirst == 0 && colLast == 16383) {
                // whole rows
                if (absRow1) sb.append("$");
                sb.append(rowStart + 1);
                sb.append(':');
                sb.append('.');
                if (absRow2) sb.append("$");
            } else {
                // relative parts are shifted by the base cell and wrap around the sheet
                if (absCol1) {
                    sb.append('$');
                } else {
                    // A relative column is an offset from the base column. Sums above 16383 lose
                    // 16384 in total (the subtraction plus the decrement), so base 10 with offset
                    // 16380 gives 16390, which wraps to column 6.
                    colFirst += baseCol;
                    if (colFirst > 16383) {
                        colFirst -= 16383;
                        --colFirst;
                    }
                }
                CellNames.appendColumnLetters(colFirst, sb);

                if (absRow1) {
                    sb.append('$');
                } else {
                    // Relative rows wrap the same way, by 1048576. Base 5 with offset 1048574
                    // gives 1048579, which becomes row index 3 and is written as 4.
                    rowStart += baseRow;
                    if (rowStart > 1048575) {
                        rowStart = rowStart - 1048575 - 1;
                    }
                }
                // Row indexes are zero-based in the data, so one is added for display.
                sb.append(rowStart + 1);
                sb.append(':');
                sb.append('.');
                
                if (absCol2) {
                    sb.append('$');
                } else {
                    // The second corner is shifted and wrapped exactly like the first, using its
                    // own flag byte at offset+11.
                    colLast += baseCol;
                    if (colLast > 16383) {
                        colLast -= 16383;
                        --colLast;
                    }
                }
                CellNames.appendColumnLetters(colLast, sb);

                if (absRow2) {
                    sb.append('$');
                } else {
                    rowEnd += baseRow;
                    if (rowEnd > 1048575) {
                        rowEnd = rowEnd - 1048575 - 1;
                    }
                }
            }
            // Shared by the whole-row branch and the general branch, since both end with the last
            // row. A whole-row area therefore also gets its closing number here.
            sb.append(rowEnd + 1);
        }

        return StringUtil2.toText(sb);
    }

    /**
     * Formats the same 12-byte area layout as formatArea, but writes every row and column as
     * stored, with no base cell and no wrapping. The plain area token and the 3-D area token both
     * use it.
     */
    public static String formatAreaRef(int offset, byte[] data) {
        int rowStart    = DocUtils.readIntLE(data, offset);
        int rowEnd      = DocUtils.readIntLE(data, offset + 4);
        int colFirst    = AngleMath.readColumn(data, offset + 8);
        int colLast     = AngleMath.readColumn(data, offset + 10);

        StringBuilder sb = new StringBuilder();
        
        // Flag bits follow the same rule as in formatArea: bit 128 clear means an absolute row and
        // bit 64 clear an absolute column.
        int flagByte1   = data[offset + 9] & 255;
        boolean absRow1 = (flagByte1 & 128) == 0;
        boolean absCol1 = (flagByte1 & 64) == 0;

        int flagByte2   = data[offset + 11] & 255;
        boolean absRow2 = (flagByte2 & 128) == 0;
        boolean absCol2 = (flagByte2 & 64) == 0;

        // Full row span: only columns are written, for example "A:.$D" when only the second column
        // is absolute.
        if (rowStart == 0 && rowEnd == 1048575) {
            if (absCol1) sb.append("$");
            CellNames.appendColumnLetters(colFirst, sb);
            sb.append(':');
            sb.append('.');
            if (absCol2) sb.append("$");
            CellNames.appendColumnLetters(colLast, sb);
        } else
            if (colFirst == 0 && colLast == 16383) {
                if (absRow1) sb.append("$");
                sb.append(rowStart + 1);
                sb.append(':');
                sb.append('.');
                if (absRow2) sb.append("$");
                sb.append(rowEnd + 1);
            } else
                if (rowStart == 0 && rowEnd == 1048575) {
                    if (absCol1) sb.append("$");
                    CellNames.appendColumnLetters(colFirst, sb);
                    sb.append(':');
                    sb.append('.');
                    if (absCol2) sb.append('$');
                    CellNames.appendColumnLetters(colLast, sb);
                } else {
                    // General case: each corner is column letters followed by a 1-based row, with
                    // '$' before each absolute part. Stored rows 0 and 4 with columns 0 and 2, all
                    // absolute, give "$A$1:.$C$5".
                    if (absCol1) sb.append('$');
                    CellNames.appendColumnLetters(colFirst, sb);
                    if (absRow1) sb.append('$');
                    sb.append(rowStart + 1);
                    sb.append(':');
                    sb.append('.');
                    if (absCol2) sb.append('$');
                    CellNames.appendColumnLetters(colLast, sb);
                    if (absRow2) sb.append('$');
                    sb.append(rowEnd + 1);
                }

        return StringUtil2.toText(sb);
    }

    /**
     * Formats a 6-byte cell record: a row field at offset and a column at offset+4, with the flag
     * byte at offset+5. As in the area formatters, bit 128 clear means an absolute row and bit 64
     * clear an absolute column. No base cell is applied; CellNames.toCellName builds the text.
     */
    public static String formatRef(int offset, byte[] data) {
        int row         = DocUtils.readIntLE(data, offset);
        int col         = AngleMath.readColumn(data, offset + 4);
        
        int colFlag     = data[offset + 5] & 255;
        boolean rowAbs  = (colFlag & 128) == 0;
        boolean colAbs  = (colFlag & 64) == 0;

        return CellNames.toCellName(row, col, rowAbs, colAbs);
    }

    /**
     * Formats a 6-byte cell record relative to the base cell. The row and column come from
     * AngleMath helpers that receive the base row or column together with the flag byte at
     * offset+5. '$' marks follow the same flag bits as in formatRef, and the column letters are
     * written before the row.
     */
    public static String formatExternRef(int offset, int baseRow, int baseCol, byte[] data) {
        int flagPos     = offset + 5;
        int row         = AngleMath.readRowNumber(data, offset, baseRow, data[flagPos]);
        int col         = AngleMath.readColumnNumber(data, offset + 4, baseCol, data[flagPos]);
        
        byte flagByte   = data[flagPos];
        StringBuilder sb = new StringBuilder();
        int flags       = flagByte & 255;
        
        if ((flags & 64) == 0)
            sb.append('$');
        CellNames.appendColumnLetters(col, sb);
        if ((flags & 128) == 0)
            sb.append('$');
        // Rows are stored from zero, so row index 4 is shown as 5.
        row++;
        return StringUtil2.toText(sb.append(Integer.toString(row)));
    }

    /**
     * Handles a function token with a fixed argument count, whose 2-byte function number is at p.
     * On entry, the last entries of stack are the text offsets where each argument starts. The
     * method inserts ';' between arguments and the function name before the first argument,
     * appends ")", and leaves one entry for the call so later operators treat it as one operand.
     * With fewer entries than the function needs, it returns before any edit, so neither a name
     * nor ")" is written.
     */
    public final void renderFunction(int p, ArrayList stack, byte[] data) {
        int fnNum = DocUtils.readUnsignedShort(p, data);
        // single-argument functions are wrapped around the last operand
        String name = null;
        // the function start replaces the topmost operand position
        boolean keepStart = false;
        // Holds the call's start offset for cases that set keepStart. It is only read after the
        // switch, and only when keepStart is true.
        int length = 0;
        switch (fnNum) {
            case 2:
                // Cases that only set name take one argument. The name is inserted after the
                // switch at that argument's start, so the existing stack entry still points at the
                // start of the whole call.
                name = "ISNA(";
                break;
            case 3:
                name = "ISERROR(";
                break;
            case 10:
                // Zero-argument functions call openFunction, as decode does before each literal,
                // and append the bare name. The ")" appended after the switch closes the call,
                // giving for example "NA()".
                AnimUtil.openFunction(text, stack);
                text.append("NA(");
                break;
            case 15:
                name = "SIN(";
                break;
            case 16:
                name = "COS(";
                break;
            case 17:
                name = "TAN(";
                break;
            case 18:
                name = "ATAN(";
                break;
            case 19:
                AnimUtil.openFunction(text, stack);
                text.append("PI(");
                break;
            case 20:
                name = "SQRT(";
                break;
            case 21:
                name = "EXP(";
                break;
            case 22:
                name = "LN(";
                break;
            case 23:
                name = "LOG10(";
                break;
            case 24:
                name = "ABS(";
                break;
            case 25:
                name = "INT(";
                break;
            case 26:
                name = "SIGN(";
                break;
            case 27: {
                // The guard runs before any text change. With fewer than two operands, the token
                // is left unrendered and the stack untouched.
                if (stack.size() < 2) {
                    return;
                }
                // Two-argument pattern: last is where the second argument begins. The next call's
                // return value is kept in length, and when wrapFunction returns more than zero,
                // the top stack entry is set to length after the switch.
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "ROUND(", stack, 1) > 0;
                break;
            }
            case 30: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "REPT(", stack, 1) > 0;
                break;
            }
            case 31: {
                if (stack.size() < 3) {
                    return;
                }
                // Three-argument pattern: separators go in at the two topmost argument starts, the
                // higher offset first, so the insert does not move the lower stored offset. For
                // arguments starting at 0, 1 and 2 in "abc", inserting at 2 and then at 1 gives
                // "a;b;c".
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                // The first argument's start is where the call begins. The index returned by
                // wrapCall is where removeRange starts dropping the two later argument entries.
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "MID(", stack, 2), 2);
                break;
            }
            case 32:
                name = "LEN(";
                break;
            case 33:
                name = "VALUE(";
                break;
            case 34:
                AnimUtil.openFunction(text, stack);
                text.append("TRUE(");
                break;
            case 35:
                AnimUtil.openFunction(text, stack);
                text.append("FALSE(");
                break;
            case 38:
                name = "NOT(";
                break;
            case 39: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "MOD(", stack, 2), 1);
                // The stack.set after the switch needs an entry to overwrite, so keepStart is only
                // set when the removal left the stack non-empty.
                keepStart = stack.size() > 0;
                break;
            }
            case 40: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                // The third entry from the top is the first argument's start. It is kept in length
                // so it can become the top entry once the two later entries are gone.
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DCOUNT(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 41: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DSUM(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 42: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DAVERAGE(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 43: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "DMIN(", stack, 2), 2);
                break;
            }
            case 44: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DMAX(", stack, 2), 2);
                // Unlike most three-argument cases, an empty stack gets length pushed back, so the
                // call still has an entry marking where it starts.
                if (stack.size() > 0) {
                    keepStart = true;
                } else {
                    ListUtil.add(length, stack);
                }
                break;
            }
            case 45: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DSTDEV(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 47: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DVAR(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 48: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "TEXT(", stack, 1) > 0;
                break;
            }
            case 63:
                AnimUtil.openFunction(text, stack);
                text.append("RAND(");
                break;
            case 65: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DATE(", stack, 2), 2);
                // Handled the same way as DMAX: push the start when the removal emptied the stack,
                // otherwise overwrite the top entry after the switch.
                if (stack.size() > 0) {
                    keepStart = true;
                } else {
                    ListUtil.add(length, stack);
                }
                break;
            }
            case 66: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "TIME(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 67:
                name = "DAY(";
                break;
            case 68:
                name = "MONTH(";
                break;
            case 69:
                name = "YEAR(";
                break;
            case 71:
                name = "HOUR(";
                break;
            case 72:
                name = "MINUTE(";
                break;
            case 73:
                name = "SECOND(";
                break;
            case 74:
                AnimUtil.openFunction(text, stack);
                text.append("NOW(");
                break;
            case 75:
                name = "AREAS(";
                break;
            case 76:
                name = "ROWS(";
                break;
            case 77:
                name = "COLUMNS(";
                break;
            case 83:
                name = "TRANSPOSE(";
                break;
            case 97: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "ATAN2(", stack, 1) > 0;
                break;
            }
            case 98:
                name = "ASIN(";
                break;
            case 99:
                name = "ACOS(";
                break;
            case 105:
                name = "ISREF(";
                break;
            case 111:
                name = "CHAR(";
                break;
            case 112:
                name = "LOWER(";
                break;
            case 113:
                name = "UPPER(";
                break;
            case 114:
                name = "PROPER(";
                break;
            case 117: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "EXACT(", stack, 1) > 0;
                break;
            }
            case 118:
                name = "TRIM(";
                break;
            case 119: {
                // Four-argument pattern: three separators are inserted from the topmost argument
                // downwards. Then three later argument entries are dropped, and the fourth entry
                // from the top is kept as the call's start.
                if (stack.size() < 4) {
                    return;
                }
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "REPLACE(", stack, 3), 3);
                keepStart = stack.size() > 0;
                break;
            }
            case 121:
                name = "CODE(";
                break;
            case 127:
                name = "ISTEXT(";
                break;
            case 128:
                name = "ISNUMBER(";
                break;
            case 129:
                name = "ISBLANK(";
                break;
            case 130:
                name = "T(";
                break;
            case 131:
                name = "N(";
                break;
            case 140:
                name = "DATEVALUE(";
                break;
            case 141:
                name = "TIMEVALUE(";
                break;
            case 142: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "SLN(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 143: {
                if (stack.size() < 4) {
                    return;
                }
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "SYD(", stack, 3), 3);
                keepStart = stack.size() > 0;
                break;
            }
            case 163:
                name = "MDETERM(";
                break;
            case 164:
                name = "MINVERSE(";
                break;
            case 165: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "MMULT(", stack, 1) > 0;
                break;
            }
            case 184:
                name = "FACT(";
                break;
            case 189: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DPRODUCT(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 190:
                name = "ISNONTEXT(";
                break;
            case 195: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DSTDEVP(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 196: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DVARP(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 198:
                name = "ISLOGICAL(";
                break;
            case 199: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DCOUNTA(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 212: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "ROUNDUP(", stack, 1) > 0;
                break;
            }
            case 213: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "ROUNDDOWN(", stack, 1) > 0;
                break;
            }
            case 214:
                name = "ASC(";
                break;
            case 215:
                name = "WIDECHAR(";
                break;
            case 221: {
                // Pushes the current text length before appending, so the new entry points at the
                // first letter of the call just written. The other zero-argument cases leave this
                // step to openFunction.
                int start = text.length();
                text.append("TODAY(");
                ListUtil.add(start, stack);
                break;
            }
            case 229:
                name = "SINH(";
                break;
            case 230:
                name = "COSH(";
                break;
            case 231:
                name = "TANH(";
                break;
            case 232:
                name = "ASINH(";
                break;
            case 233:
                name = "ACOSH(";
                break;
            case 234:
                name = "ATANH(";
                break;
            case 235: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "DGET(", stack, 3), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 252: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                // Here the name is inserted at the offset returned by the call, and the top entry
                // is then popped, leaving the entry below it on top. keepStart stays false, so
                // nothing is overwritten after the switch.
                int start = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                text.insert(start, "FREQUENCY(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 273: {
                if (stack.size() < 4) {
                    return;
                }
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "BINOMDIST(", stack, 3), 3);
                keepStart = stack.size() > 0;
                break;
            }
            case 274: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "CHIDIST(", stack, 1) > 0;
                break;
            }
            case 275: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "CHIINV(", stack, 1) > 0;
                break;
            }
            case 276: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "COMBIN(", stack, 1) > 0;
                break;
            }
            case 277: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "CONFIDENCE(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 278: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "CRITBINOM(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 279:
                name = "EVEN(";
                break;
            case 280: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "EXPONDIST(", stack, 2), 2);
                break;
            }
            case 281: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "FDIST(", stack, 2), 2);
                break;
            }
            case 282: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "FINV(", stack, 2), 2);
                break;
            }
            case 283:
                name = "FISHER(";
                break;
            case 284:
                name = "FISHERINV(";
                break;
            case 285: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                int start = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                text.insert(start, "FLOOR(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 286: {
                if (stack.size() < 4) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "GAMMADIST(", stack, 3), 3);
                break;
            }
            case 287: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "GAMMAINV(", stack, 2), 2);
                break;
            }
            case 288: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                int start = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                text.insert(start, "CEILING(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 289: {
                if (stack.size() < 4) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "HYPGEOMDIST(", stack, 3), 3);
                break;
            }
            case 290: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "LOGNORMDIST(", stack, 2), 2);
                break;
            }
            case 291: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "LOGINV(", stack, 2), 2);
                break;
            }
            case 292: {
                if (stack.size() < 3) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "NEGBINOMDIST(", stack, 2), 2);
                break;
            }
            case 293: {
                if (stack.size() < 4) {
                    return;
                }
                int size = stack.size();
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) stack.get(size - k);
                    text.insert(argPos, ';');
                }
                int start = (Integer) stack.get(size - 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, start, "NORMDIST(", stack, 3), 3);
                break;
            }
            case 294:
                name = "NORMSDIST(";
                break;
            case 295: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "NORMINV(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 296:
                name = "NORMSINV(";
                break;
            case 297: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "STANDARDIZE(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 298:
                name = "ODD(";
                break;
            case 299: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "PERMUT(", stack, 1) > 0;
                break;
            }
            case 300: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "POISSON(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 301: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "TDIST(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 302: {
                if (stack.size() < 4) {
                    return;
                }
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "WEIBULL(", stack, 3), 3);
                keepStart = stack.size() > 0;
                break;
            }
            case 303: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "SUMXMY2(", stack, 1) > 0;
                break;
            }
            case 304: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "SUMX2MY2(", stack, 1) > 0;
                break;
            }
            case 305: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "SUMX2PY2(", stack, 1) > 0;
                break;
            }
            case 306: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "CHITEST(", stack, 1) > 0;
                break;
            }
            case 307: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "CORREL(", stack, 1) > 0;
                break;
            }
            case 308: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "COVAR(", stack, 1) > 0;
                break;
            }
            case 309: {
                if (stack.size() < 3) {
                    return;
                }
                for (int k = 1; k < 3; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 3);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "FORECAST(", stack, 2), 2);
                keepStart = stack.size() > 0;
                break;
            }
            case 310: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                int start = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                text.insert(start, "FTEST(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 311: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                int start = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                text.insert(start, "INTERCEPT(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 312: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "PEARSON(", stack, 1) > 0;
                break;
            }
            case 313: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "RSQ(", stack, 1) > 0;
                break;
            }
            case 314: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "STEYX(", stack, 1) > 0;
                break;
            }
            case 315: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "SLOPE(", stack, 1) > 0;
                break;
            }
            case 316: {
                if (stack.size() < 4) {
                    return;
                }
                for (int k = 1; k < 4; k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                length = (Integer) RecordUtil.fromEnd(stack, 4);
                ListUtil.removeRange(stack, AngleRounding.wrapCall(text, length, "TTEST(", stack, 3), 3);
                keepStart = stack.size() > 0;
                break;
            }
            case 325: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                int start = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                text.insert(start, "LARGE(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 326: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "SMALL(", stack, 1) > 0;
                break;
            }
            case 327: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "QUARTILE(", stack, 1) > 0;
                break;
            }
            case 328: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "PERCENTILE(", stack, 1) > 0;
                break;
            }
            case 331: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "TRIMMEAN(", stack, 1) > 0;
                break;
            }
            case 332: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "TINV(", stack, 1) > 0;
                break;
            }
            case 337: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                int start = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                text.insert(start, "POWER(");
                stack.remove(stack.size() - 1);
                break;
            }
            case 342:
                name = "RADIANS(";
                break;
            case 343:
                name = "DEGREES(";
                break;
            case 346: {
                if (stack.size() < 2) {
                    return;
                }
                int last = (Integer) RecordUtil.fromEnd(stack, 1);
                length = (Integer) androidx.appcompat.widget.a_2.d(text, last, ';', stack, 2);
                keepStart = AnimUtil.wrapFunction(text, length, "COUNTIF(", stack, 1) > 0;
                break;
            }
            case 347:
                name = "COUNTBLANK(";
                break;
            default: {
                // other functions: name and argument count from the function table
                FunctionId info = FunctionId.of(fnNum & 0xffff);
                if (info == null) {
                    return;
                }
                if (stack.size() < (info.mapper.argCount() & 0xff)) {
                    return;
                }
                // Inserts argCount - 1 separators, from the topmost argument downwards, so the
                // lower offsets still to be used stay valid.
                for (int k = 1; k < (info.mapper.argCount() & 0xff); k++) {
                    int argPos = (Integer) RecordUtil.fromEnd(stack, k);
                    text.insert(argPos, ';');
                }
                // Offset of the first argument, where the name and "(" are inserted. For a
                // one-argument function this is simply the top entry.
                int start = (Integer) stack.get(stack.size() - (info.mapper.argCount() & 0xff));
                text.insert(start, info.name + "(");
                if ((info.mapper.argCount() & 0xff) > 1) {
                    int size = stack.size();
                    int argCount = info.mapper.argCount() & 0xff;
                    // Drops the entries of every argument after the first. With argCount 3 and
                    // size 5, it removes indexes 3 and 4, leaving the first argument's entry on
                    // top.
                    ListUtil.removeRange(stack, size - argCount + 1, argCount - 1);
                }
                // The surviving top entry is set to the call's start, and the size check keeps set
                // from being called on an empty list.
                if (stack.size() > 0) {
                    stack.set(stack.size() - 1, start);
                }
                break;
            }
        }
        // One-argument names go in at the top operand's start, which already marks where the whole
        // call begins, so the stack needs no change. Otherwise keepStart moves the top entry to
        // length.
        if (name != null) {
            int pos = (Integer) RecordUtil.fromEnd(stack, 1);
            text.insert(pos, name);
        } else if (keepStart) {
            stack.set(stack.size() - 1, length);
        }
        // Closes every call that got past its guard, including zero-argument ones, giving for
        // example "PI()".
        text.append(")");
    }

    /**
     * Renders one formula. The first 4 bytes of data give the token stream's length, tokens run
     * from index 4 up to that length plus 4, and array-constant items are read starting 4 bytes
     * after that. Each token either appends an operand, recording on stack where its text begins,
     * or combines operands already in text by inserting symbols at their recorded starts. Returns
     * the text with a leading '=', or null for an unknown token, a string or array that overruns
     * data, and some unresolved external names.
     */
    public final String decode(int baseRow, int baseCol, byte[] data) {
        int dataSize = data.length;
        // arrEnd is one past the last token byte: with a stored length of 10, the tokens occupy
        // indexes 4 to 13.
        int arrEnd = DocUtils.readIntLE(data, 0) + 4;
        // Array constants are read starting 4 bytes past the token stream. Setting the field here
        // keeps a previous formula's position from being reused.
        this.arrayPos = arrEnd + 4;
        // The buffer is kept between calls, so it is emptied before the new formula is built.
        text.delete(0, text.length());
        // Each entry is an Integer offset into text where a pending operand starts. The operator
        // and function cases read these offsets and then drop the ones they no longer need.
        ArrayList stack = new ArrayList<>();
        String str = null;
        // Carries the 3-D reference error flag out of renderSheetRef. renderSheetRef clears it
        // again on every call, so each 3-D token is judged on its own.
        boolean refError = false;
        int p = 4;
        while (p < arrEnd) {
            byte token = data[p];
            int pos;
            switch (token) {
                // binary operators
                case 0x03:
                    // Binary operators insert their symbol at the right operand's start and pop
                    // that entry, so the left operand's entry now covers both operands. With "A1"
                    // at 0 and "B1" at 2 in "A1B1", '+' gives "A1+B1" and a stack of [0].
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '+');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x04:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '-');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x05:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '*');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x06:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '/');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x07:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '^');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x08:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '&');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x09:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '<');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x0a:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, "<=");
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x0b:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '=');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x0c:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, ">=");
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x0d:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '>');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x0e:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, "<>");
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x0f:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    // Space, '~' and ':' use the same insert-and-pop scheme as the arithmetic and
                    // comparison operators.
                    text.insert(pos, ' ');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x10:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '~');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                case 0x11:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, ':');
                    StackUtil.removeLast(stack, 1);
                    ++p;
                    break;
                // unary operators
                case 0x12:
                    // Unary signs are inserted at the operand's start without popping, since the
                    // result is still one operand starting at the same offset.
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '+');
                    ++p;
                    break;
                case 0x13:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    text.insert(pos, '-');
                    ++p;
                    break;
                case 0x14:
                    // Percent is a suffix, so it is appended at the end of the text, which is
                    // where the top operand ends.
                    text.append('%');
                    ++p;
                    break;
                case 0x15:
                    pos = (Integer) RecordUtil.fromEnd(stack, 1);
                    // Parentheses wrap the top operand, with '(' at its start and ')' at the end.
                    // Its entry still points at the '(' afterwards.
                    text.insert(pos, '(');
                    text.append(')');
                    ++p;
                    break;
                case 0x16:
                    // Adds no text of its own. Only openFunction runs, the same call that is made
                    // before each literal operand below.
                    AnimUtil.openFunction(text, stack);
                    ++p;
                    break;
                case 0x17: { // string
                    ++p;
                    // The string length counts 2-byte characters and is read just after the token
                    // byte. The end of those bytes is compared with the array size before any
                    // decoding, and an overrun makes the whole formula return null.
                    final int strLen = DocUtils.readUnsignedShort(p, data) & 0xFFFF;
                    if (p + 2 + strLen * 2 > dataSize) {
                        return null;
                    }
                    if (strLen != 0) {
                        // Embedded double quotes are doubled so the text stays one quoted literal:
                        // a"b becomes a""b.
                        str = StringUtil.replaceAll(CharsetCodec.unicode().decode(p + 2, strLen * 2, data), "\"", "\"\"");
                    }
                    p = com.itextpdf.text.pdf.a_2.c(strLen, 2, 2, p);
                    // openFunction runs before the opening quote, as for every other literal
                    // operand.
                    AnimUtil.openFunction(text, stack);
                    text.append("\"");
                    // An empty string is still written, as a pair of quotes.
                    if (strLen != 0) {
                        text.append(str);
                    }
                    text.append("\"");
                    break;
                }
                case 0x19: { // attribute
                    ++p;
                    // The attribute byte follows the token. Attribute 4 skips 3 bytes and then as
                    // many more bytes as the 2-byte value found there. Attribute 16 makes the
                    // latest operand a SUM call. Every other attribute is skipped as 3 bytes.
                    byte attr = data[p];
                    if (attr == 4) {
                        p += 3;
                        p += DocUtils.readUnsignedShort(p, data) & 0xffff;
                    } else if (attr == 16) {
                        pos = (Integer) androidx.activity.l_2.fromEnd(stack, -1);
                        // "SUM(" goes at the offset returned by the stack lookup and ")" at the
                        // end of the text, so the operand becomes the SUM call's argument.
                        text.insert(pos, "SUM(");
                        text.append(")");
                        p += 3;
                    } else {
                        p += 3;
                    }
                    break;
                }
                case 0x1c: { // error
                    int errorPos = AngleRounding.appendRefUnary(text, stack, p, 1);
                    // appendRefUnary's return value is used as the offset of the error code byte,
                    // and the token ends one byte later. ErrorValue turns the code into its
                    // display text.
                    text.append(ErrorValue.toDisplayText(data[errorPos]));
                    p = errorPos + 1;
                    break;
                }
                case 0x1d: // boolean
                    ++p;
                    AnimUtil.openFunction(text, stack);
                    // Any non-zero value byte renders as TRUE. The value byte sits right after the
                    // token byte, so the token is 2 bytes long.
                    text.append((data[p] == 0) ? "FALSE" : "TRUE");
                    ++p;
                    break;
                case 0x1e: { // unsigned short integer
                    final int unsignedShortValue = DocUtils.readUnsignedShort(p + 1, data);
                    AnimUtil.openFunction(text, stack);
                    String[] names = Codes.names;
                    // The 2-byte value after the token is written as an unsigned decimal from 0 to
                    // 65535. The token takes 3 bytes.
                    text.append(Integer.toString(unsignedShortValue & 0xffff));
                    p += 3;
                    break;
                }
                case 0x1f: { // double
                    final double number = DocUtils.bytesToDouble(p + 1, data);
                    AnimUtil.openFunction(text, stack);
                    // Magnitudes of 1e21 or more, and non-zero magnitudes of 1e-21 or less, go
                    // through Codes.toExponent. Everything in between, including zero, uses the
                    // plain form, so 1e22 is written in exponent form and 0.5 is not.
                    if (Math.abs(number) >= 1.0E21 || (number != 0 && Math.abs(number) <= 1.0E-21)) {
                        text.append(Codes.toExponent(number));
                    } else {
                        text.append(NumberFormatUtil.toPlainString(number));
                    }
                    // Skips the token byte plus the 8-byte double.
                    p += 9;
                    break;
                }
                case 0x20:
                case 0x40:
                case 0x60: { // array constant
                    // When the position holds zero, the items are taken to start 4 bytes after the
                    // token byte.
                    if (arrayPos == 0) {
                        arrayPos = p + 4;
                    }
                    AnimUtil.openFunction(text, stack);
                    text.append('{');
                    // The column and row counts are 4-byte fields at the current position, and
                    // arrayPos then moves past both.
                    int colsNum = DocUtils.readIntLE(data, arrayPos);
                    int rowsNum = DocUtils.readIntLE(data, arrayPos += 4);
                    arrayPos += 4;
                    // Negative counts, or more cells than bytes left, return null before any item
                    // is read. The product is computed in long, so two large counts cannot
                    // overflow int and slip past the check.
                    if (colsNum < 0 || rowsNum < 0
                            || (long) colsNum * rowsNum > (long) (dataSize - arrayPos)) {
                        return null;
                    }
                    // Items are stored row by row, with ',' between items in a row and ';' between
                    // rows. A 2x2 array of the numbers 1, 2, 3, 4 renders as {1.0,2.0;3.0,4.0}.
                    for (int i = 0; i < rowsNum; i++) {
                        for (int j = 0; j < colsNum; j++) {
                            int itemPos = arrayPos;
                            byte itemType = data[itemPos];
                            if (itemType == 0) { // number
                                // Number item: the type byte plus an 8-byte double, 9 bytes in
                                // all. It is written by StringBuilder.append(double), so 1 appears
                                // as 1.0.
                                itemPos++;
                                arrayPos = itemPos;
                                text.append(DocUtils.bytesToDouble(itemPos, data));
                                arrayPos += 8;
                                if (j != colsNum - 1) {
                                    text.append(',');
                                }
                            } else if (itemType == 1) { // string
                                // String item: the type byte, a 2-byte character count, then 2
                                // bytes per character. The bounds check runs before decoding. An
                                // empty string only moves past the count and writes no quotes at
                                // all.
                                itemPos++;
                                arrayPos = itemPos;
                                int itemLen = DocUtils.readUnsignedShort(itemPos, data) & 0xFFFF;
                                if (arrayPos + 2 + itemLen * 2 > dataSize) {
                                    return null;
                                }
                                if (itemLen != 0) {
                                    text.append("\"");
                                    final String item = CharsetCodec.unicode().decode(arrayPos + 2, itemLen * 2, data);
                                    arrayPos = itemLen * 2 + 2 + arrayPos;
                                    text.append(StringUtil.replaceAll(item, "\"", "\"\""));
                                    text.append("\"");
                                } else {
                                    arrayPos += 2;
                                }
                                if (j != colsNum - 1) {
                                    text.append(',');
                                }
                            } else if (itemType == 2) { // boolean
                                // Boolean item: the type byte and one value byte, 2 bytes in all.
                                // It is written as true only when the value byte is 1, in the
                                // lower case that StringBuilder.append(boolean) produces.
                                itemPos++;
                                text.append(data[itemPos] == 1);
                                if (j != colsNum - 1) {
                                    text.append(',');
                                }
                                arrayPos += 2;
                            } else if (itemType == 4) { // error
                                // Error item: 5 bytes counted from the type byte. The code byte
                                // directly after the type is shown through ErrorValue.
                                itemPos++;
                                text.append(ErrorValue.toDisplayText(data[itemPos]));
                                if (j != colsNum - 1) {
                                    text.append(',');
                                }
                                arrayPos += 5;
                            }
                        }
                        if (i != rowsNum - 1) {
                            text.append(';');
                        }
                    }
                    text.append('}');
                    // The token itself is 8 bytes long; the item data was read from arrayPos,
                    // outside the token stream.
                    p += 8;
                    break;
                }
                case 0x21:
                case 0x41:
                case 0x61: // function with a fixed argument count
                    // p moves onto the 2-byte function number that renderFunction reads, then past
                    // it.
                    ++p;
                    renderFunction(p, stack, data);
                    p += 2;
                    break;
                case 0x22:
                case 0x42:
                case 0x62: { // function with a variable argument count
                    ++p;
                    // The byte at p is the argument count and the 2-byte function id follows it,
                    // so the token uses 3 bytes after the token byte.
                    final int rawId = DocUtils.readUnsignedShort(p + 1, data);
                    final int funcId = 0xFFFF & rawId;
                    if (funcId == 0x00FF) {
                        // the function name itself is the first operand
                        final int argCount = (data[p] & 0xFF) - 1;
                        // Separators go only between the real arguments, never between the name
                        // and the first argument.
                        for (int k = 1; k < argCount; k++) {
                            pos = (Integer) RecordUtil.fromEnd(stack, k);
                            text.insert(pos, ';');
                        }
                        // Start of the first real argument, where "(" goes right after the name.
                        // With no real arguments, the current end of text is used and pushed. For
                        // a stored count of 3, text "Fxy" and stack [0,1,2], the result is
                        // "F(x;y)" with stack [0].
                        int firstArg = stack.size() - argCount;
                        if (firstArg < stack.size()) {
                            pos = (Integer) stack.get(firstArg);
                        } else {
                            pos = text.length();
                            ListUtil.add(pos, stack);
                        }
                        text.insert(pos, "(");
                        if ((data[p] & 0xFF) - 1 > 0) {
                            int size = stack.size();
                            int count = data[p] & 0xFF;
                            // Drops every entry above the name's, so the name's start becomes the
                            // start of the whole call.
                            ListUtil.removeRange(stack, size - count + 1, count - 1);
                        }
                        text.append(")");
                        p += 3;
                        break;
                    }

                    // General variable-count functions: count-1 separators are inserted from the
                    // topmost argument down, and the name is inserted at the first argument's
                    // start.
                    for (int k = 1; k < (data[p] & 0xFF); k++) {
                        pos = (Integer) RecordUtil.fromEnd(stack, k);
                        text.insert(pos, ';');
                    }
                    int startIndex = stack.size() - (data[p] & 0xFF);
                    // With a count of zero there is no argument entry. The call then starts at the
                    // current end of text, and that offset is pushed as a new operand, giving the
                    // name followed by "()".
                    if (startIndex < stack.size()) {
                        pos = (Integer) stack.get(startIndex);
                    } else {
                        pos = text.length();
                        ListUtil.add(pos, stack);
                    }
                    String fnName;
                    // Frequent ids map to names here, and any other id is looked up in the
                    // FunctionId table.
                    switch (rawId) {
                        case 0: fnName = "COUNT("; break;
                        case 1: fnName = "IF("; break;
                        case 4: fnName = "SUM("; break;
                        case 5: fnName = "AVERAGE("; break;
                        case 6: fnName = "MIN("; break;
                        case 7: fnName = "MAX("; break;
                        case 8: fnName = "ROW("; break;
                        case 9: fnName = "COLUMN("; break;
                        case 11: fnName = "NPV("; break;
                        case 12: fnName = "STDEV("; break;
                        case 13: fnName = "DOLLAR("; break;
                        case 14: fnName = "FIXED("; break;
                        case 28: fnName = "LOOKUP("; break;
                        case 29: fnName = "INDEX("; break;
                        case 36: fnName = "AND("; break;
                        case 37: fnName = "OR("; break;
                        case 46: fnName = "VAR("; break;
                        case 49: fnName = "LINEST("; break;
                        case 50: fnName = "TREND("; break;
                        case 51: fnName = "LOGEST("; break;
                        case 52: fnName = "GROWTH("; break;
                        case 56: fnName = "PV("; break;
                        case 57: fnName = "FV("; break;
                        case 59: fnName = "PMT("; break;
                        case 62: fnName = "IRR("; break;
                        case 64: fnName = "MATCH("; break;
                        case 70: fnName = "WEEKDAY("; break;
                        case 78: fnName = "OFFSET("; break;
                        case 82: fnName = "SEARCH("; break;
                        case 100: fnName = "CHOOSE("; break;
                        case 101: fnName = "HLOOKUP("; break;
                        case 102: fnName = "VLOOKUP("; break;
                        case 109: fnName = "LOG("; break;
                        case 115: fnName = "LEFT("; break;
                        case 116: fnName = "RIGHT("; break;
                        case 120: fnName = "SUBSTITUTE("; break;
                        case 124: fnName = "FIND("; break;
                        case 125: fnName = "CELL("; break;
                        case 144: fnName = "DDB("; break;
                        case 148: fnName = "INDIRECT("; break;
                        case 169: fnName = "COUNTA("; break;
                        case 183: fnName = "PRODUCT("; break;
                        case 193: fnName = "STDEVP("; break;
                        case 194: fnName = "VARP("; break;
                        case 197: fnName = "TRUNC("; break;
                        case 204: fnName = "DOLLAR("; break;
                        case 216: fnName = "RANK("; break;
                        case 219: fnName = "ADDRESS("; break;
                        case 220: fnName = "DAYS360("; break;
                        case 227: fnName = "MEDIAN("; break;
                        case 228: fnName = "SUMPRODUCT("; break;
                        case 269: fnName = "AVEDEV("; break;
                        case 270: fnName = "BETADIST("; break;
                        case 272: fnName = "BETAINV("; break;
                        case 317: fnName = "PROB("; break;
                        case 318: fnName = "DEVSQ("; break;
                        case 319: fnName = "GEOMEAN("; break;
                        case 320: fnName = "HARMEAN("; break;
                        case 321: fnName = "SUMSQ("; break;
                        case 322: fnName = "KURT("; break;
                        case 323: fnName = "SKEW("; break;
                        case 324: fnName = "ZTEST("; break;
                        case 329: fnName = "PERCENTRANK("; break;
                        case 330: fnName = "MODE("; break;
                        case 336: fnName = "CONCATENATE("; break;
                        case 344: fnName = "SUBTOTAL("; break;
                        case 345: fnName = "SUMIF("; break;
                        case 354: fnName = "ROMAN("; break;
                        case 358: fnName = "GETPIVOTDATA("; break;
                        case 359: fnName = "HYPERLINK("; break;
                        case 361: fnName = "AVERAGEA("; break;
                        case 363: fnName = "MINA("; break;
                        case 364: fnName = "STDEVPA("; break;
                        case 366: fnName = "STDEVA("; break;
                        case 367: fnName = "VARA("; break;
                        default: {
                            FunctionId info = FunctionId.of(funcId);
                            if (info == null) {
                                // unknown function: skip the token without closing it
                                p += 3;
                                continue;
                            }
                            fnName = info.name + "(";
                            break;
                        }
                    }
                    // Inserting the name at the first argument's start keeps that entry valid as
                    // the call's start once the later entries are dropped. With count 2 and size
                    // 4, only index 3 is removed.
                    text.insert(pos, fnName);
                    if ((data[p] & 0xFF) - 1 > 0) {
                        final int size = stack.size();
                        final int count = data[p] & 0xFF;
                        ListUtil.removeRange(stack, size - count + 1, count - 1);
                    }
                    text.append(')');
                    p += 3;
                    break;
                }
                case 0x23:
                case 0x43:
                case 0x63: { // defined name
                    final int namePos = AngleRounding.appendRefUnary(text, stack, p, 1);
                    // The stored name index is 1-based, so one is subtracted before the lookup in
                    // workbook.names. The name is written after a "$$" prefix.
                    final int nameIndex = (DocUtils.readUnsignedShort(namePos, data) & 0xFFFF) - 1;
                    text.append("$$");
                    text.append(workbook.names.getEntryAt(nameIndex).record.name);
                    // Skips the 2-byte index plus 2 further bytes that this code does not read.
                    p = namePos + 4;
                    break;
                }
                case 0x24:
                case 0x44:
                case 0x64: { // cell reference
                    final int cellPos = AngleRounding.appendRefUnary(text, stack, p, 1);
                    // Plain cell reference: formatRef formats the 6-byte record after the token,
                    // and p moves past it.
                    if (bracketRefs) {
                        text.append(com.itextpdf.text.pdf.a_2.appendBoth(StackUtil.builderOf("[."), formatRef(cellPos, data), "]"));
                    } else {
                        text.append(formatRef(cellPos, data));
                    }
                    p = cellPos + 6;
                    break;
                }
                case 0x25:
                case 0x45:
                case 0x65: { // area reference
                    // Plain area reference: formatAreaRef formats the 12-byte record after the
                    // token without any base cell, and p moves past it.
                    final int areaPos = AngleRounding.appendRefUnary(text, stack, p, 1);
                    if (bracketRefs) {
                        text.append(com.itextpdf.text.pdf.a_2.appendBoth(StackUtil.builderOf("[."), formatAreaRef(areaPos, data), "]"));
                    } else {
                        text.append(formatAreaRef(areaPos, data));
                    }
                    p = areaPos + 12;
                    break;
                }
                case 0x26:
                case 0x46:
                case 0x66:
                case 0x27:
                case 0x47:
                case 0x67:
                case 0x28:
                case 0x48:
                case 0x68:
                    // These token groups add no text and are stepped over: 7 bytes each here, and
                    // 3 bytes for the next group.
                    p += 7;
                    break;
                case 0x29:
                case 0x49:
                case 0x69:
                    p += 3;
                    break;
                case 0x2a:
                case 0x4a:
                case 0x6a: // deleted cell reference
                    // Deleted references still add an operand, written as #REF! in the current
                    // bracket style. Their payload is skipped: 7 bytes for a cell, 13 for an area.
                    AnimUtil.openFunction(text, stack);
                    if (bracketRefs) {
                        text.append("[.#REF!]");
                    } else {
                        text.append(".#REF!");
                    }
                    p += 7;
                    break;
                case 0x2b:
                case 0x4b:
                case 0x6b: // deleted area reference
                    AnimUtil.openFunction(text, stack);
                    if (bracketRefs) {
                        text.append("[.#REF!]");
                    } else {
                        text.append(".#REF!");
                    }
                    p += 13;
                    break;
                case 0x2c:
                case 0x4c:
                case 0x6c: { // cell reference relative to the base cell
                    // Cell reference relative to the base cell passed to decode, formatted by
                    // formatExternRef.
                    final int cellPos = AngleRounding.appendRefUnary(text, stack, p, 1);
                    if (bracketRefs) {
                        text.append(com.itextpdf.text.pdf.a_2.appendBoth(StackUtil.builderOf("[."), formatExternRef(cellPos, baseRow, baseCol, data), "]"));
                    } else {
                        text.append(formatExternRef(cellPos, baseRow, baseCol, data));
                    }
                    p = cellPos + 6;
                    break;
                }
                case 0x2d:
                case 0x4d:
                case 0x6d: { // area reference relative to the base cell
                    // Area relative to the base cell. formatArea adds the base to each relative
                    // part and wraps at the sheet edges.
                    final int areaPos = AngleRounding.appendRefUnary(text, stack, p, 1);
                    if (bracketRefs) {
                        text.append(com.itextpdf.text.pdf.a_2.appendBoth(StackUtil.builderOf("[."), formatArea(areaPos, baseRow, baseCol, data), "]"));
                    } else {
                        text.append(formatArea(areaPos, baseRow, baseCol, data));
                    }
                    p = areaPos + 12;
                    break;
                }
                case 0x39:
                case 0x59:
                case 0x79: { // external name
                    // The first 2-byte field is an index into workbook.refTable, which yields the
                    // book index.
                    int namePos = AngleRounding.appendRefUnary(text, stack, p, 1);
                    final int refIndex = DocUtils.readUnsignedShort(namePos, data) & 0xFFFF;
                    final int bookIndex = workbook.refTable.getBookIndex(refIndex);
                    SupBookTable books = workbook.externalSheets;
                    NameTable book;
                    // book is assigned only when the list exists and the index is in range, since
                    // || stops at the first true test. A missing list, an out-of-range index or an
                    // invalid entry all fall back to an internal name.
                    if (books == null || bookIndex >= books.size()
                            || (book = workbook.externalSheets.get(bookIndex)).isInvalid()) {
                        book = null;
                    }
                    // Moves to the 2-byte name index, which is 1-based in both branches.
                    namePos += 2;
                    int nameIndex = DocUtils.readUnsignedShort(namePos, data) & 0xFFFF;
                    if (book == null) { // internal sheet ref
                        // Internal names are looked up in workbook.names with the index made
                        // 0-based. They are written without the "$$" prefix that the defined-name
                        // token adds.
                        final SheetNameTable namesRec = workbook.names;
                        nameIndex--;
                        final DefinedName defName = namesRec.getEntryAt(nameIndex);
                        text.append(defName.record.name);
                    } else {
                        // An incomplete book, a missing name list or an index outside it abandons
                        // the whole formula with null, rather than writing a partial name.
                        if (!book.isComplete()) {
                            return null;
                        }
                        ArrayList externalNames = book.externalNames;
                        nameIndex--;
                        if (externalNames == null || nameIndex < 0 || nameIndex >= externalNames.size()) {
                            return null;
                        }
                        ExternalNameEncoder externalName = (ExternalNameEncoder) externalNames.get(nameIndex);
                        // External names are written in upper case.
                        text.append(externalName.buffer.name.toUpperCase());
                    }
                    // Skips a further 2 bytes that follow the name index.
                    p = namePos + 4;
                    break;
                }
                case 0x3a:
                case 0x5a:
                case 0x7a: { // 3-D cell reference
                    // p becomes the offset of the 2-byte reference-table index that renderSheetRef
                    // reads.
                    p = AngleRounding.appendRefUnary(text, stack, p, 1);
                    if (bracketRefs) {
                        text.append("[");
                    }
                    // renderSheetRef reports its error through a one-element array, which is
                    // copied back into refError.
                    boolean[] refErrorOut = {refError};
                    String sheetName = renderSheetRef(data, p, refErrorOut);
                    refError = refErrorOut[0];
                    // On error only ".#REF!" is written, with no sheet name and no cell. p still
                    // moves past the index and the 6-byte cell record, so the next token is read
                    // at the right place.
                    if (refError) {
                        p += 2;
                        text.append(".#REF!");
                    } else {
                        text.append(sheetName);
                        text.append('.');
                        p += 2;
                        text.append(formatRef(p, data));
                    }
                    if (bracketRefs) {
                        text.append(']');
                    }
                    p += 6;
                    break;
                }
                case 0x3b:
                case 0x5b:
                case 0x7b: { // 3-D area reference
                    p = AngleRounding.appendRefUnary(text, stack, p, 1);
                    if (bracketRefs) {
                        text.append('[');
                    }
                    boolean[] refErrorOut = {refError};
                    // Same handling as the 3-D cell case, but the record after the 2-byte index is
                    // a 12-byte area formatted by formatAreaRef.
                    String sheetName = renderSheetRef(data, p, refErrorOut);
                    refError = refErrorOut[0];
                    if (refError) {
                        p += 2;
                        text.append(".#REF!");
                    } else {
                        text.append(sheetName);
                        text.append('.');
                        p += 2;
                        text.append(formatAreaRef(p, data));
                    }
                    if (bracketRefs) {
                        text.append(']');
                    }
                    p += 12;
                    break;
                }
                case 0x3c:
                case 0x5c:
                case 0x7c: // deleted 3-D cell reference
                    // Deleted 3-D references write #REF! in the chosen bracket style. They skip
                    // the 2-byte index plus 6 bytes for a cell, or plus 12 bytes for an area.
                    p = AngleRounding.appendRefUnary(text, stack, p, 1);
                    if (bracketRefs) {
                        text.append('[');
                    }
                    text.append(".#REF!");
                    if (bracketRefs) {
                        text.append(']');
                    }
                    p += 8;
                    break;
                case 0x3d:
                case 0x5d:
                case 0x7d: // deleted 3-D area reference
                    p = AngleRounding.appendRefUnary(text, stack, p, 1);
                    if (bracketRefs) {
                        text.append('[');
                    }
                    text.append(".#REF!");
                    if (bracketRefs) {
                        text.append(']');
                    }
                    p += 14;
                    break;
                default:
                    // An unknown token ends decoding: its size is not known here, so the next
                    // token cannot be found and the whole formula yields null.
                    return null;
            }
        }
        // The '=' is added only after all tokens, so it never shifted any offset held on the
        // stack.
        text.insert(0, '=');
        return StringUtil2.toText(text);
    }

    /**
     * Looks up the 2-byte index at offset in workbook.refTable and checks its firstSheet against
     * the workbook's sheet count. Inside 0 to size-1 it returns the name from
     * SheetNames.sheetName; otherwise it sets refError[0] and returns "#REF!". The flag is cleared
     * on entry, so one failed reference does not mark later ones.
     */
    public final String renderSheetRef(byte[] data, int offset, boolean[] refError) {
        refError[0] = false;
        final int refIndex = DocUtils.readUnsignedShort(offset, data) & 0xFFFF;
        int idx = workbook.refTable.get(refIndex).firstSheet;
        if (idx >= 0 && idx < workbook.size()) {
            return SheetNames.sheetName(refIndex, workbook, 0, null);
        }
        refError[0] = true;
        return "#REF!";
    }
}
