/*
 * Turns a length-prefixed, byte-coded formula token stream into formula text, and also serves as a
 * callback for a failed engine load and for writing a parcel. The three untyped fields change
 * roles with the constructor: a Workbook3 build gives decodeFormula its workbook, renderer and
 * text renderer, while the engine build serves onLoadFailed. decodeFormula either hands the bytes
 * to the text renderer or walks the tokens itself. During that walk it writes each operand into
 * the renderer's shared buffer and pushes the operand's start offset onto `positions`, so later
 * operator and function tokens can insert text in front of operands already written. An unknown
 * token, or an incomplete external name table, makes the whole decode return null.
 */
package app.shape;

import android.os.Parcel;

import app.chart3.ChartDataAware;
import app.chart3.EngineHolder2;
import app.chart3.EngineState;
import app.chart3.JsEngine;
import app.chart3.Notifier;
import app.chart3.ParcelCallback;
import app.chart3.ParcelHeader;
import app.chart3.ParcelPayload;
import app.chart3.ParcelRecycler;
import app.chart3.ParcelSource;
import app.chart3.ParcelWriter;
import app.chart3.ParcelWriterImpl;
import app.chart3.Settings;
import app.util.ListUtil;
import app.export2.DoubleFormatter;
import support.AdsLogger;
import app.math.AngleRounding;
import app.pdf.DrawingUtils;
import app.text.OperandUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import java.util.ArrayList;

/**
 * Every member casts the untyped fields to the types its own role expects. Calling a method on an
 * instance built for the other role fails with a ClassCastException.
 */
public final class FormulaDecompiler implements ChartDataAware, ParcelCallback {
    /**
     * Holds the EngineState in the engine role, a FormulaTextRenderer in the workbook role, and
     * the first String that accept writes. Unlike owner it is not final.
     */
    public Object helper;
    /**
     * Holds the EngineHolder2 whose lock guards onLoadFailed, the Workbook3 in the workbook role,
     * or the second String that accept writes.
     */
    public final Object owner;
    /**
     * Holds the JsEngine to destroy, the FormulaRenderer whose buffer and offset decodeFormula
     * reuses on every call, or the ParcelSource for accept.
     */
    public Object state;

    /**
     * Builds the engine-role instance, so that onLoadFailed can later reach the holder's lock, the
     * engine and its state.
     */
    public FormulaDecompiler(EngineHolder2 engineHolder2, JsEngine jsEngine, EngineState engineState) {
        this.owner = engineHolder2;
        this.state = jsEngine;
        this.helper = engineState;
    }

    /**
     * Runs the whole failure path while holding the holder's lock, so the status change, the
     * engine teardown and any notification happen as one step for other users of that lock. Status
     * is set before the engine is destroyed. The ready flag is cleared and the value published
     * only when Settings.enabled is on and a notifier exists; otherwise only the status and the
     * engine change.
     */
    @Override // app.chart3.ChartDataAware
    public final void onLoadFailed() {
        synchronized (((EngineHolder2) this.owner).lock) {
            ((EngineHolder2) this.owner).status = 1;
            AdsLogger.warn("Failed loading new engine. Marking new engine destroyable.");
            ((JsEngine) this.state).destroy();
            // Unboxing the setting throws a NullPointerException if the setting's value is null.
            if (((Boolean) Settings.enabled.get()).booleanValue()) {
                Notifier notifier = ((EngineHolder2) this.owner).notifier;
                if (notifier != null) {
                    EngineState engineState = (EngineState) this.helper;
                    // The ready flag is cleared before getValue is read, so the published value
                    // reflects the not-ready state.
                    engineState.setReady(false);
                    notifier.publish(engineState.getValue());
                }
            }
        }
    }

    /**
     * Builds the parcel in a fixed order: the payload made from the header's two fields, then
     * helper's string, then owner's string, then finish with 2. Any reader must consume the parcel
     * in this same order. The method expects state to be both a ParcelSource and a ParcelHeader,
     * and obj to be a ParcelWriterImpl.
     */
    @Override // app.chart3.ParcelCallback
    public final void accept(Object obj) {
        ParcelSource parcelSource = (ParcelSource) this.state;
        String firstValue = (String) this.helper;
        String secondValue = (String) this.owner;
        ParcelWriter parcelWriter = (ParcelWriterImpl) obj;
        ParcelHeader parcelHeader = (ParcelHeader) parcelSource;
        ParcelPayload parcelPayload = new ParcelPayload(parcelHeader.first, parcelHeader.second);
        Parcel createParcel = parcelWriter.createParcel();
        ParcelRecycler.write(createParcel, parcelPayload);
        createParcel.writeString(firstValue);
        createParcel.writeString(secondValue);
        parcelWriter.finish(createParcel, 2);
    }

    /**
     * Returns "=" followed by the rebuilt formula, or null on any token code not handled here.
     * relative and the base row and column feed the reference formatters. The area handlers for
     * codes 37 and 59 pass the caller's relative flag, while code 45 always passes true. Because
     * the renderer's buffer is cleared and reused, the same renderer must not be decoding two
     * formulas at once.
     */
    public final String decodeFormula(boolean relative, int baseRow, int baseColumn, byte[] data) {
        // In text mode the byte walk below is skipped entirely and the renderer's buffer is left
        // untouched.
        if (((Workbook3) this.owner).book.isFormulaTextMode()) {
            return ((FormulaTextRenderer) this.helper).decode(baseRow, baseColumn, data);
        }
        FormulaRenderer formulaRenderer = (FormulaRenderer) this.state;
        // The first two bytes hold the token area's length, so tokens run from index 2 to end - 1.
        // For example, a prefix of 5 gives end 7, so tokens occupy bytes 2 through 6; any bytes
        // after that are not read as tokens. Masking keeps end between 2 and 65537.
        int end = (DocUtils.readUnsignedShort(0, data) & 65535) + 2;
        // The renderer's offset doubles as the loop's stop switch. While it is nonzero the walk
        // stops at end, and the array-constant tokens only set it when it is zero.
        formulaRenderer.offset = end;
        StringBuilder buffer = formulaRenderer.buffer;
        // Clears any text left over from a previous call on the same renderer.
        buffer.delete(0, buffer.length() + 0);
        // A stack of buffer offsets, one for each operand written and not yet combined. An
        // operator or function inserts its text at a recorded offset and then drops the entries it
        // has consumed, so what remains marks the start of the combined expression.
        ArrayList positions = new ArrayList();
        // Carried across tokens and handed to readSheetName through a one-element array, so every
        // 3D-reference token starts from the flag the previous one left.
        boolean refError = false;
        int index = 2;
        // The walk is also bounded by the array length, so a length prefix larger than the data
        // cannot read past the end here.
        while (index < data.length) {
            int offset = formulaRenderer.offset;
            if (offset != 0 && index >= end) {
                break;
            }
            byte token = data[index];
            switch (token) {
                // Codes 3 through 17 are binary operators. Each one inserts its symbol at the
                // stack entry peeked at depth 1 and pops one entry. The entry left below then
                // marks the start of the combined left-operator-right text. Inserting shifts only
                // characters at or after the insertion point, so the lower entries that remain
                // still hold correct offsets.
                case 3: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '+');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 4: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '-');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 5: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '*');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 6: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '/');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 7: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '^');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 8: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '&');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 9: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '<');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 10: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, "<=");
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 11: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '=');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 12: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, ">=");
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 13: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, '>');
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 14: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, "<>");
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 15: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, " ");
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 16: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, "~");
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                case 17: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, ":");
                    DrawingUtils.removeLast(positions, 1);
                    index++;
                    break;
                }
                // Codes 18 and 19 insert a sign in front of the peeked operand without popping
                // anything, because a prefixed operand is still a single operand that starts at
                // the same offset.
                case 18: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, "+");
                    index++;
                    break;
                }
                case 19: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, "-");
                    index++;
                    break;
                }
                // Code 20 appends after the text instead of inserting, and leaves the stack as it
                // is.
                case 20:
                    formulaRenderer.buffer.append("%");
                    index++;
                    break;
                // Code 21 wraps the peeked operand in parentheses. The "(" goes at the operand's
                // recorded start and ")" goes at the end of the buffer, and the stack entry stays
                // in place because the wrapped text still begins at that offset.
                case 21: {
                    int insertAt = (Integer) RecordUtil.fromEnd(positions, 1);
                    formulaRenderer.buffer.insert(insertAt, "(");
                    formulaRenderer.buffer.append(")");
                    index++;
                    break;
                }
                // Code 22 consumes one byte and only calls OperandUtil.prepare on the buffer and
                // the stack.
                case 22:
                    OperandUtil.prepare(formulaRenderer.buffer, positions);
                    index++;
                    break;
                // Code 23 is a string literal: a character-count byte, a flag byte, then the
                // characters. Any exception while reading or decoding, including an index past the
                // end of the data, is reported as SheetStateException(5, "Invalid formula").
                case 23:
                    index++;
                    try {
                        byte length = data[index];
                        int consumed;
                        String text;
                        // A zero flag byte means one byte per character.
                        if (data[index + 1] == 0) {
                            // Compressed string: widen each byte to a two-byte character
                            consumed = length & 255;
                            // For example, a count of 3 gives consumed 3 and size 6. The
                            // characters data[index+2..index+4] land at wide[0], wide[2] and
                            // wide[4], and the odd slots stay zero from array initialisation.
                            int size = consumed * 2;
                            byte[] wide = new byte[size];
                            for (int k = 0; k < size; k++) {
                                if (k % 2 == 0) {
                                    byte value = data[k / 2 + index + 2];
                                    if (value != 0) {
                                        wide[k] = value;
                                    } else {
                                        // A zero source byte is written as 44 rather than left as
                                        // zero.
                                        wide[k] = 44;
                                    }
                                }
                            }
                            text = CharsetCodec.unicode().decode(0, size, wide);
                        } else {
                            CharsetCodec codec = CharsetCodec.unicode();
                            // With a nonzero flag the characters are already two bytes each and
                            // are decoded straight from data, so a count of 3 consumes 6 bytes.
                            consumed = (length & 255) * 2;
                            text = codec.decode(index + 2, consumed, data);
                        }
                        // Skips the count byte, the flag byte and the character bytes. For
                        // example, a narrow string of 3 characters moves index forward by 5 from
                        // the count byte.
                        index = consumed + 2 + index;
                        // The literal's opening quote marks where this operand begins, which is
                        // why the offset is pushed before anything is appended.
                        ListUtil.push(formulaRenderer.buffer.length(), positions);
                        formulaRenderer.buffer.append("\"");
                        if (!StringUtil.isNullOrEmpty(text)) {
                            // Doubles any embedded quote so it stays inside the literal; an empty
                            // or null decode yields just "".
                            formulaRenderer.buffer.append(StringUtil.replace(text, "\"", "\"\""));
                        }
                        formulaRenderer.buffer.append("\"");
                        continue;
                    } catch (Exception e) {
                        throw new SheetStateException(5, "Invalid formula");
                    }
                // Code 25 is an attribute token. The byte after it chooses how many bytes to skip,
                // and in one case it adds a SUM wrapper. next is a one-element array written in
                // place; index is set from it after the switch.
                case 25: {
                    int attrIndex = index + 1;
                    int[] next = {attrIndex};
                    switch (data[attrIndex]) {
                        // Attribute 4 skips three bytes and then, as well, the number of bytes
                        // given by the unsigned short found there. For example, with the attribute
                        // byte at i+1, a short of 10 at i+4 moves index to i+14.
                        case 4:
                            next[0] = next[0] + 3;
                            next[0] = next[0] + (DocUtils.readUnsignedShort(next[0], data) & 65535);
                            break;
                        // Attribute 16 wraps the operand at the stack entry chosen by the -1 call
                        // in SUM( ... ) and moves three bytes past the attribute byte without
                        // popping the stack.
                        case 16:
                            int insertAt = (Integer) androidx.activity.l_2.fromEnd(positions, -1);
                            formulaRenderer.buffer.insert(insertAt, "SUM(");
                            formulaRenderer.buffer.append(")");
                            next[0] = next[0] + 3;
                            break;
                        // Any other attribute only moves three bytes past the attribute byte.
                        default:
                            next[0] = next[0] + 3;
                            break;
                    }
                    index = next[0];
                    continue;
                }
                // Code 28 writes an error value. appendRefUnary receives the buffer and stack and
                // returns the index of the payload byte, which ErrorValue.toDisplayText turns into
                // text.
                case 28: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    formulaRenderer.buffer.append(ErrorValue.toDisplayText(data[next]));
                    index = next + 1;
                    continue;
                }
                // Code 29 is a boolean literal taking one payload byte: zero gives FALSE and
                // anything else gives TRUE. Two bytes are consumed in all.
                case 29:
                    index++;
                    OperandUtil.prepare(formulaRenderer.buffer, positions);
                    if (data[index] == 0) {
                        formulaRenderer.buffer.append("FALSE");
                    } else {
                        formulaRenderer.buffer.append("TRUE");
                    }
                    index++;
                    continue;
                // Code 30 is a 16-bit integer literal written as unsigned decimal, so the token
                // plus two payload bytes are consumed.
                case 30: {
                    int value = DocUtils.readUnsignedShort(index + 1, data);
                    OperandUtil.prepare(formulaRenderer.buffer, positions);
                    formulaRenderer.buffer.append(Integer.toString(value & 65535));
                    index += 3;
                    continue;
                }
                // Code 31 is an eight-byte double, so nine bytes are consumed.
                case 31: {
                    double number = DocUtils.bytesToDouble(index + 1, data);
                    OperandUtil.prepare(formulaRenderer.buffer, positions);
                    // Values whose magnitude is 1e21 or more, or at most 1e-21 (zero included),
                    // use exponent form. Everything else goes to the plain formatter.
                    if (Math.abs(number) >= 1.0E21d || Math.abs(number) <= 1.0E-21d) {
                        formulaRenderer.buffer.append(DoubleFormatter.formatExponent(number));
                    } else {
                        formulaRenderer.buffer.append(NumberFormatUtil.toPlainString(number));
                    }
                    index += 9;
                    continue;
                }
                // Codes 32, 64 and 96 share a handler; as with the groups below, the codes in a
                // group differ by 32. readArrayConstant does the reading. When the renderer's
                // offset is zero it is first pointed just past this token, which also re-arms the
                // end check at the top of the loop.
                case 32:
                case 64:
                case 96:
                    if (offset == 0) {
                        formulaRenderer.offset = index + 1;
                    }
                    formulaRenderer.readArrayConstant(data, positions);
                    index += 8;
                    continue;
                // Codes 33, 65 and 97 are calls with a two-byte function id, handled by
                // appendFunction starting at the byte after the token, so three bytes are
                // consumed.
                case 33:
                case 65:
                case 97:
                    index++;
                    formulaRenderer.appendFunction(index, positions, data);
                    index += 2;
                    continue;
                // Codes 34, 66 and 98 are calls with an argument-count byte followed by a two-byte
                // function id. Four bytes are consumed in all.
                case 34:
                case 66:
                case 98: {
                    index++;
                    int functionId = DocUtils.readUnsignedShort(index + 1, data);
                    int unsignedId = 65535 & functionId;
                    // Id 255 is handled on its own: one fewer argument is counted, and only "(" is
                    // inserted, with no function name taken from the table below.
                    if (unsignedId == 255) {
                        // With a count byte of 3, argCount is 2, so one ';' goes in at depth 1 and
                        // the opening parenthesis goes at the second stack entry from the top.
                        int argCount = (data[index] & 255) - 1;
                        for (int k = 1; k < argCount; k++) {
                            int separatorAt = (Integer) RecordUtil.fromEnd(positions, k);
                            formulaRenderer.buffer.insert(separatorAt, ';');
                        }
                        // If the stack is shorter than the argument count, start would fall below
                        // the stack's range, so the check below never reaches positions.get with a
                        // negative start. When start is not below the size, the call has no
                        // operands on the stack and opens at the current end of the buffer, whose
                        // offset is pushed to stand for it.
                        int start = positions.size() - argCount;
                        int insertAt;
                        if (start < positions.size()) {
                            insertAt = (Integer) positions.get(start);
                        } else {
                            insertAt = formulaRenderer.buffer.length();
                            ListUtil.push(insertAt, positions);
                        }
                        formulaRenderer.buffer.insert(insertAt, "(");
                        // Drops every argument entry except the lowest, which now marks the start
                        // of the whole call. For example, a count byte of 3 with a stack of 5
                        // entries removes 2 entries starting at index 3.
                        if ((data[index] & 255) - 1 > 0) {
                            int size = positions.size();
                            int count = data[index] & 255;
                            ListUtil.removeRange(positions, size - count + 1, count - 1);
                        }
                        formulaRenderer.buffer.append(")");
                        index += 3;
                        continue;
                    }
                    // For the general case, a count of n places n - 1 separators at depths 1
                    // through n - 1. The function name then goes at the n-th entry from the top,
                    // which is the first argument's start.
                    for (int k = 1; k < (data[index] & 255); k++) {
                        int separatorAt = (Integer) RecordUtil.fromEnd(positions, k);
                        formulaRenderer.buffer.insert(separatorAt, ';');
                    }
                    int start = positions.size() - (data[index] & 255);
                    int insertAt;
                    if (start < positions.size()) {
                        insertAt = (Integer) positions.get(start);
                    } else {
                        insertAt = formulaRenderer.buffer.length();
                        ListUtil.push(insertAt, positions);
                    }
                    String functionName;
                    // Matched on the id exactly as read; the default branch looks up the masked
                    // id. Ids 13 and 204 both map to DOLLAR(.
                    switch (functionId) {
                        case 0: functionName = "COUNT("; break;
                        case 1: functionName = "IF("; break;
                        case 4: functionName = "SUM("; break;
                        case 5: functionName = "AVERAGE("; break;
                        case 6: functionName = "MIN("; break;
                        case 7: functionName = "MAX("; break;
                        case 8: functionName = "ROW("; break;
                        case 9: functionName = "COLUMN("; break;
                        case 11: functionName = "NPV("; break;
                        case 12: functionName = "STDEV("; break;
                        case 13: functionName = "DOLLAR("; break;
                        case 14: functionName = "FIXED("; break;
                        case 28: functionName = "LOOKUP("; break;
                        case 29: functionName = "INDEX("; break;
                        case 36: functionName = "AND("; break;
                        case 37: functionName = "OR("; break;
                        case 46: functionName = "VAR("; break;
                        case 49: functionName = "LINEST("; break;
                        case 50: functionName = "TREND("; break;
                        case 51: functionName = "LOGEST("; break;
                        case 52: functionName = "GROWTH("; break;
                        case 56: functionName = "PV("; break;
                        case 57: functionName = "FV("; break;
                        case 59: functionName = "PMT("; break;
                        case 62: functionName = "IRR("; break;
                        case 64: functionName = "MATCH("; break;
                        case 70: functionName = "WEEKDAY("; break;
                        case 78: functionName = "OFFSET("; break;
                        case 82: functionName = "SEARCH("; break;
                        case 100: functionName = "CHOOSE("; break;
                        case 101: functionName = "HLOOKUP("; break;
                        case 102: functionName = "VLOOKUP("; break;
                        case 109: functionName = "LOG("; break;
                        case 115: functionName = "LEFT("; break;
                        case 116: functionName = "RIGHT("; break;
                        case 120: functionName = "SUBSTITUTE("; break;
                        case 124: functionName = "FIND("; break;
                        case 125: functionName = "CELL("; break;
                        case 144: functionName = "DDB("; break;
                        case 148: functionName = "INDIRECT("; break;
                        case 169: functionName = "COUNTA("; break;
                        case 183: functionName = "PRODUCT("; break;
                        case 193: functionName = "STDEVP("; break;
                        case 194: functionName = "VARP("; break;
                        case 197: functionName = "TRUNC("; break;
                        case 204: functionName = "DOLLAR("; break;
                        case 216: functionName = "RANK("; break;
                        case 219: functionName = "ADDRESS("; break;
                        case 220: functionName = "DAYS360("; break;
                        case 227: functionName = "MEDIAN("; break;
                        case 228: functionName = "SUMPRODUCT("; break;
                        case 269: functionName = "AVEDEV("; break;
                        case 270: functionName = "BETADIST("; break;
                        case 272: functionName = "BETAINV("; break;
                        case 317: functionName = "PROB("; break;
                        case 318: functionName = "DEVSQ("; break;
                        case 319: functionName = "GEOMEAN("; break;
                        case 320: functionName = "HARMEAN("; break;
                        case 321: functionName = "SUMSQ("; break;
                        case 322: functionName = "KURT("; break;
                        case 323: functionName = "SKEW("; break;
                        case 324: functionName = "ZTEST("; break;
                        case 329: functionName = "PERCENTRANK("; break;
                        case 330: functionName = "MODE("; break;
                        case 336: functionName = "CONCATENATE("; break;
                        case 344: functionName = "SUBTOTAL("; break;
                        case 345: functionName = "SUMIF("; break;
                        case 354: functionName = "ROMAN("; break;
                        case 358: functionName = "GETPIVOTDATA("; break;
                        case 359: functionName = "HYPERLINK("; break;
                        case 361: functionName = "AVERAGEA("; break;
                        case 363: functionName = "MINA("; break;
                        case 364: functionName = "STDEVPA("; break;
                        case 366: functionName = "STDEVA("; break;
                        case 367: functionName = "VARA("; break;
                        default:
                            // Ids missing from the list above are looked up in FunctionId.
                            FunctionId functionInfo = FunctionId.of(unsignedId);
                            // For an unknown id, the separators are already in the buffer and the
                            // stack keeps all argument entries; only the four call bytes are
                            // skipped.
                            if (functionInfo == null) {
                                // Unknown function: leave the arguments as they are
                                index += 3;
                                continue;
                            }
                            functionName = functionInfo.name + "(";
                            break;
                    }
                    formulaRenderer.buffer.insert(insertAt, functionName);
                    // As in the id-255 branch, the lowest argument entry survives to stand for the
                    // whole call.
                    if ((data[index] & 255) - 1 > 0) {
                        int size = positions.size();
                        int count = data[index] & 255;
                        ListUtil.removeRange(positions, size - count + 1, count - 1);
                    }
                    formulaRenderer.buffer.append(")");
                    index += 3;
                    continue;
                }
                // Codes 35, 67 and 99 are defined names. The stored index counts from 1, so 1 is
                // subtracted before the lookup. Five bytes follow the payload start.
                case 35:
                case 67:
                case 99: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    int nameIndex = (DocUtils.readUnsignedShort(next, data) & 65535) - 1;
                    formulaRenderer.buffer.append(formulaRenderer.workbook.names.getEntryAt(nameIndex).record.name);
                    index = next + 4;
                    continue;
                }
                // Codes 36, 68 and 100 are single-cell references formatted without the base row
                // or column. When the renderer's first flag is set the reference is bracketed as
                // "[." ... "]".
                case 36:
                case 68:
                case 100: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    String cellRef;
                    if (!formulaRenderer.first) {
                        cellRef = FormulaRenderer.formatCellRef(next, data);
                    } else {
                        cellRef = com.itextpdf.text.pdf.a_2.appendBoth(DrawingUtils.newBuilder("[."), FormulaRenderer.formatCellRef(next, data), "]");
                    }
                    formulaRenderer.buffer.append(cellRef);
                    index = next + 4;
                    continue;
                }
                // Codes 37, 69 and 101 are area references; the caller's relative flag decides how
                // formatAreaRef treats the base row and column. The area payload is eight bytes,
                // against four for a single cell.
                case 37:
                case 69:
                case 101: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    boolean bracketed = formulaRenderer.first;
                    String areaRef = bracketed
                            ? DrawingUtils.newBuilder("[.").append(FormulaRenderer.formatAreaRef(next, baseRow, baseColumn, relative, data)).append("]").toString()
                            : FormulaRenderer.formatAreaRef(next, baseRow, baseColumn, relative, data);
                    formulaRenderer.buffer.append(areaRef);
                    index = next + 8;
                    continue;
                }
                // Codes 38 to 40 and their +32 and +64 forms write nothing and skip seven bytes.
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    index += 7;
                    continue;
                // Codes 41, 73 and 105 write nothing and skip three bytes.
                case 41:
                case 73:
                case 105:
                    index += 3;
                    continue;
                // Codes 42, 74 and 106 write a fixed single-cell reference-error text and skip
                // five bytes in all. The bracketed form written here is "[.#REF!]".
                case 42:
                case 74:
                case 106:
                    OperandUtil.prepare(formulaRenderer.buffer, positions);
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append("[.#REF!]");
                    } else {
                        formulaRenderer.buffer.append(".#REF!");
                    }
                    index += 5;
                    continue;
                // Codes 43, 75 and 107 are the area counterpart: the same error text, with nine
                // bytes skipped.
                case 43:
                case 75:
                case 107:
                    OperandUtil.prepare(formulaRenderer.buffer, positions);
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append("[.#REF!]");
                    } else {
                        formulaRenderer.buffer.append(".#REF!");
                    }
                    index += 9;
                    continue;
                // Codes 44, 76 and 108 are single cells that formatRelativeCellRef places against
                // baseRow and baseColumn.
                case 44:
                case 76:
                case 108: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    String cellRef;
                    if (formulaRenderer.first) {
                        cellRef = com.itextpdf.text.pdf.a_2.appendBoth(DrawingUtils.newBuilder("[."), FormulaRenderer.formatRelativeCellRef(next, baseRow, baseColumn, data), "]");
                    } else {
                        cellRef = FormulaRenderer.formatRelativeCellRef(next, baseRow, baseColumn, data);
                    }
                    formulaRenderer.buffer.append(cellRef);
                    index = next + 4;
                    continue;
                }
                // Codes 45, 77 and 109 are areas formatted with relative always set to true,
                // whatever the caller passed.
                case 45:
                case 77:
                case 109: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    String areaRef;
                    if (formulaRenderer.first) {
                        areaRef = DrawingUtils.newBuilder("[.").append(FormulaRenderer.formatAreaRef(next, baseRow, baseColumn, true, data)).append("]").toString();
                    } else {
                        areaRef = FormulaRenderer.formatAreaRef(next, baseRow, baseColumn, true, data);
                    }
                    formulaRenderer.buffer.append(areaRef);
                    index = next + 8;
                    continue;
                }
                // Codes 57, 89 and 121 are names reached through an external reference. A two-byte
                // reference index picks a sheet index, and a second two-byte, one-based name index
                // follows it.
                case 57:
                case 89:
                case 121: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    int refIndex = DocUtils.readUnsignedShort(next, data) & 65535;
                    int sheetIndex = formulaRenderer.workbook.refTable.getBookIndex(refIndex);
                    RecordList2 recordList2 = formulaRenderer.workbook.externalSheets;
                    NameTable nameTable;
                    // The external name table is used only when the external sheets list exists,
                    // the sheet index is within it and the table is valid. In every other case the
                    // name is taken from the workbook's own names.
                    if (recordList2 == null || sheetIndex >= recordList2.size()
                            || (nameTable = formulaRenderer.workbook.externalSheets.getNameTable(sheetIndex)).isInvalid()) {
                        nameTable = null;
                    }
                    next += 2;
                    int nameIndex = DocUtils.readUnsignedShort(next, data) & 65535;
                    if (nameTable == null) {
                        SheetNameTable names = formulaRenderer.workbook.names;
                        nameIndex--;
                        DefinedName nameEntry = names.getEntryAt(nameIndex);
                        formulaRenderer.buffer.append(nameEntry.record.name);
                    } else {
                        // An incomplete external table abandons the whole formula with null, even
                        // partway through the buffer.
                        if (!nameTable.isComplete()) {
                            return null;
                        }
                        ArrayList definitions = nameTable.externalNames;
                        // External names are one-based here too, and they are written in upper
                        // case, unlike workbook names.
                        nameIndex--;
                        ExternalNameEncoder nameDefinition = (ExternalNameEncoder) definitions.get(nameIndex);
                        formulaRenderer.buffer.append(nameDefinition.buffer.name.toUpperCase());
                    }
                    index = next + 4;
                    continue;
                }
                // Codes 58, 90 and 122 are cell references on another sheet. readSheetName reads
                // the two bytes at index, then the four-byte cell follows. On a reference error
                // the cell bytes are skipped and only the error text is written; either way six
                // bytes past index are consumed.
                case 58:
                case 90:
                case 122: {
                    index = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append("[");
                    }
                    // The one-element array lets readSheetName return the error flag along with
                    // the name; refError is then updated for the following tokens.
                    boolean[] errorFlag = {refError};
                    String sheetName = formulaRenderer.readSheetName(data, index, errorFlag);
                    refError = errorFlag[0];
                    if (refError) {
                        index += 2;
                        formulaRenderer.buffer.append(".#REF!");
                    } else {
                        formulaRenderer.buffer.append(sheetName);
                        formulaRenderer.buffer.append('.');
                        index += 2;
                        formulaRenderer.buffer.append(FormulaRenderer.formatCellRef(index, data));
                    }
                    // The closing bracket is written on both the error and the success path, so
                    // the brackets always pair up when first is set.
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append(']');
                    }
                    index += 4;
                    continue;
                }
                // Codes 59, 91 and 123 are the area form of a reference on another sheet. The
                // sheet bytes are followed by an eight-byte area formatted with the caller's
                // relative flag, so ten bytes past index are consumed.
                case 59:
                case 91:
                case 123: {
                    index = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append('[');
                    }
                    boolean[] errorFlag = {refError};
                    String sheetName = formulaRenderer.readSheetName(data, index, errorFlag);
                    refError = errorFlag[0];
                    if (refError) {
                        index += 2;
                        formulaRenderer.buffer.append(".#REF!");
                    } else {
                        formulaRenderer.buffer.append(sheetName);
                        formulaRenderer.buffer.append('.');
                        index += 2;
                        formulaRenderer.buffer.append(FormulaRenderer.formatAreaRef(index, baseRow, baseColumn, relative, data));
                    }
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append(']');
                    }
                    index += 8;
                    continue;
                }
                // Codes 60, 92 and 124 always write the reference-error text (bracketed when first
                // is set) and skip six bytes past the payload start.
                case 60:
                case 92:
                case 124: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append('[');
                    }
                    formulaRenderer.buffer.append(".#REF!");
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append(']');
                    }
                    index = next + 6;
                    continue;
                }
                // Codes 61, 93 and 125 are the area counterpart and skip ten bytes past the
                // payload start.
                case 61:
                case 93:
                case 125: {
                    int next = AngleRounding.appendRefUnary(formulaRenderer.buffer, positions, index, 1);
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append('[');
                    }
                    formulaRenderer.buffer.append(".#REF!");
                    if (formulaRenderer.first) {
                        formulaRenderer.buffer.append(']');
                    }
                    index = next + 10;
                    continue;
                }
                // Any other code abandons the decode with null and leaves the partial text in the
                // renderer's buffer.
                default:
                    return null;
            }
        }
        // The leading '=' is added only after the whole walk, so no offset recorded during the
        // walk had to allow for it.
        formulaRenderer.buffer.insert(0, '=');
        return TextUtil.asString(formulaRenderer.buffer);
    }

    /**
     * Builds the workbook-role instance that decodeFormula requires, creating a fresh renderer and
     * text renderer tied to the same workbook.
     */
    public FormulaDecompiler(Workbook3 workbook) {
        this.owner = workbook;
        this.state = new FormulaRenderer(workbook);
        this.helper = new FormulaTextRenderer(workbook);
    }
}
