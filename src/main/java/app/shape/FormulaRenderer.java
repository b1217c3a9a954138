/*
 * Turns the binary token data of spreadsheet formulas into formula text in a StringBuilder.
 * appendFunction reads a 16-bit function code and rewrites text that operands have already placed
 * in the buffer: it puts the function name and an opening parenthesis at the recorded start of the
 * first operand, puts ';' between operands, adjusts the list of operand start positions and closes
 * the call with ')'. readArrayConstant reads an inline array from the shared read cursor and
 * writes it in braces. The static helpers format single-cell, 3-D and area references and column
 * letters from packed row, column and flag bytes. The buffer, the cursor and the flag are
 * per-formula state that reset clears, and appendFormula hands a whole token range to a
 * FormulaTextBuilder built from the sheet, kind and source fields.
 */
package app.shape;

import app.anim.AnimUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import app.math.AngleRounding;
import app.util.ListUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;

public final class FormulaRenderer {
    /**
     * Supplies the external reference table and sheet count that readSheetName checks, and the
     * book given to FormulaTextBuilder when the sheet field is not a Worksheet2.
     */
    public final Workbook3 workbook;
    /**
     * Formula text being built. The operand start positions that callers keep in the functions
     * list are indexes into this buffer, so every insert shifts each recorded position after the
     * insertion point by the length inserted.
     */
    public StringBuilder buffer;
    /**
     * Read cursor into an array constant's bytes. readArrayConstant starts at this value and
     * leaves it just past the last cell, so the caller must point it at the constant's data first
     * and can continue reading from it afterwards.
     */
    public int offset;
    /**
     * Starts true here, and reset sets it back to true.
     */
    public boolean first = true;

    public FormulaRenderer(Workbook3 workbook) {
        // The workbook stays fixed for the renderer's lifetime, while the buffer starts empty and
        // is emptied again by reset before each formula.
        this.workbook = workbook;
        this.buffer = new StringBuilder();
    }

    // Writes the call of the function with the given index around the operands whose start positions are on the stack.
    public final void appendFunction(int offset, ArrayList functions, byte[] formula) {
        // The code is read from the two bytes at offset in formula. Every case works on text
        // already in the buffer, where each element of functions is the buffer index at which one
        // pending operand begins. For example, the operands A1 and 5 written as "A15" have starts
        // 0 and 2.
        int funcCode = DocUtils.readUnsignedShort(offset, formula);
        switch (funcCode) {
            case 2:
                // Takes the start that RecordUtil.fromEnd gives for 1 and inserts the name there.
                // The list is not changed, so that entry now points at the function name, which is
                // where an enclosing call must insert its own name. For example, "1+2" with start
                // 0 becomes "ISNA(1+2", and then "ISNA(1+2)" once the closing parenthesis is
                // appended after the switch.
                int pos2 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos2, "ISNA(");
                break;
            case 3:
                // Same one-operand pattern as ISNA. Only the inserted name differs, and the
                // parenthesis is still closed after the switch.
                int pos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos, "ISERROR(");
                break;
            case 10:
                // Takes no operands. AnimUtil.openFunction receives the buffer and the list before
                // the name is appended at the end of the buffer, and the parenthesis appended
                // after the switch then gives "NA()".
                AnimUtil.openFunction(this.buffer, functions);
                this.buffer.append("NA(");
                break;
            case 15:
                // One-operand trigonometric call. Inserting at the operand's start turns "A1*2" at
                // start 0 into "SIN(A1*2)" when the call is closed.
                int sinPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(sinPos, "SIN(");
                break;
            case 16:
                int cosPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(cosPos, "COS(");
                break;
            case 17:
                int tanPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(tanPos, "TAN(");
                break;
            case 18:
                int atanPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(atanPos, "ATAN(");
                break;
            case 19:
                AnimUtil.openFunction(this.buffer, functions);
                // Same operand-less pattern as NA, which produces "PI()".
                this.buffer.append("PI(");
                break;
            case 20:
                int sqrtPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(sqrtPos, "SQRT(");
                break;
            case 21:
                int expPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(expPos, "EXP(");
                break;
            case 22:
                int lnPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(lnPos, "LN(");
                break;
            case 23:
                int log10Pos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(log10Pos, "LOG10(");
                break;
            case 24:
                int absPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(absPos, "ABS(");
                break;
            case 25:
                int intPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(intPos, "INT(");
                break;
            case 26:
                int signPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(signPos, "SIGN(");
                break;
            case 27:
                // Two operands are needed. With fewer entries the method returns before writing
                // anything, so neither the name nor ')' is added.
                if (functions.size() < 2) {
                    return;
                }
                // The call's start is the value returned by a_2.d, which is called with the
                // buffer, the last operand start from RecordUtil.fromEnd, the separator ';', the
                // list and 2. ROUND( is then passed at that start to AnimUtil.wrapFunction.
                int pos3 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // The top entry is overwritten with the call's start only when wrapFunction
                // returns a positive value. The whole ROUND call then counts as a single operand
                // for any enclosing function.
                if (AnimUtil.wrapFunction(this.buffer, pos3, "ROUND(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos3));
                }
                break;
            case 30:
                if (functions.size() < 2) {
                    return;
                }
                int pos4 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos4, "REPT(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos4));
                }
                break;
            case 31:
                // Three operands: the separators go in before the second and third operands, and
                // the name goes at the first operand's start.
                if (functions.size() < 3) {
                    return;
                }
                // Works from the last start backwards: the insert at the later position runs
                // first, so the earlier position is still correct when its ';' goes in. For
                // example, "A123" with starts 0, 2 and 3 becomes "A12;3" and then "A1;2;3". Doing
                // it in the other order would put the second ';' one character too early.
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                // The first operand's start is read directly at size - 3. AngleRounding.wrapCall
                // receives it with MID( and 2, and ListUtil.replaceArgs gets the result with 2.
                // This case does not rewrite the top entry afterwards.
                int insertIndex2 = ((Integer) functions.get(functions.size() - 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex2, "MID(", functions, 2), 2);
                break;
            case 32:
                int pos6 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos6, "LEN(");
                break;
            case 33:
                int valuePos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(valuePos, "VALUE(");
                break;
            case 34:
                AnimUtil.openFunction(this.buffer, functions);
                this.buffer.append("TRUE(");
                break;
            case 35:
                AnimUtil.openFunction(this.buffer, functions);
                this.buffer.append("FALSE(");
                break;
            case 38:
                int notPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(notPos, "NOT(");
                break;
            case 39:
                if (functions.size() < 2) {
                    return;
                }
                int modPos = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Goes through AngleRounding.wrapCall and replaceArgs with 1 rather than
                // wrapFunction. After that, the top entry is set to the call's start whenever the
                // list still has entries.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, modPos, "MOD(", functions, 2), 1);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(modPos));
                }
                break;
            case 40:
                if (functions.size() < 3) {
                    return;
                }
                // Same separator order as MID, but the positions come through RecordUtil.fromEnd,
                // and wrapCall is given 3 rather than 2.
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex5 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex5, "DCOUNT(", functions, 3), 2);
                // The size check keeps set from failing if replaceArgs left the list empty.
                // Otherwise the top entry becomes the DCOUNT call's start.
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex5));
                }
                break;
            case 41:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex7 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex7, "DSUM(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex7));
                }
                break;
            case 42:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex9 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                // Same three-operand scheme as DCOUNT and DSUM: 3 is passed to wrapCall, and then
                // the top entry is set to the call's start.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex9, "DAVERAGE(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex9));
                }
                break;
            case 43:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex11 = ((Integer) functions.get(functions.size() - 3)).intValue();
                // Uses direct list access like MID, passes 2 to wrapCall and leaves the top entry
                // as replaceArgs set it.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex11, "DMIN(", functions, 2), 2);
                break;
            case 44:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex13 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex13, "DMAX(", functions, 2), 2);
                // When entries remain, the top one becomes the call's start. When replaceArgs
                // leaves the list empty, ListUtil.truncate receives that start instead.
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex13));
                } else {
                    ListUtil.truncate(insertIndex13, functions);
                }
                break;
            case 45:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex15 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex15, "DSTDEV(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex15));
                }
                break;
            case 47:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex17 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex17, "DVAR(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex17));
                }
                break;
            case 48:
                if (functions.size() < 2) {
                    return;
                }
                // Same two-operand pattern as ROUND: the a_2.d start is passed to wrapFunction,
                // and a positive result moves the top entry to it.
                int textPos = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, textPos, "TEXT(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(textPos));
                }
                break;
            case 63:
                AnimUtil.openFunction(this.buffer, functions);
                // Operand-less pattern, giving "RAND()".
                this.buffer.append("RAND(");
                break;
            case 65:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex27 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                // Same as DMAX: wrapCall is given 2, and truncate is the fallback when the list
                // ends up empty.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex27, "DATE(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex27));
                } else {
                    ListUtil.truncate(insertIndex27, functions);
                }
                break;
            case 66:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex29 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                // Like DCOUNT, but it closes a TIME( call; 3 is passed to wrapCall and 2 to
                // replaceArgs.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex29, "TIME(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex29));
                }
                break;
            case 67:
                int pos23 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos23, "DAY(");
                break;
            case 68:
                int pos24 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos24, "MONTH(");
                break;
            case 69:
                int pos25 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos25, "YEAR(");
                break;
            case 71:
                int pos26 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos26, "HOUR(");
                break;
            case 72:
                int pos27 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos27, "MINUTE(");
                break;
            case 73:
                int pos28 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos28, "SECOND(");
                break;
            case 74:
                AnimUtil.openFunction(this.buffer, functions);
                // Operand-less pattern, giving "NOW()".
                this.buffer.append("NOW(");
                break;
            case 75:
                int areasPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(areasPos, "AREAS(");
                break;
            case 76:
                int pos29 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos29, "ROWS(");
                break;
            case 77:
                int pos30 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos30, "COLUMNS(");
                break;
            case 83:
                int pos31 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                // One-operand pattern; the name goes at the operand's recorded start, e.g. "A1:B2"
                // becomes "TRANSPOSE(A1:B2)".
                this.buffer.insert(pos31, "TRANSPOSE(");
                break;
            case 97:
                if (functions.size() < 2) {
                    return;
                }
                int atan2Pos = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Two-operand pattern as in ROUND, with the separator placement left to a_2.d.
                if (AnimUtil.wrapFunction(this.buffer, atan2Pos, "ATAN2(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(atan2Pos));
                }
                break;
            case 98:
                int asinPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(asinPos, "ASIN(");
                break;
            case 99:
                int acosPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(acosPos, "ACOS(");
                break;
            case 105:
                int isrefPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(isrefPos, "ISREF(");
                break;
            case 111:
                int pos32 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos32, "CHAR(");
                break;
            case 112:
                int pos33 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos33, "LOWER(");
                break;
            case 113:
                int pos34 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos34, "UPPER(");
                break;
            case 114:
                int pos35 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos35, "PROPER(");
                break;
            case 117:
                if (functions.size() < 2) {
                    return;
                }
                int pos36 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos36, "EXACT(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos36));
                }
                break;
            case 118:
                int pos37 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos37, "TRIM(");
                break;
            case 119:
                // Four operands: three separators go in, then the name goes at the first start.
                // For example, "A1xyz9" with starts 0, 2, 3 and 5 becomes "A1xyz;9", then
                // "A1x;yz;9", then "A1;x;yz;9", and finally "REPLACE(" is handed to wrapCall at 0.
                if (functions.size() < 4) {
                    return;
                }
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex31 = ((Integer) RecordUtil.fromEnd(functions, 4)).intValue();
                // For four operands wrapCall is given 3 and replaceArgs 3. The top entry is then
                // set to the call's start whenever entries remain.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex31, "REPLACE(", functions, 3), 3);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex31));
                }
                break;
            case 121:
                int codePos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(codePos, "CODE(");
                break;
            case 127:
                int pos39 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos39, "ISTEXT(");
                break;
            case 128:
                int pos40 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos40, "ISNUMBER(");
                break;
            case 129:
                int pos41 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos41, "ISBLANK(");
                break;
            case 130:
                int pos42 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                // One-operand pattern with a one-letter name: "A1" becomes "T(A1)" once the
                // parenthesis is closed.
                this.buffer.insert(pos42, "T(");
                break;
            case 131:
                int pos43 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos43, "N(");
                break;
            case 140:
                int pos44 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos44, "DATEVALUE(");
                break;
            case 141:
                int pos45 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos45, "TIMEVALUE(");
                break;
            case 142:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex33 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex33, "SLN(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex33));
                }
                break;
            case 143:
                if (functions.size() < 4) {
                    return;
                }
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex35 = ((Integer) RecordUtil.fromEnd(functions, 4)).intValue();
                // Four-operand scheme as in REPLACE, closing a SYD( call.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex35, "SYD(", functions, 3), 3);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex35));
                }
                break;
            case 163:
                int pos50 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos50, "MDETERM(");
                break;
            case 164:
                int pos51 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos51, "MINVERSE(");
                break;
            case 165:
                if (functions.size() < 2) {
                    return;
                }
                // Two-operand pattern as in ROUND.
                int pos52 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos52, "MMULT(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos52));
                }
                break;
            case 184:
                int factPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(factPos, "FACT(");
                break;
            case 189:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex25 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex25, "DPRODUCT(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex25));
                }
                break;
            case 190:
                int isnontextPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(isnontextPos, "ISNONTEXT(");
                break;
            case 195:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex21 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex21, "DSTDEVP(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex21));
                }
                break;
            case 196:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex19 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex19, "DVARP(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex19));
                }
                break;
            case 198:
                int islogicalPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(islogicalPos, "ISLOGICAL(");
                break;
            case 199:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex23 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex23, "DCOUNTA(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex23));
                }
                break;
            case 212:
                if (functions.size() < 2) {
                    return;
                }
                int pos57 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos57, "ROUNDUP(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos57));
                }
                break;
            case 213:
                if (functions.size() < 2) {
                    return;
                }
                int pos56 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos56, "ROUNDDOWN(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos56));
                }
                break;
            case 214:
                int pos54 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos54, "ASC(");
                break;
            case 215:
                int pos58 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos58, "WIDECHAR(");
                break;
            case 221:
                // The start is the buffer length before TODAY( is appended, that is, the index
                // where its "T" will land. For example, a buffer of length 7 gives 7. That index,
                // not a list entry, is what ListUtil.truncate receives.
                int todayPos = this.buffer.length();
                this.buffer.append("TODAY(");
                ListUtil.truncate(todayPos, functions);
                break;
            case 229:
                int pos61 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos61, "SINH(");
                break;
            case 230:
                int pos62 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos62, "COSH(");
                break;
            case 231:
                int pos63 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos63, "TANH(");
                break;
            case 232:
                int asinhPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(asinhPos, "ASINH(");
                break;
            case 233:
                int acoshPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(acoshPos, "ACOSH(");
                break;
            case 234:
                int atanhPos = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(atanhPos, "ATANH(");
                break;
            case 235:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex39 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex39, "DGET(", functions, 3), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex39));
                }
                break;
            case 252:
                if (functions.size() < 2) {
                    return;
                }
                // The start comes from a_2.d as in ROUND, but the name is inserted straight into
                // the buffer here. The top entry is then removed, so the list ends one entry
                // shorter instead of having its top rewritten.
                int pos65 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                this.buffer.insert(pos65, "FREQUENCY(");
                functions.remove(functions.size() - 1);
                break;
            case 273:
                if (functions.size() < 4) {
                    return;
                }
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex41 = ((Integer) RecordUtil.fromEnd(functions, 4)).intValue();
                // Four operands through RecordUtil.fromEnd. The separators go in at the fourth,
                // third and second starts in that order, then BINOMDIST( is handed to wrapCall at
                // the first.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex41, "BINOMDIST(", functions, 3), 3);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex41));
                }
                break;
            case 274:
                if (functions.size() < 2) {
                    return;
                }
                int pos68 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos68, "CHIDIST(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos68));
                }
                break;
            case 275:
                if (functions.size() < 2) {
                    return;
                }
                int pos69 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos69, "CHIINV(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos69));
                }
                break;
            case 276:
                if (functions.size() < 2) {
                    return;
                }
                int pos70 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos70, "COMBIN(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos70));
                }
                break;
            case 277:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex43 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                // Three operands with 2 passed to wrapCall; the top entry is then set to the
                // call's start if any entry remains.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex43, "CONFIDENCE(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex43));
                }
                break;
            case 278:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex45 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex45, "CRITBINOM(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex45));
                }
                break;
            case 279:
                int pos73 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos73, "EVEN(");
                break;
            case 280:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex47 = ((Integer) functions.get(functions.size() - 3)).intValue();
                // Direct list access as in MID. The separators and the name are placed, but the
                // top entry is left as replaceArgs set it.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex47, "EXPONDIST(", functions, 2), 2);
                break;
            case 281:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex49 = ((Integer) functions.get(functions.size() - 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex49, "FDIST(", functions, 2), 2);
                break;
            case 282:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex51 = ((Integer) functions.get(functions.size() - 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex51, "FINV(", functions, 2), 2);
                break;
            case 283:
                int pos77 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos77, "FISHER(");
                break;
            case 284:
                int pos78 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos78, "FISHERINV(");
                break;
            case 285:
                if (functions.size() < 2) {
                    return;
                }
                int pos79 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Same shape as FREQUENCY: a direct insert at the a_2.d start, then removal of the
                // top entry.
                this.buffer.insert(pos79, "FLOOR(");
                functions.remove(functions.size() - 1);
                break;
            case 286:
                if (functions.size() < 4) {
                    return;
                }
                // Four operands read with direct list access. The starts are taken at size - 1,
                // size - 2 and size - 3 for the separators and at size - 4 for the name; for size
                // 6 that means indexes 5, 4, 3 and then 2.
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex53 = ((Integer) functions.get(functions.size() - 4)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex53, "GAMMADIST(", functions, 3), 3);
                break;
            case 287:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex55 = ((Integer) functions.get(functions.size() - 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex55, "GAMMAINV(", functions, 2), 2);
                break;
            case 288:
                if (functions.size() < 2) {
                    return;
                }
                int pos82 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Direct insert and removal of the top entry, as in FLOOR.
                this.buffer.insert(pos82, "CEILING(");
                functions.remove(functions.size() - 1);
                break;
            case 289:
                if (functions.size() < 4) {
                    return;
                }
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex57 = ((Integer) functions.get(functions.size() - 4)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex57, "HYPGEOMDIST(", functions, 3), 3);
                break;
            case 290:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex59 = ((Integer) functions.get(functions.size() - 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex59, "LOGNORMDIST(", functions, 2), 2);
                break;
            case 291:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex61 = ((Integer) functions.get(functions.size() - 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex61, "LOGINV(", functions, 2), 2);
                break;
            case 292:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex63 = ((Integer) functions.get(functions.size() - 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex63, "NEGBINOMDIST(", functions, 2), 2);
                break;
            case 293:
                if (functions.size() < 4) {
                    return;
                }
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) functions.get(functions.size() - count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex65 = ((Integer) functions.get(functions.size() - 4)).intValue();
                // Four-operand direct-access case; 3 is passed to both wrapCall and replaceArgs,
                // and no top rewrite follows.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex65, "NORMDIST(", functions, 3), 3);
                break;
            case 294:
                int pos88 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos88, "NORMSDIST(");
                break;
            case 295:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex67 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                // Three operands with 2 passed to wrapCall, then the top entry is moved to the
                // call's start.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex67, "NORMINV(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex67));
                }
                break;
            case 296:
                int pos90 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos90, "NORMSINV(");
                break;
            case 297:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex69 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex69, "STANDARDIZE(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex69));
                }
                break;
            case 298:
                int pos92 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos92, "ODD(");
                break;
            case 299:
                if (functions.size() < 2) {
                    return;
                }
                int pos93 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos93, "PERMUT(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos93));
                }
                break;
            case 300:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex71 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex71, "POISSON(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex71));
                }
                break;
            case 301:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex73 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex73, "TDIST(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex73));
                }
                break;
            case 302:
                if (functions.size() < 4) {
                    return;
                }
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex75 = ((Integer) RecordUtil.fromEnd(functions, 4)).intValue();
                // Four-operand fromEnd scheme as in BINOMDIST, closing a WEIBULL( call.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex75, "WEIBULL(", functions, 3), 3);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex75));
                }
                break;
            case 303:
                if (functions.size() < 2) {
                    return;
                }
                int pos97 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos97, "SUMXMY2(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos97));
                }
                break;
            case 304:
                if (functions.size() < 2) {
                    return;
                }
                int pos98 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos98, "SUMX2MY2(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos98));
                }
                break;
            case 305:
                if (functions.size() < 2) {
                    return;
                }
                int pos99 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos99, "SUMX2PY2(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos99));
                }
                break;
            case 306:
                if (functions.size() < 2) {
                    return;
                }
                int pos100 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos100, "CHITEST(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos100));
                }
                break;
            case 307:
                if (functions.size() < 2) {
                    return;
                }
                int pos101 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos101, "CORREL(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos101));
                }
                break;
            case 308:
                if (functions.size() < 2) {
                    return;
                }
                int pos102 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos102, "COVAR(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos102));
                }
                break;
            case 309:
                if (functions.size() < 3) {
                    return;
                }
                for (int count = 1; count < 3; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex77 = ((Integer) RecordUtil.fromEnd(functions, 3)).intValue();
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex77, "FORECAST(", functions, 2), 2);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex77));
                }
                break;
            case 310:
                if (functions.size() < 2) {
                    return;
                }
                int pos104 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Direct insert at the a_2.d start followed by removal of the top entry, as in
                // FREQUENCY.
                this.buffer.insert(pos104, "FTEST(");
                functions.remove(functions.size() - 1);
                break;
            case 311:
                if (functions.size() < 2) {
                    return;
                }
                int pos105 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                this.buffer.insert(pos105, "INTERCEPT(");
                functions.remove(functions.size() - 1);
                break;
            case 312:
                if (functions.size() < 2) {
                    return;
                }
                int pos106 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos106, "PEARSON(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos106));
                }
                break;
            case 313:
                if (functions.size() < 2) {
                    return;
                }
                int pos107 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos107, "RSQ(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos107));
                }
                break;
            case 314:
                if (functions.size() < 2) {
                    return;
                }
                int pos108 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos108, "STEYX(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos108));
                }
                break;
            case 315:
                if (functions.size() < 2) {
                    return;
                }
                int pos109 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos109, "SLOPE(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos109));
                }
                break;
            case 316:
                if (functions.size() < 4) {
                    return;
                }
                for (int count = 1; count < 4; count++) {
                    int insertIndex = ((Integer) RecordUtil.fromEnd(functions, count)).intValue();
                    this.buffer.insert(insertIndex, ';');
                }
                int insertIndex79 = ((Integer) RecordUtil.fromEnd(functions, 4)).intValue();
                // Four-operand scheme as in WEIBULL.
                ListUtil.replaceArgs(functions, AngleRounding.wrapCall(this.buffer, insertIndex79, "TTEST(", functions, 3), 3);
                if (functions.size() > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(insertIndex79));
                }
                break;
            case 325:
                if (functions.size() < 2) {
                    return;
                }
                int pos111 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Direct insert and removal of the top entry, as in FTEST.
                this.buffer.insert(pos111, "LARGE(");
                functions.remove(functions.size() - 1);
                break;
            case 326:
                if (functions.size() < 2) {
                    return;
                }
                int pos112 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos112, "SMALL(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos112));
                }
                break;
            case 327:
                if (functions.size() < 2) {
                    return;
                }
                int pos113 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos113, "QUARTILE(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos113));
                }
                break;
            case 328:
                if (functions.size() < 2) {
                    return;
                }
                int pos114 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos114, "PERCENTILE(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos114));
                }
                break;
            case 331:
                if (functions.size() < 2) {
                    return;
                }
                int pos115 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos115, "TRIMMEAN(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos115));
                }
                break;
            case 332:
                if (functions.size() < 2) {
                    return;
                }
                int pos116 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                if (AnimUtil.wrapFunction(this.buffer, pos116, "TINV(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos116));
                }
                break;
            case 337:
                if (functions.size() < 2) {
                    return;
                }
                int pos117 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Direct insert and removal of the top entry, as in LARGE.
                this.buffer.insert(pos117, "POWER(");
                functions.remove(functions.size() - 1);
                break;
            case 342:
                int pos118 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos118, "RADIANS(");
                break;
            case 343:
                int pos119 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                this.buffer.insert(pos119, "DEGREES(");
                break;
            case 346:
                if (functions.size() < 2) {
                    return;
                }
                int pos120 = ((Integer) androidx.appcompat.widget.a_2.d(this.buffer, ((Integer) RecordUtil.fromEnd(functions, 1)).intValue(), ';', functions, 2)).intValue();
                // Two-operand wrapFunction pattern as in ROUND.
                if (AnimUtil.wrapFunction(this.buffer, pos120, "COUNTIF(", functions, 1) > 0) {
                    functions.set(functions.size() - 1, Integer.valueOf(pos120));
                }
                break;
            case 347:
                int pos121 = ((Integer) RecordUtil.fromEnd(functions, 1)).intValue();
                // One-operand pattern; the name goes at the operand's start.
                this.buffer.insert(pos121, "COUNTBLANK(");
                break;
            default:
                // Codes without their own case are looked up in FunctionId after being masked to
                // 16 bits. An unknown code returns before anything is written.
                FunctionId fn2 = FunctionId.of(65535 & funcCode);
                if (fn2 == null) {
                    return;
                }
                // argCount masked with 0xff is the operand count n, from 0 to 255. If the list
                // holds fewer starts than n, the method also returns with the buffer unchanged.
                if (functions.size() < (fn2.argCount & 0xff)) {
                    return;
                }
                // Separators go before operands 2 to n, starting with the last operand's start.
                // Each insert therefore lands at or after the positions still to be used, as long
                // as the starts rise along the list. For n = 1 no separator is written.
                for (int i = 1; i < (fn2.argCount & 0xff); i++) {
                    int insertIndex3 = ((Integer) RecordUtil.fromEnd(functions, i)).intValue();
                    this.buffer.insert(insertIndex3, ';');
                }
                // The first operand's start is read at size - n; with size 5 and n 3 that is index
                // 2.
                int fnStartIndex = ((Integer) functions.get(functions.size() - (fn2.argCount & 0xff))).intValue();
                // fn2.name followed by "(" is inserted there, so the name ends up in front of the
                // first operand.
                this.buffer.insert(fnStartIndex, fn2.name + "(");
                if ((fn2.argCount & 0xff) > 1) {
                    // With more than one operand, replaceArgs is given the index of the second
                    // operand's entry (size - n + 1) and n - 1. For size 5 and n 3 these are index
                    // 3 and count 2.
                    ListUtil.replaceArgs(functions, functions.size() - (fn2.argCount & 0xff) + 1, (fn2.argCount & 0xff) - 1);
                }
                if (functions.size() > 0) {
                    // If entries remain, the top one is set to the call's start so that the
                    // finished call counts as one operand for an enclosing function.
                    functions.set(functions.size() - 1, Integer.valueOf(fnStartIndex));
                }
                break;
        }
        // Closes the call for every case that reaches the end of the switch. Each early return
        // above happens before any text is written, so a skipped function leaves the buffer
        // unchanged.
        this.buffer.append(")");
    }

    // Each array cell is a type byte followed by eight bytes of data, except strings which carry their own length.
    public final void readArrayConstant(byte[] accum, ArrayList functions) {
        // As for the operand-less functions, AnimUtil.openFunction receives the buffer and the
        // list before the brace is appended at the end of the buffer.
        AnimUtil.openFunction(this.buffer, functions);
        this.buffer.append('{');
        // One byte gives the cells per row minus one, so 0 means one cell. Masking with 0xff keeps
        // values above 127 positive; for example, 0xFF gives 256 cells.
        int cellCount = (accum[this.offset] & 0xff) + 1;
        this.offset++;
        // The next two bytes give the row count minus one. For example, a cell byte of 1 and a row
        // value of 1 describe a 2 by 2 array.
        int rowCount = (DocUtils.readUnsignedShort(this.offset, accum) & 65535) + 1;
        this.offset += 2;
        // The outer loop walks rows and the inner loop walks the cells of one row, so cells are
        // read in row order.
        for (int c = 0; c < rowCount; c++) {
            for (int i = 0; i < cellCount; i++) {
                // The type byte at the cursor selects the branch, and each handled branch moves
                // the cursor past its own cell.
                byte type = accum[this.offset];
                if (type != 0) {
                    if (type != 1) {
                        if (type != 2) {
                            if (type != 4) {
                                if (type == 16) {
                                    // Error cell: the byte after the type is turned into display
                                    // text by ErrorValue.toDisplayText. The cell still takes the
                                    // type byte plus eight data bytes.
                                    this.buffer.append(ErrorValue.toDisplayText(accum[this.offset + 1]));
                                    if (i != cellCount - 1) {
                                        this.buffer.append(',');
                                    }
                                    this.offset += 9;
                                }
                            } else {
                                // Boolean cell: only a data byte equal to 1 gives TRUE, and any
                                // other value gives FALSE. Nine bytes are consumed, as for the
                                // other fixed-size cells.
                                this.buffer.append(accum[this.offset + 1] == 1 ? "TRUE" : "FALSE");
                                if (i != cellCount - 1) {
                                    this.buffer.append(',');
                                }
                                this.offset += 9;
                            }
                        } else {
                            // String cell: this skips the type byte. The two bytes now at the
                            // cursor hold the character count, and the byte after them is the
                            // encoding flag.
                            this.offset++;
                            int strLength = DocUtils.readUnsignedShort(this.offset, accum) & 65535;
                            this.buffer.append("\"");
                            if (strLength != 0) {
                                CharsetCodec cs;
                                int strOffset;
                                // A flag of 0 means one byte per character, decoded as Latin-1.
                                // Any other flag means two bytes per character, so the byte count
                                // is doubled; for example, count 3 with flag 1 reads 6 bytes.
                                if (accum[this.offset + 2] == 0) {
                                    cs = CharsetCodec.latin1();
                                    strOffset = this.offset + 3;
                                } else {
                                    cs = CharsetCodec.unicode();
                                    strOffset = this.offset + 3;
                                    strLength *= 2;
                                }
                                String str = cs.decode(strOffset, strLength, accum);
                                // The cursor moves past the two count bytes, the flag byte and the
                                // text bytes. With count 3 and flag 1 that is 3 + 6 = 9 bytes.
                                this.offset = this.offset + 3 + strLength;
                                // Strings that StringUtil.isSafe rejects get each double quote
                                // doubled, so that a"b is written as a""b inside the surrounding
                                // quotes.
                                if (!StringUtil.isSafe(str)) {
                                    str = StringUtil.replace(str, "\"", "\"\"");
                                }
                                this.buffer.append(str);
                            } else {
                                // An empty string still skips its two count bytes and its flag
                                // byte, and it is written as a pair of quotes.
                                this.offset += 3;
                            }
                            this.buffer.append("\"");
                            // Within a row, cells are separated by commas; no comma follows the
                            // last cell.
                            if (i != cellCount - 1) {
                                this.buffer.append(',');
                            }
                        }
                    } else {
                        StringBuilder stringBuilder3 = this.buffer;
                        // The cursor first moves past the type byte, so the eight bytes after it
                        // are read as a double.
                        int i4 = this.offset + 1;
                        this.offset = i4;
                        // StringBuilder.append(double) writes Java's Double.toString form, so the
                        // number one appears as 1.0.
                        stringBuilder3.append(DocUtils.readDouble(i4, accum));
                        // Together with the type byte, a number cell consumes nine bytes.
                        this.offset += 8;
                        if (i != cellCount - 1) {
                            this.buffer.append(',');
                        }
                    }
                } else {
                    // Type 0 writes no text but still consumes nine bytes, which leaves an empty
                    // slot between commas, as in {1.0,,3.0}.
                    this.offset += 9;
                    if (i != cellCount - 1) {
                        this.buffer.append(',');
                    }
                }
            }
            // Rows are separated by ';'. A 2 by 2 array holding 1, 2, 3 and 4 is therefore written
            // as {1.0,2.0;3.0,4.0}.
            if (c != rowCount - 1) {
                this.buffer.append(';');
            }
        }
        this.buffer.append('}');
    }

    /**
     * Writes one or two letters for a column index from 0 to 255 held in a byte. The byte is
     * masked so that indexes above 127 stay positive.
     */
    public static void appendColumnLetter(byte column, StringBuilder buffer) {
        // The quotient picks the optional first letter and the remainder the last one. Since 255 /
        // 26 is 9, at most two letters are ever written.
        byte first = (byte) ((column & 0xff) / 26);
        byte second = (byte) ((column & 0xff) % 26);
        if ((first & 0xff) > 0) {
            // A quotient of 1 gives 'A' (64 + 1). The letter is only written when the quotient is
            // non-zero, so columns 0 to 25 get a single letter.
            buffer.append((char) ((first & 0xff) + 64));
        }
        // Examples: 0 gives "A", 25 gives "Z", 26 gives "AA" and 255 gives "IV" (quotient 9,
        // remainder 21).
        buffer.append((char) ((second & 0xff) + 65));
    }

    public final String readSheetName(byte[] formulaData, int offset, boolean[] lookupFailed) {
        // lookupFailed is an out parameter of at least one element. It is cleared first so that a
        // caller reusing the array does not see an earlier true.
        lookupFailed[0] = false;
        // The two bytes at offset give an index into the workbook's reference table. That entry's
        // firstSheet must be a valid sheet index for a name to be produced.
        int varRef = DocUtils.readUnsignedShort(offset, formulaData) & 65535;
        int sheetRef = this.workbook.refTable.get(varRef).firstSheet;
        // Only indexes from 0 up to one below the sheet count pass; for example, with 3 sheets
        // only 0, 1 and 2 pass. A negative index fails as well.
        if (sheetRef >= 0 && sheetRef < this.workbook.size()) {
            // The text is then built by ReferenceParser.formatRef from the reference index and the
            // workbook, with 0 and null.
            return ReferenceParser.formatRef(varRef, this.workbook, 0, null);
        }
        // If the check fails, the flag reports it to the caller, and the error text is returned in
        // place of a sheet name.
        lookupFailed[0] = true;
        return "#REF!";
    }

    public static String formatRef3d(int offset, int fcol, int lcol, byte[] formulaData) {
        // The layout at offset is a two-byte row, a one-byte column and a flag byte. fcol is added
        // to the row and lcol to the column, but only relative parts are printed with those
        // additions.
        int firRow = DocUtils.readUnsignedShort(offset, formulaData);
        byte firCol = formulaData[offset + 2];
        int firRow2 = firRow & 65535;
        // The row sum wraps past 65535: for example, row 65530 plus 10 is 65540, which becomes
        // 65540 - 65535 - 1 = 4.
        int firRow3 = firRow2 + fcol;
        if (firRow3 > 65535) {
            firRow3 = (firRow3 - 65535) - 1;
        }
        int firCol2 = firCol & 255;
        // The column wraps past 255 the same way: 250 plus 10 is 260, which becomes 4.
        int firCol3 = firCol2 + lcol;
        if (firCol3 > 255) {
            firCol3 = (firCol3 - 255) - 1;
        }
        StringBuilder cellStr = new StringBuilder();
        int relMaskCol = formulaData[offset + 3] & 255;
        // Bit 64 marks a relative column, which is printed shifted and without '$'. When the bit
        // is clear, '$' is followed by the stored, unshifted column.
        if ((relMaskCol & 64) != 0) {
            CellNames.appendColumnName(firCol3, cellStr);
        } else {
            cellStr.append('$');
            CellNames.appendColumnName(firCol2, cellStr);
        }
        int relMaskRow = formulaData[offset + 3] & 255;
        // Bit 128 marks a relative row, which is printed shifted. Rows are printed 1-based, so
        // stored row 4 with no shift becomes 5; an absolute row gets '$' and the stored value plus
        // one.
        if ((relMaskRow & 128) != 0) {
            cellStr.append((firRow3 + 1) + "");
        } else {
            cellStr.append('$');
            cellStr.append((firRow2 + 1) + "");
        }
        return TextUtil.toText(cellStr);
    }

    public static String formatAreaRef(int mode, int fcol, int lcol, boolean isSum, byte[] formulaData) {
        // mode is the byte offset of an eight-byte area. It holds the first row, the last row, the
        // first column, the first corner's flag byte, the last column and the last corner's flag
        // byte, in that order.
        int firRow = DocUtils.readUnsignedShort(mode, formulaData);
        byte firCol = formulaData[mode + 4];
        // The row and column are shifted by fcol and lcol and wrapped as in formatRef3d. For
        // example, column 255 plus 1 becomes 0.
        int firRow3 = (firRow & 65535) + fcol;
        boolean lastColFlag = true;
        if (firRow3 > 65535) {
            firRow3 = (firRow3 - 65535) - 1;
        }
        int firCol3 = (firCol & 255) + lcol;
        if (firCol3 > 255) {
            firCol3 = (firCol3 - 255) - 1;
        }
        StringBuilder areaStr = new StringBuilder();
        int relMaskRow = formulaData[mode + 5] & 255;
        boolean firRowFlag;
        // Bit 128 of the first corner's flags marks its row relative. The shifted row replaces the
        // stored one only when isSum is set; otherwise the stored row is printed, just without
        // '$'.
        if ((relMaskRow & 128) != 0) {
            if (isSum) {
                firRow = firRow3;
            }
            firRowFlag = false;
        } else {
            firRowFlag = true;
        }
        boolean firColFlag;
        // Bit 64 marks the first column relative and is handled the same way. A shifted column is
        // cast back to a byte (for example, 200 is held as a negative byte) and masked to 200
        // again when printed.
        if ((relMaskRow & 64) != 0) {
            if (isSum) {
                firCol = (byte) firCol3;
            }
            firColFlag = false;
        } else {
            firColFlag = true;
        }
        int firRow2 = firRow & 65535;
        // An area running from row 0 to row 65535 is printed as a column range. The first row
        // tested is the one after any isSum shift, while the last row tested is the stored one.
        if (firRow2 == 0 && (DocUtils.readUnsignedShort(mode + 2, formulaData) & 65535) == 65535) {
            // whole columns
            if (firColFlag) {
                areaStr.append("$");
            }
            // Only the letters are written. For example, first column 0 and last column 2, both
            // absolute, give "$A:.$C".
            appendColumnLetter(firCol, areaStr);
            areaStr.append(':');
            areaStr.append('.');
            // Bit 64 of the last corner's flags decides the '$' before the last column's letters.
            if ((formulaData[mode + 7] & 255 & 64) == 0) {
                areaStr.append("$");
            }
            appendColumnLetter(formulaData[mode + 6], areaStr);
        } else if (firCol == 0 && (formulaData[mode + 6] & 255) == 255) {
            // whole rows
            if (firRowFlag) {
                // This branch is reached when the first column is 0 and the last column is 255 and
                // the area is not a column range. It prints rows 1-based; for example, stored rows
                // 0 and 9, both absolute, give "$1:.$10".
                areaStr.append("$");
            }
            areaStr.append(firRow2 + 1);
            areaStr.append(':');
            areaStr.append('.');
            // Bit 128 of the last corner's flags decides the '$' before the last row.
            if ((formulaData[mode + 7] & 255 & 128) == 0) {
                areaStr.append("$");
            }
            areaStr.append((DocUtils.readUnsignedShort(mode + 2, formulaData) & 65535) + 1);
        } else {
            // Any other area prints both corners through CellNames.toCellName with their
            // row-absolute and column-absolute flags, joined by ':' and '.'.
            areaStr.append(CellNames.toCellName(firRow2, firCol & 255, firRowFlag, firColFlag));
            areaStr.append(':');
            areaStr.append('.');
            int lastRow = DocUtils.readUnsignedShort(mode + 2, formulaData);
            byte lastCol = formulaData[mode + 6];
            // The last corner is shifted by the same fcol and lcol amounts and wrapped the same
            // way as the first corner.
            int lastRow3 = (lastRow & 65535) + fcol;
            if (lastRow3 > 65535) {
                lastRow3 = (lastRow3 - 65535) - 1;
            }
            int lastCol3 = (lastCol & 255) + lcol;
            if (lastCol3 > 255) {
                lastCol3 = (lastCol3 - 255) - 1;
            }
            int relMaskCol = formulaData[mode + 7] & 255;
            boolean lastRowFlag;
            // As with the first corner, the shifted last row is used only with isSum, and a
            // relative row is printed without '$'.
            if ((relMaskCol & 128) != 0) {
                if (isSum) {
                    lastRow = lastRow3;
                }
                lastRowFlag = false;
            } else {
                lastRowFlag = true;
            }
            // lastColFlag starts true and is cleared only here, so the last column is treated as
            // absolute unless bit 64 is set.
            if ((relMaskCol & 64) != 0) {
                if (isSum) {
                    lastCol = (byte) lastCol3;
                }
                lastColFlag = false;
            }
            // The last row and column are masked because they may hold shifted values cast into an
            // int and a byte.
            areaStr.append(CellNames.toCellName(lastRow & 65535, lastCol & 255, lastRowFlag, lastColFlag));
        }
        return TextUtil.toText(areaStr);
    }

    public static String formatCellRef(int mode, byte[] formulaData) {
        // Same four-byte layout as in formatRef3d, but nothing is shifted: the stored row and
        // column are printed as they are.
        int firRow = DocUtils.readUnsignedShort(mode, formulaData);
        byte firCol = formulaData[mode + 2];
        int firRow2 = firRow & 65535;
        int firCol2 = firCol & 255;
        int relMaskRow = formulaData[mode + 3] & 255;
        // Despite its name, lastRow is the row-absolute flag: it is true when bit 128 is clear.
        boolean lastRow = (relMaskRow & 128) == 0;
        int relMaskCol = formulaData[mode + 3] & 255;
        // The column is absolute when bit 64 is clear; both flags go to CellNames.toCellName
        // together with the 0-based row and column.
        return CellNames.toCellName(firRow2, firCol2, lastRow, (relMaskCol & 64) == 0);
    }

    /**
     * A relative (shared formula) cell reference: the layout of formatCellRef, with the relative
     * row and column placed against baseRow and baseColumn and wrapped as in formatAreaRef.
     */
    public static String formatRelativeCellRef(int mode, int baseRow, int baseColumn, byte[] formulaData) {
        // Row, column and flags are masked to their unsigned values: rows 0 to 65535 and columns 0
        // to 255.
        int row = DocUtils.readUnsignedShort(mode, formulaData) & 65535;
        int column = formulaData[mode + 2] & 255;
        int flags = formulaData[mode + 3] & 255;
        // Only a relative row receives baseRow. For example, row 65535 with base 1 gives 65536,
        // which wraps to 0.
        if ((flags & 128) != 0) {
            row += baseRow;
            if (row > 65535) {
                row = row - 65535 - 1;
            }
        }
        // Only a relative column receives baseColumn. For example, column 255 with base 1 wraps to
        // 0.
        if ((flags & 64) != 0) {
            column += baseColumn;
            if (column > 255) {
                column = column - 255 - 1;
            }
        }
        // The absolute flags are the inverse of the relative bits, as in formatCellRef.
        return CellNames.toCellName(row, column, (flags & 128) == 0, (flags & 64) == 0);
    }

    /*
     * The Open XML writer's use (ShapeXmlWriter's sparkline formulas): the sheet the formulas
     * belong to, the token kind they are rendered for (4: a sparkline, FormulaToken2.assign's kind
     * of a CellRangeResolver) and the sparkline itself.
     */
    public app.core.Disposable sheet;
    /**
     * Passed along with source to FormulaTextBuilder.assign only when a source is set.
     */
    public int mode;
    public CellRangeResolver source;

    /** Starts a new formula: the buffer, the read cursor and the first-operand flag are cleared. */
    public final void reset() {
        // setLength(0) empties the text while keeping the StringBuilder's capacity for the next
        // formula.
        this.buffer.setLength(0);
        this.offset = 0;
        this.first = true;
    }

    /**
     * Appends '=' and the text of the formula tokens data[start..end) (end -1: to the end), read
     * for the sheet and the kind and source set on this renderer.
     */
    public final void appendFormula(byte[] data, int start, int end, StringBuilder builder) {
        // A Worksheet2 sheet builds the text builder from that sheet. Any other value, including
        // null, falls back to the workbook's book with 0.
        FormulaTextBuilder text = this.sheet instanceof Worksheet2 ? new FormulaTextBuilder((Worksheet2) this.sheet)
                : new FormulaTextBuilder(0, this.workbook.book);
        // Without a source, the kind in mode is not passed on either.
        if (this.source != null) {
            text.assign(this.mode, this.source);
        }
        // The text goes into the caller's builder, not this renderer's buffer, and it starts with
        // '='.
        builder.append('=');
        // The token range and the end value of -1 are passed through to appendTokens unchanged.
        text.appendTokens(data, start, end, builder);
    }
}
