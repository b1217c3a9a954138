/*
 * Turns spreadsheet formula text into an expression tree and then into encoded bytes. compileText
 * and compileRange call resetParser, then parseFormula scans the characters once. Numbers are
 * gathered digit by digit into the mantissa, fraction and exponent fields, and names into a source
 * range or tokenBuffer; each delimiter flushes them through pushNumberOrToken before an operator
 * or an open group, array, call or structured reference goes onto operandStack. Closers and the
 * end of text call parseOperand, which reduces the stack from the right by operator precedence,
 * chaining pending operators in Link objects through mergeLink. Operands marked with '@' are
 * tracked by pushMark and popMark and wrapped by wrapValue, while names and links are resolved
 * against the workbook and cached in the HashMap fields. All parse state lives in the instance's
 * public fields, so resetParser must run before each parse and only one parse can run at a time.
 */
package app.shape;

import app.util.ListUtil;
import ads.util.UtilityHelper;
import app.export2.BinaryUtils;
import app.pdf.DrawingUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import errors.ErrorCodes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The scanner fields this class reads but does not declare (nested, wide, tokenType, minIndex, the
 * decimal, field, value and record separators, workbook, sheet) steer how each character is
 * treated; getWorkbook returns that workbook for the WorkbookProvider contract.
 */
public final class FormulaParser2 extends AbstractSeparatorScanner implements WorkbookProvider {
    /**
     * Count of significant digits gathered across mantissa and fraction; both stop storing digits
     * at 15, and leading zeros are not counted.
     */
    public int digitCount = 0;
    /**
     * Integer part of the pending number, -1 while no digit has been read. Whole digits past the
     * fifteenth are not stored but counted in mantissaScale, so 12345678901234567 keeps
     * 123456789012345 with mantissaScale 2.
     */
    public long mantissa = -1L;
    public int mantissaScale = 0;
    /**
     * Fraction digits as an integer, -1 until a decimal point is read and 0 right after it;
     * fractionScale counts the digits stored, so 0.05 ends with fraction 5 and fractionScale 2.
     */
    public long fraction = -1L;
    public int fractionScale = 0;
    /**
     * Magnitude of the exponent after E, -1 while no E has been read; negativeExponent carries its
     * sign because only the digits are accumulated here.
     */
    public int exponentDigits = -1;
    public boolean negativeExponent = false;

    /**
     * Stack index recorded by pushMark for the latest '@', -1 when no mark is open; older marks
     * wait in markStack as Integer values.
     */
    public int markIndex = -1;
    public byte lastOp = -1;
    /**
     * Holds MatchNode items bottom to top in source order: finished operands, pending operators,
     * and open constructs such as groups, calls, arrays and structured references.
     */
    public final Stack operandStack = new Stack<>();
    public final Stack markStack = new Stack<>();
    /**
     * Length limit the kind setters below switch between 32 and 64; getMaxLength may raise 64 to
     * 96.
     */
    public int maxLength = 64;
    /**
     * resetParser clears inReference, inUnion and inRange; getMaxLength reads inArray and
     * inReference.
     */
    public boolean inReference = false;
    public boolean inArray = false;
    public boolean inUnion = false;
    public boolean inRange = false;
    public boolean hasError = false;
    /**
     * evaluateNames decides in findNameOffset whether a cached external name is returned at once
     * and which links are searched; autoNames lets lookupName build namedRefs on first use, and
     * buildNameTable clears it when it adds the '#REF!' entry.
     */
    public boolean evaluateNames = true;
    public boolean autoNames = true;

    /**
     * Sheet title to ExternIndexToken, filled by buildNameTable; once present it answers
     * isNameDefined and getRowRef instead of a sheet scan.
     */
    public HashMap namedRefs;
    public HashMap refCache;
    /**
     * Structured-reference item texts mapped to single-bit codes, created on first use by
     * getSpecialCode.
     */
    public HashMap specialItems;
    /**
     * External name text to the ExternNamePtg findNameOffset built for it, created on its first
     * hit.
     */
    public HashMap cachedNames;
    /**
     * Keywords parseLocalizedError tries for the wide form of error literals; the '#' case sets
     * this to an empty array when null, and an empty array keeps parseLocalizedError from being
     * called.
     */
    public char[][] specialKeywords;

    public String sourceText;
    /**
     * Characters being parsed; pos walks them up to formulaLength, which is an end index into this
     * array, not a count from the start position.
     */
    public char[] formulaChars;
    public int formulaLength;
    public int pos;
    /**
     * Start of the pending token in formulaChars; pushNumberOrToken moves it past the delimiter
     * that ended the token.
     */
    public int tokenStart;
    /**
     * Needed once a token is no longer a plain slice of the source (escaped quotes, file paths,
     * '|' markers, names with kept dots); buffering says whether it holds the pending token.
     */
    public StringBuilder tokenBuffer;
    public boolean buffering;
    /**
     * True while the pending token is being read as a number into the mantissa, fraction and
     * exponent fields.
     */
    public boolean isNumeric;

    public FormulaParser2(Worksheet2 sheet, int refKind, boolean allowCache) {
        // The sheet's workbook goes to the scanner with length limit 255, and the last argument is
        // true unless the workbook reports the extended format.
        super(sheet.workbook.book, refKind, allowCache, 255, !sheet.workbook.book.isExtendedFormat());
        this.sheet = sheet;
    }

    public FormulaParser2(Workbook2 workbook, int refKind, int maxNameLength, boolean allowCache) {
        // Here the caller picks the length limit; the third scanner argument is fixed to false and
        // allowCache goes in the fifth slot, unlike the other constructors.
        super(workbook, refKind, false, maxNameLength, allowCache);
    }

    public FormulaParser2(Workbook2 workbook, int refKind, boolean allowCache) {
        super(workbook, refKind, allowCache, 255, !workbook.isExtendedFormat());
    }

    public FormulaParser2(Workbook2 workbook, int refKind, boolean allowCache, int maxLength) {
        super(workbook, refKind, allowCache, maxLength, !workbook.isExtendedFormat());
    }

    @Override
    public final void dispose() {
        // The scanner releases its own state first; each map is then emptied and dropped, so
        // getSpecialCode and findNameOffset create theirs again on next use and lookupName
        // rebuilds namedRefs only while autoNames is set.
        super.dispose();
        if (namedRefs != null) {
            namedRefs.clear();
            namedRefs = null;
        }
        if (refCache != null) {
            refCache.clear();
            refCache = null;
        }
        if (specialItems != null) {
            specialItems.clear();
            specialItems = null;
        }
        if (cachedNames != null) {
            cachedNames.clear();
            cachedNames = null;
        }
        specialKeywords = null;
    }

    public static byte[] buildPtgBytes(int row, int col, boolean relative, byte sheetIndex) {
        // Builds one of two fixed byte layouts for a cell reference; any byte not written stays
        // zero.
        byte[] ptg;
        if (relative) {
            // Short form of 7 bytes: sheet index at offset 2, row as a 16-bit value at offset 3
            // and column as one byte at offset 5, so row must fit 16 bits and col 8 bits.
            ptg = new byte[7];
            ptg[0] = 0x05;
            ptg[2] = sheetIndex;
            BinaryUtils.writeShort(3, (short) row, ptg);
            ptg[5] = (byte) col;
        } else {
            // Long form of 15 bytes: sheet index at offset 4, the full 32-bit row at offset 5 and
            // a 16-bit column at offset 9.
            ptg = new byte[15];
            ptg[0] = 0x07;
            ptg[4] = sheetIndex;
            BinaryUtils.writeInt(5, row, ptg);
            BinaryUtils.writeShort(9, (short) col, ptg);
        }
        return ptg;
    }

    /**
     * Wraps an operand into a unary plus or minus; numeric literals are negated directly.
     */
    public static MatchNode wrapOperand(MatchNode operand, boolean isMinus) {
        RegexNode node;
        if (isMinus) {
            // Kinds 30 and 31 are numeric literals and are cast to NumberNode; a non-null negate
            // result replaces the operand, so -5 becomes a negative constant instead of a
            // MinusNode around 5, while null falls back to the MinusNode.
            if (operand.getKind() == 31 || operand.getKind() == 30) {
                NumberNode numberToken = ((NumberNode) operand).negate();
                if (numberToken != null) {
                    return numberToken;
                }
            }
            node = new RegexNode.MinusNode();
        } else {
            node = new RegexNode.PlusNode();
        }
        node.child = operand;
        return node;
    }

    public final void resetParser(char[] chars, int start, int length) {
        // Must run before parseFormula, which reads pos, tokenStart and formulaLength from here;
        // the operand stack, buffer and number state start empty for the new text.
        inReference = false;
        inUnion = false;
        inRange = false;
        operandStack.clear();
        tokenBuffer = null;
        buffering = false;
        formulaChars = chars;
        // length is compared with pos, so it acts as an end index: compileText passes chars.length
        // together with start 1 to skip a leading '='.
        formulaLength = length;
        pos = start;
        tokenStart = start;
        clearNumber();
    }

    public final byte[] compileRange(char[] chars, int start, int length, boolean reverse) {
        // Parses, then encodes in two passes over the tree, with matchSpan before
        // EncodeState.prepare and matchRest after it; state.buffer holds the bytes, and a null
        // from any step yields null.
        resetParser(chars, start, length);
        MatchNode node = parseFormula();
        if (node == null) {
            return null;
        }
        EncodeState state = new EncodeState();
        node = node.matchSpan(chars, this, state);
        if (node == null) {
            return null;
        }
        // prepare must sit between the two passes; reverse is passed on to it unchanged.
        state.prepare(this, reverse);
        node = node.matchRest(chars, this, state);
        return (node != null) ? state.buffer : null;
    }

    public final byte[] compileText(String formula, boolean reverse) {
        // Null or empty text is reported through throwWithMessage and gives null without touching
        // the parse state.
        if (StringUtil.isEmpty(formula)) {
            throwWithMessage(BinaryUtils.decodeString(new byte[]{}));
            return null;
        }
        char[] chars = formula.toCharArray();
        // A leading '=' is skipped by starting at index 1, while the end index stays chars.length.
        return compileRange(chars, (chars[0] == '=') ? 1 : 0, chars.length, reverse);
    }

    public final byte[] compileFormula(MatchNode root, char[] chars, boolean reverse) {
        // Runs the same two passes as compileRange on a tree built elsewhere; chars goes to both
        // passes so Range nodes holding source offsets can read their text.
        EncodeState state = new EncodeState();
        MatchNode node = root.matchSpan(chars, this, state);
        if (node == null) {
            return null;
        }
        state.prepare(this, reverse);
        node = node.matchRest(chars, this, state);
        return (node != null) ? state.buffer : null;
    }

    @Override
    public final void setKind5() {
        // Each kind setter keeps the scanner's change and then fixes maxLength: 64 after
        // setKind13, setRangeKind and setArray, 32 after all others, reset included.
        super.setKind5();
        maxLength = 32;
    }

    @Override
    public final void reset() {
        super.reset();
        maxLength = 32;
    }

    @Override
    public final void setKind10() {
        super.setKind10();
        maxLength = 32;
    }

    @Override
    public final void setKind12() {
        super.setKind12();
        maxLength = 32;
    }

    @Override
    public final void setKind11() {
        super.setKind11();
        maxLength = 32;
    }

    @Override
    public final void setKind6() {
        super.setKind6();
        maxLength = 32;
    }

    @Override
    public final void setKind13() {
        super.setKind13();
        maxLength = 64;
    }

    @Override
    public final void setRangeKind() {
        super.setRangeKind();
        maxLength = 64;
    }

    @Override
    public final void setNumberKind() {
        super.setNumberKind();
        maxLength = 32;
    }

    @Override
    public final void setArray() {
        super.setArray();
        maxLength = 64;
    }

    @Override
    public final void setFormulaKind() {
        super.setFormulaKind();
        maxLength = 32;
    }

    @Override
    public final void setMatrixKind() {
        super.setMatrixKind();
        maxLength = 32;
    }

    @Override
    public final void setErrorKind() {
        super.setErrorKind();
        maxLength = 32;
    }

    @Override
    public final int size() {
        return 1;
    }

    public final int getMaxLength() {
        // Gives 96 only when inArray and inReference are both set and the current kind left 64;
        // otherwise maxLength itself, so 32 stays 32 even inside an array reference.
        return inArray && inReference && maxLength == 64 ? 96 : maxLength;
    }

    public final void pushMark() {
        // Called for an '@' at token start; an open mark is saved first, so marks nest.
        if (markIndex > -1) {
            markStack.push(markIndex);
        }
        // The mark is the stack index the next pushed item will take: with 2 items on the stack,
        // markIndex becomes 2 and the operand read next lands at index 2.
        markIndex = operandStack.size();
    }

    public final boolean popMark() {
        // Called right after a pop: the popped item was the marked one exactly when markIndex
        // equals the new stack size.
        if (markIndex < 0) {
            return false;
        }
        if (markIndex == operandStack.size()) {
            // On a match the previous mark is restored from markStack, or -1 when none is saved,
            // and true tells the caller to wrap the item.
            markIndex = markStack.size() > 0 ? (Integer) markStack.pop() : -1;
            return true;
        }
        // A mark above the stack size belongs to an item already consumed without a check; stale
        // marks are dropped until one equals the size (true) or lies below it (false, and it stays
        // current), ending at -1 when none is left.
        if (markIndex > operandStack.size()) {
            int state = ErrorCodes.value;
            while (markStack.size() > 0) {
                markIndex = (Integer) markStack.pop();
                if (markIndex == operandStack.size()) {
                    markIndex = markStack.size() > 0 ? (Integer) markStack.pop() : -1;
                    return true;
                }
                if (markIndex < operandStack.size()) {
                    return false;
                }
            }
            markIndex = -1;
        }
        return false;
    }

    /**
     * Scans the formula characters and builds the expression tree.
     *
     * @return root node of the parsed formula, or null on a syntax error
     */
    public final MatchNode parseFormula() {
        int kind = tokenType;
        // tokenType 10, 11 or 12 sets rangeMode, which changes how a closing quote may end a
        // quoted name.
        boolean rangeMode = kind == 11 || kind == 12 || kind == 10;
        // stringTokenMode, isNameToken and complexTokenMode mean inside a string literal, a quoted
        // name and an open structured reference; while any is set, free is false and delimiters
        // are text, kept only when buffering.
        boolean stringTokenMode = false;
        boolean isNameToken = false;
        boolean complexTokenMode = false;
        // Set between '{' and '}' so that handleSeparator reads separators as array separators.
        boolean localArrayFlag = false;
        // Each case leaves pos on the last character it used and the shared pos++ at the loop end
        // moves on, which is why several branches step pos back by one.
        while (pos < formulaLength) {
            char ch = formulaChars[pos];
            boolean free = !isNameToken && !stringTokenMode && !complexTokenMode;
            switch (ch) {
                case '\n':
                case '\r':
                    // A line break ends the pending token like a delimiter but adds no operator.
                    if (free) {
                        pushNumberOrToken();
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '@':
                    if (!free) {
                        if (buffering) {
                            tokenBuffer.append(ch);
                        }
                        break;
                    }
                    // '@' only counts at the very start of a token: pushMark records it and
                    // tokenStart skips it; later in a token it is ignored.
                    if (pos == tokenStart) {
                        pushMark();
                        tokenStart++;
                    }
                    break;
                case 'E':
                case 'e':
                    // An E inside a number starts the exponent unless one is already open or the
                    // token is only the decimal separator (as in .E); those cases drop the number
                    // state so the text is read as a name.
                    if (free && isNumeric) {
                        if (exponentDigits <= -1) {
                            int start = tokenStart;
                            if (start != pos - 1 || formulaChars[start] != decimalSeparator) {
                                exponentDigits = 0;
                                // The character after E decides: '-' sets negativeExponent and is
                                // consumed, '+' is consumed, anything else is stepped back so the
                                // digit case reads it. Example 1.5E3 ends with mantissa 1,
                                // fraction 5, fractionScale 1, exponentDigits 3.
                                pos++;
                                if (pos != formulaLength) {
                                    char sign = formulaChars[pos];
                                    if (sign == '-') {
                                        negativeExponent = true;
                                        break;
                                    }
                                    negativeExponent = false;
                                    if (sign != '+') {
                                        pos--;
                                    }
                                    break;
                                }
                                // Nothing follows: back onto the letter, the loop steps past it.
                                pos--;
                            }
                        }
                        // Reached when the E cannot start an exponent.
                        clearNumber();
                        break;
                    }
                    if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '[':
                    // Outside strings and quoted names; in nested mode '[' and ']' are skipped at
                    // token start and otherwise start buffering, so they stay in the token text.
                    if (!isNameToken && !stringTokenMode) {
                        if (!nested) {
                            // Inside an open structured reference the spaces in front of a nested
                            // '[' are dropped from the token.
                            if (complexTokenMode) {
                                int start = tokenStart;
                                if (start < pos && formulaChars[start] == ' ') {
                                    do {
                                        start++;
                                        tokenStart = start;
                                    } while (start < pos && formulaChars[start] == ' ');
                                }
                            }
                            pushNumberOrToken();
                            boolean pushed = false;
                            // Chooses what the new StructuredRef wraps: a kind -1 name on top
                            // becomes a child (joined into a kind -3 node below it whose isEmpty()
                            // is true and firstNode() is null), a kind -3 node on top whose
                            // isEmpty() is true is wrapped itself, and otherwise the reference
                            // starts with no child.
                            if (operandStack.size() > 0) {
                                MatchNode top = (MatchNode) operandStack.peek();
                                if (top.getKind() == -1) {
                                    operandStack.pop();
                                    if (operandStack.size() > 0
                                            && ((MatchNode) operandStack.peek()).getKind() == -3) {
                                        StructuredRef table = (StructuredRef) operandStack.peek();
                                        if (table.isEmpty() && table.firstNode() == null) {
                                            table.setChild(top);
                                            operandStack.push(new StructuredRef((MatchNode) operandStack.pop()));
                                            pushed = true;
                                        }
                                    }
                                    if (!pushed) {
                                        operandStack.push(new StructuredRef(top));
                                        pushed = true;
                                    }
                                } else if (top.isEmpty() && top.getKind() == -3) {
                                    operandStack.push(new StructuredRef((MatchNode) operandStack.pop()));
                                    pushed = true;
                                }
                            }
                            if (!pushed) {
                                operandStack.push(new StructuredRef(null));
                            }
                            // Until the matching ']' the operator characters are text.
                            complexTokenMode = true;
                            break;
                        }
                        if (tokenStart == pos) {
                            tokenStart++;
                            break;
                        }
                        if (!buffering) {
                            startToken();
                        }
                        break;
                    }
                    if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case ']':
                    if (!isNameToken && !stringTokenMode) {
                        if (!nested) {
                            pushNumberOrToken();
                            // Reduces back to the open structured reference; any other kind on top
                            // means the brackets do not match and is reported.
                            MatchNode ref = parseOperand(100);
                            if (ref == null) {
                                return null;
                            }
                            if (ref.getKind() != -3) {
                                throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "]'");
                                return null;
                            }
                            if (!ref.isEmpty()) {
                                ((StructuredRef) ref).complete();
                            }
                            if (nested) {
                                ref = ((StructuredRef) ref).asRef();
                            }
                            operandStack.push(ref);
                            complexTokenMode = false;
                            break;
                        }
                        if (tokenStart == pos) {
                            tokenStart++;
                            break;
                        }
                        if (!buffering) {
                            startToken();
                        }
                        break;
                    }
                    if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '{':
                    // Opens an array: the ArrayValue on the stack is the target that '}' or the
                    // record separator later closes.
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(new ArrayValue());
                        localArrayFlag = true;
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '}':
                    if (free) {
                        pushNumberOrToken();
                        // Reduces the last row into the open ArrayValue; a result that is not kind
                        // 32 means unbalanced braces.
                        MatchNode array = parseOperand(100);
                        if (array == null) {
                            return null;
                        }
                        if (array.getKind() != 32) {
                            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "}'");
                            return null;
                        }
                        merge:
                        if (operandStack.size() >= 1) {
                            if (((MatchNode) operandStack.peek()).getKind() == 15) {
                                operandStack.pop();
                                if (operandStack.size() < 1) {
                                    break merge;
                                }
                            }
                            if (((MatchNode) operandStack.peek()).getKind() == 32) {
                                ArrayList rows = new ArrayList<>(Math.min(16, operandStack.size()));
                                ListUtil.addTo(array, rows);
                                // Every earlier row must have as many elements as the last one; a
                                // mismatch is reported.
                                int width = ((ArrayValue) array).getElements()[0].length;
                                MatchNode row = (MatchNode) operandStack.pop();
                                while (true) {
                                    if (((ArrayValue) row).getElements()[0].length != width) {
                                        throwWithMessage(BinaryUtils.decodeString(new byte[]{}));
                                        return null;
                                    }
                                    ListUtil.addTo(row, rows);
                                    if (operandStack.size() < 1) {
                                        break;
                                    }
                                    row = (MatchNode) operandStack.pop();
                                    if (row.getKind() == 15) {
                                        if (operandStack.size() < 1) {
                                            break;
                                        }
                                        row = (MatchNode) operandStack.pop();
                                    }
                                    // The first item that is not an array ends the run and goes
                                    // back on the stack.
                                    if (row.getKind() != 32) {
                                        operandStack.push(row);
                                        break;
                                    }
                                }
                                // rows lists the last row first, so the copy reverses it: rows
                                // [R2, R1] give elements [R1, R2] in source order.
                                int size = rows.size();
                                MatchNode[][] elements = new MatchNode[size][];
                                for (int i = 0; i < size; i++) {
                                    elements[i] = ((ArrayValue) rows.get(size - i - 1)).getElements()[0];
                                }
                                array = new ArrayValue(elements);
                            }
                        }
                        operandStack.push(array);
                        localArrayFlag = false;
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '~':
                    // In nested mode with minIndex 1 a '~' acts as the field separator; elsewhere
                    // it is offered to handleSeparator as itself, and inside text a ',' is
                    // buffered in its place.
                    if (free) {
                        if (nested && minIndex == 1) {
                            if (!handleSeparator(fieldSeparator, localArrayFlag)) {
                                return null;
                            }
                        } else if (!handleSeparator('~', localArrayFlag)) {
                            return null;
                        }
                    } else if (buffering) {
                        tokenBuffer.append(',');
                    }
                    break;
                case '^':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newPower());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case ' ':
                    // A space after an operand is an intersection operator, newIntersection in
                    // nested mode and newIntersectionReference otherwise; nothing is pushed on an
                    // empty stack or when the top is kind 15.
                    if (free) {
                        pushNumberOrToken();
                        if (operandStack.size() > 0 && ((MatchNode) operandStack.peek()).getKind() != 15) {
                            operandStack.push(nested ? BinaryOperation.newIntersection() : BinaryOperation.newIntersectionReference());
                        }
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '!':
                    // Handled only outside nested mode: the text before '!' is flushed and
                    // newSheetReference's operator is pushed; with nothing before it, tokenType 2
                    // supplies EmptyOperand as the left part and other kinds report an error.
                    if (free && !nested) {
                        pushNumberOrToken();
                        if (nested) {
                            operandStack.push(BinaryOperation.newIntersectionReference());
                            break;
                        }
                        if (operandStack.size() < 1) {
                            if (tokenType != 2) {
                                throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "!'");
                                return null;
                            }
                            operandStack.push(EmptyOperand.INSTANCE);
                        }
                        operandStack.push(BinaryOperation.newSheetReference());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '"':
                    // Inside a string a quote either closes it or, when doubled, stands for one
                    // quote: appendChar copies the text without the first quote and adds the
                    // second, so "a""b" yields a"b.
                    if (stringTokenMode) {
                        pos++;
                        if (pos < formulaLength && formulaChars[pos] == '"') {
                            // doubled quote inside a string literal
                            appendChar();
                            break;
                        }
                        StringNode text;
                        if (buffering) {
                            // Both paths cap the content at 255 characters: the buffer is checked
                            // directly, the source slice through pos - start.
                            if (tokenBuffer.length() > 255) {
                                throwWithMessage(BinaryUtils.decodeString(new byte[]{}));
                                return null;
                            }
                            text = StringNode.ofString(TextUtil.toText(tokenBuffer));
                            buffering = false;
                        } else {
                            int start = tokenStart;
                            int length = pos - start;
                            if (length > 256) {
                                throwWithMessage(BinaryUtils.decodeString(new byte[]{}));
                                return null;
                            }
                            // pos is one past the closing quote here, so the slice length loses
                            // one: for "abc" at index 0, tokenStart is 1, pos is 5, length 4
                            // becomes 3.
                            length--;
                            text = StringNode.ofRange(start, length);
                        }
                        operandStack.push(text);
                        // tokenStart moves to the character after the closing quote and pos goes
                        // back one, so the loop's pos++ lands on that character.
                        tokenStart = pos;
                        pos = tokenStart - 1;
                        stringTokenMode = false;
                        break;
                    }
                    if (buffering) {
                        tokenBuffer.append(ch);
                        break;
                    }
                    // An opening quote is valid only at token start; tokenStart then skips it so
                    // the content begins after the quote.
                    if (!isNameToken && !complexTokenMode) {
                        if (tokenStart != pos) {
                            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "\"'");
                            return null;
                        }
                        tokenStart++;
                        stringTokenMode = true;
                    }
                    break;
                case '#':
                    if (free) {
                        // In nested mode at most two characters may come before '#', and only '.',
                        // '$' or '.$'; the token then restarts on the '#'.
                        if (nested) {
                            int start = tokenStart;
                            if (start != pos) {
                                if (start < pos - 2) {
                                    throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "#'");
                                    return null;
                                }
                                if (start != pos - 1) {
                                    if (formulaChars[start] != '.' || formulaChars[start + 1] != '$') {
                                        throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "#'");
                                        return null;
                                    }
                                } else {
                                    char prev = formulaChars[start];
                                    if (prev != '$' && prev != '.') {
                                        throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "#'");
                                        return null;
                                    }
                                    if (isNumeric) {
                                        clearNumber();
                                    }
                                }
                                tokenStart = pos;
                            }
                        }
                        int start = pos;
                        // A recognized literal moves pos past itself and pushes an ErrorValue: the
                        // wide form tries the keyword list, the plain form needs four characters
                        // left, the length of #N/A, the shortest literal parseErrorCode accepts.
                        if (wide) {
                            if (specialKeywords == null) {
                                specialKeywords = new char[0][];
                            }
                            if (specialKeywords.length > 0) {
                                parseLocalizedError();
                            }
                        } else if (start + 4 <= formulaLength) {
                            parseErrorCode();
                        }
                        // pos moved, so a literal was read: it must begin its token, and pos steps
                        // back so the loop resumes right after it.
                        if (pos != start) {
                            if (tokenStart != start) {
                                throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "#'");
                                return null;
                            }
                            tokenStart = pos;
                            pos--;
                            break;
                        }
                        // Otherwise '#' is a postfix operator: parseOperand(0) takes only the
                        // operand just before it, stopping at any operator of positive precedence,
                        // and that operand becomes the single argument of function id 576.
                        pushNumberOrToken();
                        MatchNode operand = parseOperand(0);
                        if (operand == null) {
                            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "#'");
                            return null;
                        }
                        MatchNode[] args = {operand};
                        operandStack.push(FunctionPtg.create(FunctionId.of(576), args, this));
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '%':
                    // '%' is postfix too: parseOperand(3) gathers the operand before it, including
                    // operators of precedence up to 3, and the percent node takes it through
                    // sameAs.
                    if (free) {
                        pushNumberOrToken();
                        MatchNode operand = parseOperand(3);
                        if (operand == null) {
                            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "%'");
                            return null;
                        }
                        RegexNode.PercentNode percent = RegexNode.percent();
                        percent.sameAs(operand, this);
                        operandStack.push(percent);
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '&':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newConcat());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '\'':
                    // Closing quote of a quoted name: a doubled quote is an escaped quote,
                    // otherwise the character after it decides how the name ends.
                    if (isNameToken) {
                        // closing quote of a quoted sheet or file name
                        pos++;
                        if (pos == formulaLength) {
                            // At the end of text the name is accepted only in rangeMode or after a
                            // kind -4 operator; pos steps back so the range ends before the quote.
                            if (!rangeMode && (operandStack.size() <= 0
                                    || ((MatchNode) operandStack.peek()).getKind() != -4)) {
                                throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + " \"'\"");
                                return null;
                            }
                            pos--;
                            pushNumberOrToken();
                        } else {
                            char next = formulaChars[pos];
                            if (next == '\'') {
                                appendChar();
                                break;
                            }
                            if (rangeMode) {
                                pos--;
                                pushNumberOrToken();
                            } else if (!nested && next == '!' || nested && next == '.') {
                                pos--;
                                pushNumberOrToken();
                                pos++;
                                tokenStart++;
                                operandStack.push(BinaryOperation.newSheetReference());
                            } else if (nested && next == '#') {
                                if (!buffering) {
                                    pos--;
                                    if (pos == tokenStart) {
                                        pos++;
                                        int start = pos + 1;
                                        tokenStart = start;
                                        if (start < formulaLength && formulaChars[start] == '$') {
                                            pos = start;
                                            tokenStart = start + 1;
                                        }
                                        isNameToken = false;
                                        break;
                                    }
                                    startToken();
                                    pos++;
                                }
                                // The last part after a '/' or '\' is bracketed: dir/book becomes
                                // dir/[book], a name with no slash becomes [book], and a path
                                // ending in a slash gets [] appended.
                                char last = tokenBuffer.charAt(tokenBuffer.length() - 1);
                                if (last != '/' && last != '\\') {
                                    String path = TextUtil.toText(tokenBuffer);
                                    int slash = path.lastIndexOf('/');
                                    if (slash < 0) {
                                        slash = path.lastIndexOf('\\');
                                    } else {
                                        int backslash = path.lastIndexOf('\\');
                                        if (backslash > slash) {
                                            slash = backslash;
                                        }
                                    }
                                    tokenBuffer.insert(slash + 1, '[');
                                    tokenBuffer.append(']');
                                } else {
                                    tokenBuffer.append("[]");
                                }
                                // Skips the '#' and an optional '$', and text must follow each; a
                                // quote right after keeps the quoted name open, otherwise the
                                // quoted part ends here.
                                int following = pos + 1;
                                pos = following;
                                if (following == formulaLength) {
                                    throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + " \"'\"");
                                    return null;
                                }
                                if (formulaChars[following] == '$') {
                                    following++;
                                    pos = following;
                                    if (following == formulaLength) {
                                        throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + " \"'\"");
                                        return null;
                                    }
                                }
                                if (formulaChars[pos] == '\'') {
                                    pos++;
                                    break;
                                }
                                isNameToken = false;
                                break;
                            } else {
                                // Any other character after the closing quote is accepted only
                                // when a kind -4 operator is on top.
                                if (operandStack.size() <= 0
                                        || ((MatchNode) operandStack.peek()).getKind() != -4) {
                                    throwWithMessage("Invalid \"'\"");
                                    return null;
                                }
                                pos--;
                                pushNumberOrToken();
                            }
                        }
                        isNameToken = false;
                        break;
                    }
                    // Inside a structured reference a quote escapes the next character: for #, ',
                    // @, [ and ] appendChar keeps that character and leaves out the quote.
                    if (complexTokenMode && !rangeMode) {
                        // escape character inside a structured reference
                        pos++;
                        if (pos == formulaLength) {
                            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "['");
                            return null;
                        }
                        char next = formulaChars[pos];
                        if (next == '#' || next == '\'' || next == '@' || next == '[' || next == ']') {
                            appendChar();
                        }
                        break;
                    }
                    if (buffering) {
                        tokenBuffer.append(ch);
                        break;
                    }
                    // Opening quote of a quoted name. At token start it is just skipped; after
                    // text it is allowed when a '|' precedes it, and the quote is stored as '|'.
                    // In nested mode it is also allowed right after a leading '$', which is
                    // skipped along with the quote.
                    if (!stringTokenMode) {
                        int start = tokenStart;
                        if (start != pos) {
                            int prevIndex = pos - 1;
                            char prev = formulaChars[prevIndex];
                            boolean skipped = false;
                            if (nested && prev == '$') {
                                if (start == prevIndex) {
                                    tokenStart = start + 2;
                                    skipped = true;
                                } else {
                                    prev = formulaChars[pos - 2];
                                }
                            }
                            if (!skipped) {
                                if (prev != '|') {
                                    throwWithMessage("Invalid \"'\"");
                                    return null;
                                }
                                appendChar();
                                tokenBuffer.setCharAt(tokenBuffer.length() - 1, '|');
                            }
                        } else {
                            tokenStart = start + 1;
                        }
                        isNameToken = true;
                    }
                    break;
                case '(':
                    // A complete operand right before '(' makes a call; otherwise the '(' opens a
                    // plain group.
                    if (free) {
                        // Pending text is flushed; with nothing pending, tokenStart skips the '('
                        // itself.
                        if (tokenStart < pos) {
                            pushNumberOrToken();
                        } else {
                            tokenStart++;
                        }
                        if (operandStack.size() > 0) {
                            MatchNode name = (MatchNode) operandStack.peek();
                            // A top item whose isEmpty() is true becomes the function name, and
                            // its '@' mark is carried in wrap.
                            if (name.isEmpty()) {
                                operandStack.pop();
                                boolean wrap = popMark();
                                resolve:
                                if (operandStack.size() >= 1) {
                                    if (name.getKind() == -1) {
                                        NameNode token = (NameNode) name;
                                        // A kind -1 name with this packed value is handled apart.
                                        // In nested mode after a kind -4 operator, the whole
                                        // source span from the first name to pos becomes the
                                        // call's name. Otherwise a qualifier below it is joined
                                        // through applyPercent.
                                        if (token.getPacked(formulaChars, this) == 13510798882111488L) {
                                            if (nested) {
                                                if (operandStack.size() < 1) {
                                                    break resolve;
                                                }
                                                if (((MatchNode) operandStack.peek()).getKind() == -4) {
                                                    if (!skipToReference()) {
                                                        return null;
                                                    }
                                                    int start = tokenStart;
                                                    operandStack.push(FunctionPtg.wrap(NameNode.ofRange(start, pos - start)));
                                                    tokenStart = pos + 1;
                                                    break;
                                                }
                                            }
                                            name = applyPercent(name);
                                            if (name == null) {
                                                return null;
                                            }
                                            break resolve;
                                        }
                                        // A name FunctionId knows is called as is.
                                        if (FunctionId.byName(token.getName(formulaChars)) != null) {
                                            break resolve;
                                        }
                                    } else if (allowTableFunctions && name.getKind() == -3
                                            && ((StructuredRef) name).matchesKind(formulaChars, this) == 13510798882111488L) {
                                        break resolve;
                                    }
                                    // Otherwise a pending operator of precedence 0 or 1 below the
                                    // name is completed, with the name as right operand and the
                                    // operand before it as left, and that operation becomes the
                                    // callee; a left side whose isEmpty() is false is reported.
                                    MatchNode top = (MatchNode) operandStack.peek();
                                    if (top.isOptional()) {
                                        BinaryOperation operation = (BinaryOperation) top;
                                        if (operation.precedence() <= 1) {
                                            operandStack.pop();
                                            if (wrap) {
                                                name = wrapValue(name);
                                            }
                                            if (!operation.setRightOperand(name, this)) {
                                                return null;
                                            }
                                            if (operandStack.size() < 1) {
                                                throwWithText(new StringBuilder()
                                                        .append(BinaryUtils.decodeString(new byte[]{})).append(operation.symbol())
                                                        .append('\''));
                                                return null;
                                            }
                                            MatchNode left = (MatchNode) operandStack.pop();
                                            boolean leftWrap = popMark();
                                            if (!left.isEmpty()) {
                                                throwWithText(new StringBuilder()
                                                        .append(BinaryUtils.decodeString(new byte[]{}))
                                                        .append(operation.symbol()).append('\''));
                                                return null;
                                            }
                                            // For operators above precedence 0 a qualifier in
                                            // front of the left operand is joined to it first.
                                            if (operation.precedence() > 0) {
                                                left = applyPercent(left);
                                                if (left == null) {
                                                    return null;
                                                }
                                            }
                                            if (leftWrap) {
                                                left = wrapValue(left);
                                            }
                                            if (!operation.setLeftOperand(left, this)) {
                                                return null;
                                            }
                                            name = operation;
                                        }
                                    }
                                }
                                // The call node goes on the stack open; ')' later reduces the
                                // arguments into it.
                                operandStack.push(FunctionPtg.wrap(name));
                                break;
                            }
                        }
                        operandStack.push(RegexNode.group());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case ')':
                    if (free) {
                        // Reduces everything back to the innermost open group or call; only
                        // results of kind 21 or -7 are accepted, anything else means unbalanced
                        // parentheses.
                        pushNumberOrToken();
                        MatchNode group = parseOperand(100);
                        if (group == null) {
                            return null;
                        }
                        if (group.getKind() != 21 && group.getKind() != -7) {
                            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + ")'");
                            return null;
                        }
                        operandStack.push(group);
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '*':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newMultiply());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '+':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newAdd());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case ',':
                    // ',' goes through handleSeparator because it may be configured as the field,
                    // value or decimal separator; inside text it is buffered.
                    if (free) {
                        if (!handleSeparator(',', localArrayFlag)) {
                            return null;
                        }
                    } else if (buffering) {
                        tokenBuffer.append(',');
                    }
                    break;
                case '-':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newSubtract());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '.':
                    if (free) {
                        // When '.' is not the decimal separator it is handled as whatever other
                        // separator it may be.
                        if (decimalSeparator != '.') {
                            if (!handleSeparator('.', localArrayFlag)) {
                                return null;
                            }
                            break;
                        }
                        // In nested mode a '.' after text ends a sheet name when the text starts
                        // with '$' or is known to isNameDefined. Otherwise it stays part of the
                        // name: it is appended when buffering and left in the source range when
                        // not, and text that opens with a quote always keeps it.
                        if (nested && !isNumeric) {
                            int start = tokenStart;
                            if (start < pos) {
                                if (buffering) {
                                    if (tokenBuffer.charAt(0) != '$'
                                            && !isNameDefined(TextUtil.toText(tokenBuffer))) {
                                        tokenBuffer.append('.');
                                        break;
                                    }
                                } else {
                                    char first = formulaChars[start];
                                    if (first == '\'' || first != '$'
                                            && !isNameDefined(new String(formulaChars, start, pos - start))) {
                                        break;
                                    }
                                }
                                pushNumberOrToken();
                                operandStack.push(BinaryOperation.newSheetReference());
                                break;
                            }
                        }
                        // Otherwise it is a decimal point of a number, or a second point that
                        // turns the token into text.
                        handleDigitSign();
                    } else if (buffering) {
                        tokenBuffer.append('.');
                    }
                    break;
                case '/':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newDivide());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    if (free) {
                        // Digits in a buffered token are just text.
                        if (buffering) {
                            tokenBuffer.append(ch);
                            break;
                        }
                        // A digit after other characters, as in A1, belongs to the name; a number
                        // only starts at token start.
                        if (!isNumeric) {
                            if (tokenStart < pos) {
                                break;
                            }
                            isNumeric = true;
                        }
                        int digit = ch - '0';
                        // After an E, digits build the exponent: E12 gives 1, then 12.
                        if (exponentDigits > -1) {
                            exponentDigits = digit + exponentDigits * 10;
                            break;
                        }
                        long frac = fraction;
                        if (frac > -1L) {
                            // at most 15 significant digits are kept
                            int count = digitCount;
                            if (count < 15) {
                                // Leading fraction zeros keep fraction at 0 and raise
                                // fractionScale without counting as significant: 0.05 ends with
                                // fraction 5, fractionScale 2, digitCount 1; digits past the limit
                                // are skipped entirely.
                                if (frac > 0L) {
                                    fraction = frac * 10L + digit;
                                    digitCount = count + 1;
                                } else {
                                    fraction = digit;
                                    if (fraction > 0L || count > 0) {
                                        digitCount = count + 1;
                                    }
                                }
                                fractionScale++;
                            }
                            break;
                        }
                        // Leading whole zeros keep mantissa at 0 and are not counted; once 15
                        // digits are held, more whole digits raise mantissaScale instead, so the
                        // magnitude survives.
                        long whole = mantissa;
                        if (whole > 0L) {
                            if (digitCount >= 15) {
                                mantissaScale++;
                                break;
                            }
                            mantissa = whole * 10L + digit;
                        } else {
                            mantissa = digit;
                            if (mantissa <= 0L) {
                                break;
                            }
                        }
                        digitCount++;
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case ':':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newRange());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case ';':
                    if (free) {
                        // In nested mode ';' is a union operator; otherwise it is passed to
                        // handleSeparator.
                        if (nested) {
                            pushNumberOrToken();
                            operandStack.push(BinaryOperation.newUnion());
                        } else if (!handleSeparator(';', localArrayFlag)) {
                            return null;
                        }
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '<':
                    // After the flush tokenStart is pos + 1, so it indexes the character after
                    // '<': '=' gives <=, '>' gives <>, and that character is consumed by advancing
                    // both tokenStart and pos; a '<' at the end is reported.
                    if (free) {
                        pushNumberOrToken();
                        int next = tokenStart;
                        if (next < formulaLength) {
                            char following = formulaChars[next];
                            if (following == '=') {
                                operandStack.push(BinaryOperation.newLessOrEqual());
                                tokenStart++;
                                pos++;
                                break;
                            }
                            if (following == '>') {
                                operandStack.push(BinaryOperation.newNotEqual());
                                tokenStart++;
                                pos++;
                                break;
                            }
                            operandStack.push(BinaryOperation.newLessThan());
                            break;
                        }
                        throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "<'");
                        return null;
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '=':
                    if (free) {
                        pushNumberOrToken();
                        operandStack.push(BinaryOperation.newEqual());
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                case '>':
                    if (free) {
                        pushNumberOrToken();
                        // Same look-ahead as '<': '>=' consumes the '=', and a '>' at the end is
                        // reported.
                        int next = tokenStart;
                        if (next < formulaLength) {
                            if (formulaChars[next] == '=') {
                                operandStack.push(BinaryOperation.newGreaterOrEqual());
                                tokenStart++;
                                pos++;
                                break;
                            }
                            operandStack.push(BinaryOperation.newGreaterThan());
                            break;
                        }
                        throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + ">'");
                        return null;
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
                default:
                    // Any other character may still be a configured separator; if not,
                    // handleSeparator leaves it in the token and ends number reading, so 12A is
                    // text.
                    if (free) {
                        if (!handleSeparator(ch, localArrayFlag)) {
                            return null;
                        }
                    } else if (buffering) {
                        tokenBuffer.append(ch);
                    }
                    break;
            }
            pos++;
        }
        // An unterminated string, quoted name or '[' is reported.
        if (!stringTokenMode && !isNameToken) {
            if (complexTokenMode) {
                throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "['");
                return null;
            }
            pushNumberOrToken();
            // Precedence 111, above 100, reduces everything, and any group, call or array still
            // open is reported as unclosed.
            MatchNode operand = parseOperand(111);
            // A second item left over means two operands with no operator between them.
            if (operandStack.size() > 1) {
                throwWithMessage(BinaryUtils.decodeString(new byte[]{}));
                return null;
            }
            return operand;
        }
        throwWithMessage(BinaryUtils.decodeString(new byte[]{}));
        return null;
    }

    /**
     * Inserts an operator into the chain of pending operators according to its precedence.
     */
    public final Link mergeLink(BinaryOperation operator, Link currentChain) {
        // parseOperand reads the stack from the right, so operator lies to the left of every
        // operator in currentChain; links point outward through previous to the root, and a larger
        // precedence number binds more loosely.
        Link previousLink;
        // Climbs outward while operator binds no more tightly than the link's operation.
        for (; operator.precedence() >= currentChain.operation.precedence(); currentChain = previousLink) {
            if (operator.precedence() == currentChain.operation.precedence()) {
                // Two kind 16 operators of equal precedence group to the right: the existing
                // operation becomes operator's right operand and operator takes its place under
                // the outer link.
                if (operator.getKind() == currentChain.operation.getKind() && operator.getKind() == 16) {
                    if (!operator.setRightOperand(currentChain.operation, this)) {
                        return null;
                    }
                    Link outer = currentChain.previous;
                    Link link = new Link(outer, operator);
                    if (outer != null && !outer.operation.setLeftOperand(operator, this)) {
                        return null;
                    }
                    currentChain.previous = link;
                    return link;
                }
                // Other equal precedences group to the left: operator takes the link's left
                // operand as its right and becomes that left operand, so a-b-c with b-c in the
                // chain becomes (a-b)-c.
                if (!operator.setRightOperand(currentChain.operation.left, this)) {
                    return null;
                }
                if (!currentChain.operation.setLeftOperand(operator, this)) {
                    return null;
                }
                return new Link(currentChain, operator);
            }
            previousLink = currentChain.previous;
            // At the root and still looser: the whole tree becomes operator's right operand and
            // operator becomes the new root, so in x op1 y op2 z with op1 looser the result is x
            // op1 (y op2 z).
            if (previousLink == null) {
                if (!operator.setRightOperand(currentChain.operation, this)) {
                    return null;
                }
                return currentChain.previous = new Link(null, operator);
            }
        }
        // operator binds more tightly than this link: it takes the link's left operand as right
        // and becomes the new left operand, so x op1 y op2 z with op1 tighter becomes (x op1 y)
        // op2 z.
        if (!operator.setRightOperand(currentChain.operation.left, this)) {
            return null;
        }
        if (!currentChain.operation.setLeftOperand(operator, this)) {
            return null;
        }
        return new Link(currentChain, operator);
    }

    public final boolean matchKeyword(char[] keyword) {
        // The keyword must fit in the remaining text. Comparison starts at offset 1, and each
        // formula character must equal the upper-case form of the keyword character, so lower-case
        // input does not match.
        if (formulaLength - pos < keyword.length) {
            return false;
        }
        for (int i = 1; i < keyword.length; i++) {
            if (Character.toUpperCase(keyword[i]) != formulaChars[pos + i]) {
                return false;
            }
        }
        pos += keyword.length;
        return true;
    }

    public final boolean parseLocalizedError() {
        ErrorValue value;
        // Entries 0 to 6 are tried in this order and the first match wins, so a keyword that is a
        // prefix of a later one hides it; each maps to one of the seven ErrorValue constants.
        if (matchKeyword(specialKeywords[0])) {
            value = ErrorValue.DIV0;
        } else if (matchKeyword(specialKeywords[1])) {
            value = ErrorValue.NA;
        } else if (matchKeyword(specialKeywords[2])) {
            value = ErrorValue.NAME;
        } else if (matchKeyword(specialKeywords[3])) {
            value = ErrorValue.NULL;
        } else if (matchKeyword(specialKeywords[4])) {
            value = ErrorValue.NUM;
        } else if (matchKeyword(specialKeywords[5])) {
            value = ErrorValue.REF;
        } else {
            if (!matchKeyword(specialKeywords[6])) {
                return false;
            }
            value = ErrorValue.VALUE;
        }
        operandStack.push(value);
        return true;
    }

    /**
     * Combines a sheet reference operator on top of the stack with the given operand.
     */
    public final MatchNode applyPercent(MatchNode node) {
        // Needs a kind -4 operator on top with its left side under it; in every other case node
        // comes back unchanged.
        if (operandStack.size() < 2) {
            return node;
        }
        MatchNode top = (MatchNode) operandStack.peek();
        if (top.getKind() != -4) {
            return node;
        }
        operandStack.pop();
        BinaryOperation sheetRef = (BinaryOperation) top;
        if (!sheetRef.setRightOperand(node, this)) {
            return null;
        }
        MatchNode sheetName = (MatchNode) operandStack.pop();
        // The left side must report isEmpty() true; otherwise the qualifier is incomplete and is
        // reported.
        if (!sheetName.isEmpty()) {
            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + "!'");
            return null;
        }
        if (!sheetRef.setLeftOperand(sheetName, this)) {
            return null;
        }
        return sheetRef;
    }

    /**
     * Recognizes the built-in error literals (#DIV/0!, #N/A, #NAME?, #NULL!, #NUM!, #REF!, #VALUE!).
     */
    public final boolean parseErrorCode() {
        char[] chars = formulaChars;
        int start = pos;
        ErrorValue value;
        // Dispatches on the letter after '#'. Letters compare case-insensitively by OR-ing 0x20,
        // which maps A-Z to a-z, while '/', '0', '!' and '?' must match exactly; pos ends just
        // past the literal, so #REF! at index 0 leaves pos at 5.
        switch (chars[start + 1]) {
            case 'D':
            case 'd': {
                int end = start + 6;
                // end indexes the literal's last character, so end >= formulaLength rejects a
                // literal cut short.
                if (end >= formulaLength || (chars[start + 2] | 0x20) != 'i' || (chars[start + 3] | 0x20) != 'v'
                        || chars[start + 4] != '/' || chars[start + 5] != '0' || chars[end] != '!') {
                    return false;
                }
                pos = start + 7;
                value = ErrorValue.DIV0;
                break;
            }
            case 'N':
            case 'n': {
                char third = chars[start + 2];
                if (third == '/') {
                    // #N/A reads no further than start + 3, which the caller's four-character
                    // check covers.
                    if ((chars[start + 3] | 0x20) == 'a') {
                        pos = start + 4;
                        value = ErrorValue.NA;
                        break;
                    }
                    return false;
                }
                if (third == 'A' || third == 'a') {
                    int end = start + 5;
                    if (end < formulaLength && (chars[start + 3] | 0x20) == 'm' && (chars[start + 4] | 0x20) == 'e'
                            && chars[end] == '?') {
                        pos = start + 6;
                        value = ErrorValue.NAME;
                        break;
                    }
                    return false;
                }
                if (third == 'U' || third == 'u') {
                    // #NULL! ends at start + 5; #NUM! ends at start + 4, so pos moves to start + 5
                    // in both cases.
                    int end = start + 5;
                    int length = formulaLength;
                    if (end < length && (chars[start + 3] | 0x20) == 'l' && (chars[start + 4] | 0x20) == 'l'
                            && chars[end] == '!') {
                        pos = start + 6;
                        value = ErrorValue.NULL;
                        break;
                    }
                    int numEnd = start + 4;
                    if (numEnd < length && (chars[start + 3] | 0x20) == 'm' && chars[numEnd] == '!') {
                        pos = end;
                        value = ErrorValue.NUM;
                        break;
                    }
                    return false;
                }
                return false;
            }
            case 'R':
            case 'r': {
                int end = start + 4;
                if (end < formulaLength && (chars[start + 2] | 0x20) == 'e' && (chars[start + 3] | 0x20) == 'f'
                        && chars[end] == '!') {
                    pos = start + 5;
                    value = ErrorValue.REF;
                    break;
                }
                return false;
            }
            case 'V':
            case 'v': {
                int end = start + 6;
                if (end < formulaLength && (chars[start + 2] | 0x20) == 'a' && (chars[start + 3] | 0x20) == 'l'
                        && (chars[start + 4] | 0x20) == 'u' && (chars[start + 5] | 0x20) == 'e' && chars[end] == '!') {
                    pos = start + 7;
                    value = ErrorValue.VALUE;
                    break;
                }
                return false;
            }
            default:
                return false;
        }
        operandStack.push(value);
        return true;
    }

    /**
     * Called with a kind -4 operator on top: walks left through names joined by such operators,
     * checks each against the source, and leaves tokenStart at the first name so the caller can
     * take the whole span as one name.
     */
    public final boolean skipToReference() {
        while (true) {
            operandStack.pop();
            MatchNode top = (MatchNode) operandStack.peek();
            if (top.getKind() != -1) {
                return true;
            }
            NameNode token = (NameNode) top;
            int start = token.index;
            // A name that starts right after a quote is rejected.
            if (start > 0 && formulaChars[start - 1] == '\'') {
                throwWithMessage(new StringBuilder().append(BinaryUtils.decodeString(new byte[]{})).append(".'").toString());
                return false;
            }
            // Names that are not simple must still match the source at their index, character by
            // character.
            if (!token.isSimple()) {
                if (start < 0) {
                    throwWithMessage(new StringBuilder().append(BinaryUtils.decodeString(new byte[]{})).append(".'").toString());
                    return false;
                }
                String ref = token.getName(formulaChars);
                if (ref.length() + start >= formulaLength && formulaChars[start] != ref.charAt(0)) {
                    throwWithMessage(new StringBuilder().append(BinaryUtils.decodeString(new byte[]{})).append(".'").toString());
                    return false;
                }
                for (int i = 1; i < ref.length(); i++) {
                    if (formulaChars[start + i] != ref.charAt(i)) {
                        throwWithMessage(new StringBuilder().append(BinaryUtils.decodeString(new byte[]{})).append(".'").toString());
                        return false;
                    }
                }
            }
            tokenStart = start;
            operandStack.pop();
            if (operandStack.size() < 1) {
                return true;
            }
            // Another kind -4 operator below means one more name to the left; the next round pops
            // it.
            if (((MatchNode) operandStack.peek()).getKind() != -4) {
                return true;
            }
        }
    }

    public final MatchNode findNameOffset(String ref) {
        // With evaluateNames on, any cached entry is returned. Otherwise it is reused only when it
        // has no external sheet, or that sheet's link has an empty name; else the links are
        // searched again.
        if (cachedNames != null) {
            MatchNode cached = (MatchNode) cachedNames.get(ref);
            if (cached != null) {
                if (evaluateNames) {
                    return cached;
                }
                FormulaToken token = FormulaPtgUtil.getExternSheet(cached);
                if (token == null) {
                    return cached;
                }
                CellAddress index = token.toCellAddress(this);
                if (index == null || StringUtil.isEmpty(workbook.externalSheets.getLink(index.bookIndex & 0xffff).name)) {
                    return cached;
                }
            }
        }
        SupBookTable links = workbook.externalSheets;
        int linkCount = links.count();
        for (int i = 0; i < linkCount; i++) {
            NameTable link = links.getLink(i);
            // Only external and add-in links are searched, and with evaluateNames off only those
            // with an empty name; names compare ignoring case after FunctionId.normalize.
            if ((link.isExternal() || link.isAddIn()) && (evaluateNames || StringUtil.isEmpty(link.name))) {
                ArrayList names = link.externalNames;
                int len = names.size();
                if (len >= 1) {
                    for (int j = 0; j < len; j++) {
                        if (UtilityHelper.equalsIgnoreCase(
                                FunctionId.normalize(((ExternalNameEncoder) names.get(j)).buffer.name), ref)) {
                            // The reference entry for link i is found or added with 65534 for both
                            // sheet bounds, and j, the name's position in that link, goes into the
                            // ptg before it is cached.
                            short externIndex = (short) workbook.refTable.getOrAddRef(i, 65534, 65534, true);
                            FormulaToken.ExternIndexToken token = new FormulaToken.ExternIndexToken(externIndex);
                            FormulaPtgUtil.ExternNamePtg namePtg = new FormulaPtgUtil.ExternNamePtg(token, j);
                            if (cachedNames == null) {
                                cachedNames = new HashMap<>(8);
                            }
                            cachedNames.put(ref, namePtg);
                            return namePtg;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final byte getSpecialCode(String text) {
        // Built on first use; the lookup is an exact HashMap match, so case must agree.
        if (specialItems == null) {
            HashMap items = specialItems = new HashMap();
            items.put("#All", (byte) 1);
            specialItems.put("#Headers", (byte) 2);
            specialItems.put("#Data", (byte) 4);
            specialItems.put("#Totals", (byte) 8);
            specialItems.put("#This Row", (byte) 16);
        }
        Object content = specialItems.get(text);
        // Unknown text is reported and 17 returned, which is none of the five single-bit codes.
        if (content == null) {
            throwWithText(new StringBuilder()
                    .append(BinaryUtils.decodeString(new byte[]{}))
                    .append(text));
            return 17;
        }
        return (Byte) content;
    }

    public final FormulaToken findNameRef(String title, boolean create) {
        SupBookTable theList = workbook.externalSheets;
        // Scans from the last link down, so the newest link of kind 3 or 4 with this title wins.
        for (int i = theList.count() - 1; i > -1; i--) {
            NameTable link = theList.getLink(i);
            int kind = link.kind;
            if ((kind == 3 || kind == 4) && StringUtil.sameText(link.name, title)) {
                short externIndex = (short) workbook.refTable.refIndexOf(i);
                return new FormulaToken.ExternIndexToken(externIndex);
            }
        }
        // With create, a kind 3 link carrying the title is added and its entry taken at index
        // count() - 1; without it, a StringToken carries the title alone.
        if (create) {
            NameTable link = new NameTable(3);
            link.name = title;
            theList.addAndGetIndex(link);
            short externIndex = (short) workbook.refTable.getOrAddRef(theList.count() - 1, 65534, 65534);
            return new FormulaToken.ExternIndexToken(externIndex);
        }
        return new FormulaToken.StringToken(title);
    }

    public final FormulaToken findTableRef(boolean create) {
        SupBookTable theList = workbook.externalSheets;
        // The newest kind 5 link wins; create adds one with an empty name, and otherwise a
        // SameToken is returned.
        for (int i = theList.count() - 1; i > -1; i--) {
            if (theList.getLink(i).kind == 5) {
                short externIndex = (short) workbook.refTable.refIndexOf(i);
                return new FormulaToken.ExternIndexToken(externIndex);
            }
        }
        if (create) {
            NameTable theLink = new NameTable(5);
            theLink.name = "";
            theList.addAndGetIndex(theLink);
            short externIndex = (short) workbook.refTable.getOrAddRef(theList.count() - 1, 65534, 65534);
            return new FormulaToken.ExternIndexToken(externIndex);
        }
        return new FormulaToken.SameToken();
    }

    public final FormulaToken lookupName(String name) {
        // namedRefs is built on first call only while autoNames is set; with autoNames off the
        // table must already exist.
        if (autoNames && namedRefs == null) {
            buildNameTable();
        }
        return (FormulaToken) namedRefs.get(name);
    }

    public final void buildNameTable() {
        namedRefs = new HashMap();
        // Sheets go from last to first, so with duplicate titles the lowest index keeps the entry;
        // each entry comes from getOrAddRef with activeSheetId and the sheet's index as both
        // bounds.
        for (int sheetIndex = workbook.size() - 1; sheetIndex > -1; sheetIndex--) {
            HashMap refs = namedRefs;
            String title = workbook.getSheet(sheetIndex).name;
            Workbook3 book = workbook;
            short externIndex = (short) book.refTable.getOrAddRef(book.activeSheetId, sheetIndex, sheetIndex, true);
            refs.put(title, new FormulaToken.ExternIndexToken(externIndex));
        }
        Workbook3 book = workbook;
        int index = book.refTable.lookupSupBookIndex(book.activeSheetId, false);
        // When lookupSupBookIndex finds an entry, '#REF!' maps to it and autoNames is switched
        // off.
        if (index != -1) {
            autoNames = false;
            namedRefs.put("#REF!", new FormulaToken.ExternIndexToken((short) index));
        }
    }

    public final boolean isNameDefined(String ref) {
        // With the table built the check is an exact-case key lookup; without it, sheet names are
        // compared ignoring case.
        if (namedRefs != null) {
            return namedRefs.containsKey(ref);
        }
        for (int i = workbook.size() - 1; i > -1; i--) {
            if (UtilityHelper.equalsIgnoreCase(workbook.getSheet(i).name, ref)) {
                return true;
            }
        }
        return false;
    }

    public final FormulaToken getRowRef() {
        // Uses the prepared table entry under the current sheet's name when the table exists;
        // otherwise finds or adds the entry for that single sheet, as buildNameTable does.
        if (namedRefs != null) {
            return (FormulaToken) namedRefs.get(sheet.name);
        }
        Workbook3 book = workbook;
        SheetTable refTable = book.refTable;
        int activeSheet = book.activeSheetId;
        int sheetIndex = sheet.sheetIndex;
        short idx = (short) refTable.getOrAddRef(activeSheet, sheetIndex, sheetIndex, true);
        return new FormulaToken.ExternIndexToken(idx);
    }

    public final void clearNumber() {
        // -1 in mantissa, fraction and exponentDigits means those parts have not started; every
        // number field returns to its starting value.
        isNumeric = false;
        digitCount = 0;
        mantissa = -1L;
        mantissaScale = 0;
        fraction = -1L;
        fractionScale = 0;
        exponentDigits = -1;
        negativeExponent = false;
    }

    public final void startToken() {
        // Switching to buffered mode copies the source from tokenStart up to but not including
        // pos, so the current character can then be added or replaced; a half-read number is
        // dropped because the token is text now.
        if (isNumeric) {
            clearNumber();
        }
        if (tokenBuffer == null) {
            tokenBuffer = new StringBuilder(Math.min(16, formulaLength - tokenStart));
        } else {
            tokenBuffer.setLength(0);
        }
        buffering = true;
        tokenBuffer.append(formulaChars, tokenStart, pos - tokenStart);
    }

    public final void appendChar() {
        // First use copies up to pos - 1, leaving out the character before pos (the quote that
        // escaped this one), then adds the character at pos; in 'It''s' the buffer becomes It plus
        // a quote.
        if (!buffering) {
            if (isNumeric) {
                clearNumber();
            }
            if (tokenBuffer == null) {
                tokenBuffer = new StringBuilder(Math.min(16, formulaLength - tokenStart - 2));
            } else {
                tokenBuffer.setLength(0);
            }
            buffering = true;
            tokenBuffer.append(formulaChars, tokenStart, pos - tokenStart - 1);
        }
        tokenBuffer.append(formulaChars[pos]);
    }

    public final void handleDigitSign() {
        // A point at token start begins a number with mantissa 0, so .5 reads as 0.5; a point
        // after text is ignored here.
        if (!isNumeric) {
            if (tokenStart < pos) {
                return;
            }
            isNumeric = true;
            mantissa = 0L;
        }
        // A second point ends number reading, so 1.2.3 stays text.
        if (fraction > -1L) {
            clearNumber();
            return;
        }
        // fraction 0 marks the fraction as started with no digits yet.
        fraction = 0L;
        fractionScale = 0;
    }

    /**
     * Pushes the pending number, buffered text or source range onto the operand stack.
     */
    public final void pushNumberOrToken() {
        // Builds the double with powers of ten from the gathered parts instead of parsing text;
        // mantissaScale puts back whole digits dropped past the fifteenth.
        if (isNumeric) {
            double value;
            long frac = fraction;
            // Only a positive fraction counts; 0 or -1 takes the else branch, which ignores
            // fraction.
            if (frac > 0L) {
                int exponent = exponentDigits;
                if (exponent > 0) {
                    if (negativeExponent) {
                        // Negative exponent with a fraction shifts both parts separately: for
                        // 1.25E-1, whole is 1/10 = 0.1, part is 25/10^3 = 0.025, value 0.125.
                        double whole = mantissa / Math.pow(10.0, exponent - mantissaScale);
                        double part;
                        // When fractionScale plus exponent passes 308 the division runs in two
                        // steps, so 10 to that sum, beyond the largest double near 1.8E308, is
                        // never formed.
                        if (fractionScale + exponent > 308) {
                            part = fraction / Math.pow(10.0, fractionScale) / Math.pow(10.0, exponentDigits);
                        } else {
                            part = fraction / Math.pow(10.0, exponentDigits + fractionScale);
                        }
                        value = part + whole;
                    } else if (exponent > fractionScale) {
                        if (mantissa > 0L) {
                            double shifted = Math.pow(10.0, fractionScale + mantissaScale) * mantissa + fraction;
                            value = Math.pow(10.0, exponentDigits - fractionScale) * shifted;
                        } else {
                            // With mantissa 0, 0.5E3 gives 10^2 * 5 = 500.
                            value = Math.pow(10.0, exponent - fractionScale) * frac;
                        }
                    } else if (exponent < fractionScale) {
                        // Exponent smaller than fractionScale: 1.25E1 gives whole 10 plus 25/10 =
                        // 2.5, value 12.5.
                        double whole = Math.pow(10.0, exponent + mantissaScale) * mantissa;
                        value = fraction / Math.pow(10.0, fractionScale - exponentDigits) + whole;
                    } else {
                        // Equal: 1.25E2 gives 100*1 + 25 = 125.
                        value = Math.pow(10.0, exponent + mantissaScale) * mantissa + fraction;
                    }
                } else {
                    double whole;
                    if (mantissaScale > 0) {
                        whole = Math.pow(10.0, mantissaScale) * mantissa;
                    } else {
                        whole = mantissa;
                    }
                    // No exponent: 12.5 gives 5/10 + 12.
                    value = frac / Math.pow(10.0, fractionScale) + whole;
                }
            } else {
                // An E with no digits after it leaves exponentDigits 0, so 1E reads as 1 through
                // the no-exponent branches.
                int exponent = exponentDigits;
                if (exponent > 0) {
                    if (negativeExponent) {
                        // Integer with negative exponent: 25E-2 gives 25/10^2 = 0.25, with
                        // mantissaScale subtracted from the exponent first.
                        if (mantissaScale < exponent) {
                            value = mantissa / Math.pow(10.0, exponent - mantissaScale);
                        } else if (mantissaScale > exponent) {
                            value = Math.pow(10.0, mantissaScale - exponent) * mantissa;
                        } else {
                            value = mantissa;
                        }
                    } else {
                        // Positive exponent: 3E2 gives 10^2 * 3 = 300.
                        value = Math.pow(10.0, exponent + mantissaScale) * mantissa;
                    }
                } else if (mantissaScale <= 0) {
                    value = mantissa;
                } else {
                    value = Math.pow(10.0, mantissaScale) * mantissa;
                }
            }
            operandStack.push(NumberNode.of(value));
            clearNumber();
        } else if (buffering) {
            // Buffered text becomes a Text node that keeps its start offset; a plain slice becomes
            // a Range node carrying only offset and length into the source.
            operandStack.push(new NameNode.Text(tokenStart, TextUtil.toText(tokenBuffer)));
            buffering = false;
        } else if (tokenStart < pos) {
            operandStack.push(new NameNode.Range(tokenStart, pos - tokenStart));
        }
        // tokenStart always moves past the current character, the delimiter that caused the flush,
        // even when nothing was pending.
        tokenStart = pos + 1;
    }

    /**
     * Matches ch against the configured separators; the order of the tests decides when two roles
     * share a character: in an array the value separator wins over the decimal one, and outside it
     * the field separator does.
     */
    public final boolean handleSeparator(char separator, boolean isSelectorOp) {
        boolean pushed = false;
        if (isSelectorOp) {
            // In an array the value separator divides the elements of a row and pushes a union
            // operator.
            if (valueSeparator == separator) {
                pushNumberOrToken();
                operandStack.push(BinaryOperation.newUnion());
                return true;
            }
            // The record separator closes the current row: it is reduced into its ArrayValue,
            // pushed back as a finished row, and a fresh ArrayValue opens the next one, which '}'
            // later collects.
            if (recordSeparator == separator) {
                pushNumberOrToken();
                MatchNode row = parseOperand(100);
                if (row != null) {
                    // A row that does not reduce to kind 32 is reported, and the false result ends
                    // the parse.
                    if (row.getKind() != 32) {
                        throwWithText(new StringBuilder()
                                .append(BinaryUtils.decodeString(new byte[]{})).append(recordSeparator)
                                .append(BinaryUtils.decodeString(new byte[]{})));
                    } else {
                        operandStack.push(row);
                        operandStack.push(new ArrayValue());
                        pushed = true;
                    }
                }
                return pushed;
            }
            if (decimalSeparator == separator) {
                handleDigitSign();
                return true;
            }
            if (fieldSeparator == separator) {
                throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + separator + "' in array");
                return false;
            }
        } else {
            if (fieldSeparator == separator) {
                pushNumberOrToken();
                operandStack.push(BinaryOperation.newUnion());
                return true;
            }
            if (decimalSeparator == separator) {
                handleDigitSign();
                return true;
            }
            // Array-only separators outside braces are reported.
            if (valueSeparator == separator || recordSeparator == separator) {
                throwWithText(new StringBuilder()
                        .append(BinaryUtils.decodeString(new byte[]{})).append(formulaChars[pos])
                        .append("' which has been taken as separator of array"));
                return false;
            }
        }
        // A character with no separator role is plain text: it ends number reading, so 12A is
        // text, and is appended when buffering; unbuffered it simply stays in the source range.
        if (isNumeric) {
            clearNumber();
        } else if (buffering) {
            tokenBuffer.append(separator);
        }
        return true;
    }

    public final FunctionPtg wrapValue(MatchNode operation) {
        // Used for operands marked by '@': the node becomes the single argument of function id
        // 575.
        return FunctionPtg.create(FunctionId.of(575), new MatchNode[]{operation}, this);
    }

    /**
     * Reduces the operand stack into an expression tree up to the given precedence level.
     *
     * @param result precedence level; 100 closes a group, values above 100 end the formula
     * @return the reduced node, or null if nothing can be reduced or on a syntax error
     */
    public final MatchNode parseOperand(int result) {
        // An empty stack means a closer with nothing before it, reported with the current
        // character; above 100 the formula had no content.
        if (operandStack.size() < 1) {
            StringBuilder sb = new StringBuilder();
            if (result <= 100) {
                sb.append(BinaryUtils.decodeString(new byte[]{}));
                sb.append(formulaChars[pos]);
                sb.append('\'');
            } else {
                sb.append("Formula is empty");
            }
            throwWithText(sb);
            return null;
        }
        // Works right to left: the top item is the rightmost operand, and the item under it is
        // examined next.
        MatchNode current = (MatchNode) operandStack.pop();
        boolean wrap = popMark();
        // A kind 15 item on top is skipped, and a mark on the item under it also counts.
        if (current.getKind() == 15) {
            if (operandStack.size() < 1) {
                throwWithMessage("Absent operand");
                return null;
            }
            current = (MatchNode) operandStack.pop();
            if (popMark()) {
                wrap = true;
            }
        }
        // A top item whose isEmpty() is false is an open construct or a pending operator.
        if (!current.isEmpty()) {
            if (current.getKind() != 16) {
                // Above 100 an open construct is unclosed; at 100 it closes with no content when
                // sameAs(null, this) is true; below 100 nothing is reduced.
                if (result > 100) {
                    StringBuilder sb = DrawingUtils.newBuilder("Unclosed: ");
                    current.emit(formulaChars, this, sb);
                    throwWithText(sb);
                    return null;
                }
                if (result == 100 && current.sameAs(null, this)) {
                    return wrap ? wrapValue(current) : current;
                }
                return null;
            }
            // A kind 16 item on top has no right operand yet: it goes back with its mark, and
            // unless its precedence is above result the reduction goes on with EmptyOperand as
            // that right operand.
            if (wrap) {
                pushMark();
            }
            operandStack.push(current);
            if (((BinaryOperation) current).precedence() > result) {
                return null;
            }
            current = EmptyOperand.INSTANCE;
            wrap = false;
        }
        if (wrap) {
            current = wrapValue(current);
        }
        // Nothing else on the stack: at 100 the closer has no opener; otherwise the lone operand
        // is the result.
        if (operandStack.size() < 1) {
            if (result == 100) {
                throwWithText(new StringBuilder()
                        .append(BinaryUtils.decodeString(new byte[]{})).append(formulaChars[pos]).append('\''));
                return null;
            }
            return current;
        }
        MatchNode operand = (MatchNode) operandStack.pop();
        boolean operandWrap = popMark();
        // tempLink is the innermost link of operators gathered so far and its root is the result;
        // while it is null, current alone is the result.
        Link tempLink = null;
        outer:
        while (true) {
            // In nested mode a kind -4 operator before a kind -1 name with this packed value folds
            // into one dotted Text name. That is '.' plus the name, prefixed by the operand before
            // it when that operand's isEmpty() is true, and the loop goes on with the joined name.
            if (nested && operand.getKind() == -4) {
                if (tempLink != null) {
                    current = tempLink.operation.left;
                }
                if (current.getKind() == -1
                        && ((NameNode) current).getPacked(formulaChars, this) == 13510798882111488L) {
                    StringBuilder sb = new StringBuilder();
                    if (operandStack.size() > 0) {
                        operand = (MatchNode) operandStack.pop();
                        operandWrap = popMark();
                        if (!operand.isEmpty()) {
                            sb.append('.');
                            current.emit(formulaChars, this, sb);
                            String text = TextUtil.toText(sb);
                            NameNode.Text name = new NameNode.Text(0, text);
                            if (tempLink != null && !tempLink.operation.setLeftOperand(name, this)) {
                                return null;
                            }
                            current = name;
                            continue;
                        }
                        operand.emit(formulaChars, this, sb);
                    }
                    sb.append('.');
                    current.emit(formulaChars, this, sb);
                    String text = TextUtil.toText(sb);
                    NameNode.Text name = new NameNode.Text(0, text);
                    if (tempLink != null) {
                        if (!tempLink.operation.setLeftOperand(name, this)) {
                            return null;
                        }
                        if (operandStack.size() < 1) {
                            return tempLink.rootOperation();
                        }
                    } else if (operandStack.size() < 1) {
                        return name;
                    }
                    operand = (MatchNode) operandStack.pop();
                    operandWrap = popMark();
                    current = name;
                    continue;
                }
            }
            // isOptional marks a pending operator; one looser than result, with a larger
            // precedence number, stops the reduction and goes back on the stack.
            if (operand.isOptional()) {
                BinaryOperation operator = (BinaryOperation) operand;
                if (operator.precedence() > result) {
                    if (operandWrap) {
                        pushMark();
                    }
                    operandStack.push(operand);
                    if (tempLink != null) {
                        return tempLink.rootOperation();
                    }
                    return current;
                }
                // No item left: the operator has no left operand (operand null), which is handled
                // below as a sign or an error.
                if (operandStack.size() < 1) {
                    operand = null;
                } else {
                    operand = (MatchNode) operandStack.pop();
                    operandWrap = popMark();
                    // Usual case, a complete left operand: it is set, and the first operator
                    // becomes tempLink with current on its right while later ones go through
                    // mergeLink. A marked left operand is wrapped itself for precedence above 2;
                    // otherwise the first operator as a whole is wrapped, or later the root's left
                    // operand.
                    if (operand.isEmpty()) {
                        if (operandWrap && operator.precedence() > 2) {
                            operand = wrapValue(operand);
                            operandWrap = false;
                        }
                        if (!operator.setLeftOperand(operand, this)) {
                            return null;
                        }
                        if (tempLink == null) {
                            if (!operator.setRightOperand(current, this)) {
                                return null;
                            }
                            if (operandWrap) {
                                current = wrapValue(operator);
                            } else {
                                tempLink = new Link(null, operator);
                            }
                        } else {
                            tempLink = mergeLink(operator, tempLink);
                            if (tempLink == null) {
                                return null;
                            }
                            if (operandWrap) {
                                BinaryOperation root = tempLink.rootOperation();
                                if (!root.setLeftOperand(wrapValue(root.left), this)) {
                                    return null;
                                }
                            }
                        }
                        if (operandStack.size() < 1) {
                            return tempLink != null ? tempLink.rootOperation() : current;
                        }
                        operand = (MatchNode) operandStack.pop();
                        operandWrap = popMark();
                        continue;
                    }
                    // A kind 15 item between an operator and its left operand is dropped, and the
                    // operator is tried again against the next item.
                    if (operand.getKind() == 15) {
                        operand = operator;
                        continue;
                    }
                }
                byte kind = operator.getKind();
                Link next;
                merge:
                {
                    if (kind != -4) {
                        // Kinds 3 and 4 without a complete left operand act as a sign, and 4
                        // negates. A sign binds more loosely than operators of precedence 0 to 2
                        // and more tightly than the rest, so it wraps the subtree up to the first
                        // outer link above precedence 2.
                        if (kind == 3 || kind == 4) {
                            // binary plus or minus without a left operand acts as a sign
                            if (tempLink != null) {
                                if (tempLink.operation.precedence() < 3) {
                                    while (true) {
                                        next = tempLink.previous;
                                        if (next == null) {
                                            RegexNode unary;
                                            if (operator.getKind() == 3) {
                                                unary = new RegexNode.PlusNode();
                                                current = unary;
                                            } else {
                                                unary = new RegexNode.MinusNode();
                                                current = unary;
                                            }
                                            unary.child = tempLink.operation;
                                            if (operand == null) {
                                                return current;
                                            }
                                            tempLink = null;
                                            // The signed tree becomes current, and the item popped
                                            // in the sign's place, typically another operator or
                                            // an opener, is examined next.
                                            continue outer;
                                        }
                                        if (next.operation.precedence() > 2) {
                                            BinaryOperation target = next.operation;
                                            if (!target.setLeftOperand(wrapOperand(target.left, operator.getKind() == 4), this)) {
                                                return null;
                                            }
                                            if (operand == null) {
                                                return next.rootOperation();
                                            }
                                            break merge;
                                        }
                                        tempLink = next;
                                    }
                                }
                                BinaryOperation target = tempLink.operation;
                                if (!target.setLeftOperand(wrapOperand(target.left, operator.getKind() == 4), this)) {
                                    return null;
                                }
                                if (operand == null) {
                                    return tempLink.rootOperation();
                                }
                                continue;
                            }
                            current = wrapOperand(current, operator.getKind() == 4);
                            if (operand == null) {
                                return current;
                            }
                            continue;
                        }
                        // A kind 15 operator with nothing complete before it is skipped.
                        if (kind == 15) {
                            if (operand == null) {
                                if (tempLink != null) {
                                    return tempLink.rootOperation();
                                }
                                return current;
                            }
                            continue;
                        }
                        // Any other operator needs a left operand and is reported with its symbol.
                        if (kind != 16) {
                            throwWithMessage(BinaryUtils.decodeString(new byte[]{}) + operator.symbol() + "'");
                            return null;
                        }
                        // Kind 16 accepts a missing left operand, which is filled with
                        // EmptyOperand.
                        if (!operator.setLeftOperand(EmptyOperand.INSTANCE, this)) {
                            return null;
                        }
                        if (tempLink == null) {
                            if (!operator.setRightOperand(current, this)) {
                                return null;
                            }
                            if (operand == null) {
                                return operator;
                            }
                            next = new Link(null, operator);
                        } else {
                            next = mergeLink(operator, tempLink);
                            if (next == null) {
                                return null;
                            }
                            if (operand == null) {
                                return next.rootOperation();
                            }
                        }
                    } else {
                        // A kind -4 operator with nothing before it is allowed only for tokenType
                        // 2, again with EmptyOperand on the left.
                        if (tokenType != 2) {
                            StringBuilder sb = DrawingUtils.newBuilder("Invalid reference: ");
                            operator.emit(formulaChars, this, sb);
                            throwWithText(sb);
                            return null;
                        }
                        if (!operator.setLeftOperand(EmptyOperand.INSTANCE, this)) {
                            return null;
                        }
                        if (tempLink == null) {
                            if (!operator.setRightOperand(current, this)) {
                                return null;
                            }
                            if (operand == null) {
                                return operator;
                            }
                            next = new Link(null, operator);
                        } else {
                            next = mergeLink(operator, tempLink);
                            if (next == null) {
                                return null;
                            }
                            if (operand == null) {
                                return next.rootOperation();
                            }
                        }
                    }
                }
                // The operator's link becomes the innermost, and operand, the item popped before
                // it, is examined next.
                tempLink = next;
                continue;
            }
            // An open construct reached as left neighbour ends the reduction. Below 100 it goes
            // back with its mark and the tree is returned. At 100 the tree is handed to it through
            // sameAs and the construct itself is returned. Above 100 it is reported as unclosed.
            if (!operand.isEmpty()) {
                if (result < 100) {
                    operandStack.push(operand);
                    if (operandWrap) {
                        pushMark();
                    }
                    if (tempLink != null) {
                        return tempLink.rootOperation();
                    }
                    return current;
                }
                if (result == 100) {
                    if (operand.sameAs(tempLink != null ? tempLink.rootOperation() : current, this)) {
                        return operand;
                    }
                    return null;
                }
                StringBuilder sb = DrawingUtils.newBuilder("Unclosed: ");
                operand.emit(formulaChars, this, sb);
                throwWithText(sb);
                return null;
            }
            // A childless kind -3 reference right before the expression takes the operand to its
            // right as child and replaces it, as left operand of the innermost operator when one
            // exists.
            if (operand.getKind() == -3) {
                StructuredRef ref = (StructuredRef) operand;
                if (ref.child == null) {
                    if (tempLink != null) {
                        ref.child = tempLink.operation.left;
                        if (operandWrap) {
                            operand = wrapValue(operand);
                        }
                        if (!tempLink.operation.setLeftOperand(operand, this)) {
                            return null;
                        }
                        if (operandStack.size() < 1) {
                            return tempLink.rootOperation();
                        }
                    } else {
                        ref.child = current;
                        if (operandWrap) {
                            operand = wrapValue(operand);
                        }
                        if (operandStack.size() < 1) {
                            return operand;
                        }
                        current = operand;
                    }
                    operand = (MatchNode) operandStack.pop();
                    operandWrap = popMark();
                    continue;
                }
            } else if (operand == ErrorValue.REF) {
                BinaryOperation.SheetReference errorRef = new BinaryOperation.SheetReference();
                if (operandWrap) {
                    operand = wrapValue(operand);
                }
                if (!errorRef.setLeftOperand(operand, this)) {
                    return null;
                }
                if (tempLink != null) {
                    if (!errorRef.setRightOperand(tempLink.operation.left, this)) {
                        return null;
                    }
                    if (!tempLink.operation.setLeftOperand(errorRef, this)) {
                        return null;
                    }
                    if (operandStack.size() < 1) {
                        return tempLink.rootOperation();
                    }
                } else {
                    if (!errorRef.setRightOperand(current, this)) {
                        return null;
                    }
                    if (operandStack.size() < 1) {
                        return errorRef;
                    }
                    current = errorRef;
                }
                operand = (MatchNode) operandStack.pop();
                operandWrap = popMark();
                continue;
            }
            // Any other complete operand right before current means two operands without an
            // operator; the message quotes current.
            break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(BinaryUtils.decodeString(new byte[]{}));
        current.emit(formulaChars, this, sb);
        throwWithText(sb);
        return null;
    }

    /**
     * One pending operator of parseOperand's tree; previous points to the enclosing operator, so
     * the outermost link, found by rootOperation, holds the expression's root.
     */
    public final class Link {
        public Link previous;
        public BinaryOperation operation;

        public Link(Link previous, BinaryOperation operation) {
            this.previous = previous;
            this.operation = operation;
        }

        /**
         * Follows previous until it runs out; a link with no previous is itself the root.
         */
        public final BinaryOperation rootOperation() {
            Link link = this.previous;
            if (link == null) {
                return operation;
            }
            while (true) {
                Link next = link.previous;
                if (next == null) {
                    return link.operation;
                }
                link = next;
            }
        }
    }

    /**
     * What FormulaConverter found in the formula it converted last: a volatile function, a
     * reference to another workbook, something that must be calculated again.
     */
    public boolean hasVolatile;
    public boolean hasExternal;
    public boolean needsRecalc;

    /** Options of a parse, off unless the caller sets them. */
    public boolean preserveRaw;
    public boolean relativeMode;
    public boolean allowWrap;
    public boolean absoluteRefs;
    public boolean allowDollarNames;

    @Override
    public final Workbook3 getWorkbook() {
        return this.workbook;
    }

    /** The largest row index references may use (the scanner's maxCharCode: 65535 or 1048575). */
    public final int maxRowIndex = maxCharCode;
    /** The formula dialect the parser reads (the scanner's format id, minIndex). */
    public final int dialect = minIndex;

    /**
     * Make the scanner's throwWithMessage and throwWithText callable from outside the class.
     */
    public final void reportError(String message) {
        throwWithMessage(message);
    }

    public final void reportErrorText(StringBuilder message) {
        throwWithText(message);
    }

    /** compileFormula under the name CellFormula compiles a rule's constant value by. */
    public final byte[] compileNode(MatchNode root, char[] chars, boolean reverse) {
        return compileFormula(root, chars, reverse);
    }

    /** compileText under the name CellFormula compiles a rule's "=" text by. */
    public final byte[] compileFormula(String formula, boolean reverse) {
        return compileText(formula, reverse);
    }

    /**
     * A constant value compiled as a formula of that one operand (CellFormula's rule values):
     * numbers and text as their constant nodes, booleans and errors (nodes themselves) as they
     * are, an empty value as the missing operand.
     */
    public final byte[] compileNode(Selectable value, char[] chars, boolean reverse) {
        // NumberValue and TextValue become constant nodes, a value that is already a MatchNode is
        // compiled as is, and anything else, null included since instanceof is false for null,
        // compiles as EmptyOperand.
        MatchNode root;
        if (value instanceof NumberValue) {
            root = NumberNode.of(((NumberValue) value).value);
        } else if (value instanceof TextValue) {
            root = StringNode.of(((TextValue) value).text);
        } else if (value instanceof MatchNode) {
            root = (MatchNode) value;
        } else {
            root = EmptyOperand.INSTANCE;
        }
        return compileFormula(root, chars, reverse);
    }

    /**
     * More options of a parse that callers read and no caller sets yet, so they stay off:
     * extendedMode (Traversal's evaluation parser clears it), allowRawRefs (a function name that
     * reads as a cell, like A1(...), becomes a reference), allowExternal ([n]Sheet!A1 book
     * prefixes), indexBase (0x10: those book numbers count from 1), allowTableFunctions
     * (structured references as function names), allowDeferred (unknown external names kept
     * unresolved), useShortRefs and parseMode (the BIFF8 grid limits, 256 columns and 65536 rows,
     * for R1C1 numbers, except in mode 2). Weaker reading: their meaning is taken from their readers.
     */
    public boolean extendedMode;
    public boolean allowRawRefs;
    public boolean allowExternal;
    public int indexBase;
    public boolean allowTableFunctions;
    public boolean allowDeferred;
    public boolean useShortRefs;
    public int parseMode;

    /**
     * Readies the parser for a new formula text: the plain kind with no token or value (reset).
     * The ODS reader calls it when it creates its name parsers and again when done with them.
     */
    public final void init() {
        // reset is this class's override, so maxLength ends at 32.
        this.reset();
    }

    /** Told about the formulas this parser reads (FormulaConverter.setListener); none is set in the tree. */
    public FormulaListener listener;

    /**
     * The cell relative R1C1 references count from (FormulaPtgUtil.parseR1C1: R[-1] is the row
     * above rowBase); no caller sets it yet, so it is the first cell.
     */
    public int rowBase;
    public int columnBase;
    /** The grid limits relative R1C1 numbers wrap at (the scanner's largest row and column index). */
    public final int rowCount = maxCharCode;
    public final int columnCount = maxByteCode;

    /** init under the name ExternalReference readies a new parser by. */
    public final void prepare() {
        init();
    }

    /** 1 while Workbook2.recalculate re-resolves the members of shared formulas; 0 otherwise. */
    public int mode;

    /** Whether the formulas handled go to the revision log too (saveRevisionLog: kept unless told not to). */
    public boolean trackChanges;

    /**
     * Readies the parser for the revision log's formulas (Workbook2.exportTo): the references and
     * names cached for the cells are dropped, so the log's formulas are resolved afresh.
     */
    public final void prepareRevisions() {
        // Only refCache and cachedNames are emptied, and both stay allocated; namedRefs and
        // specialItems keep their entries.
        if (this.refCache != null) {
            this.refCache.clear();
        }
        if (this.cachedNames != null) {
            this.cachedNames.clear();
        }
    }

    /**
     * A parser for a formula stored as text with a flag byte (g_2.encodeString/withFlags): the
     * two notation flags the text was written under, and the file format whose grid and
     * separators it reads (5 = the BIFF8 workbook, 6 = the XML one). Plain cell kind, no cache.
     */
    public FormulaParser2(Workbook2 source, boolean treatEmptyAsNull, boolean useAbsolute, int format) {
        // Delegates with refKind 0, format in the third argument and allowCache true only for
        // format 5; the two flags are set afterwards and flagged stays false.
        this(source, 0, format, format == 5);
        this.treatEmptyAsNull = treatEmptyAsNull;
        this.useAbsolute = useAbsolute;
    }

    /**
     * The notation flags of a stored formula text (bits 4 and 8 of its flag byte, g_2.withFlags)
     * and its bit 2 (flagged); the parsers built otherwise have them off. Nothing in the tree
     * reads them beyond withFlags' test whether a parser fits a text (weaker reading: kept, not
     * acted on).
     */
    public boolean useAbsolute;
    public boolean treatEmptyAsNull;
    public boolean flagged;

    /** The workbook the parser reads for (the scanner's config). */
    public final Workbook2 source = config;

    /** Whether the parser reads with the BIFF8 limits (65536 rows, 256 columns: the scanner's wideChars). */
    public final boolean legacyFormat = wideChars;

    /**
     * Takes over another parser's options (g_2.withFlags' copy reads like its source): the parse
     * options, the R1C1 base cell, the listener, the recalculation mode and revision tracking.
     */
    public final void copyOptions(FormulaParser2 other) {
        // Copies settings only: the parse state, operand stack, caches, maxLength, the three
        // notation flags and the workbook stay this parser's own.
        this.preserveRaw = other.preserveRaw;
        this.relativeMode = other.relativeMode;
        this.allowWrap = other.allowWrap;
        this.absoluteRefs = other.absoluteRefs;
        this.allowDollarNames = other.allowDollarNames;
        this.extendedMode = other.extendedMode;
        this.allowRawRefs = other.allowRawRefs;
        this.allowExternal = other.allowExternal;
        this.indexBase = other.indexBase;
        this.allowTableFunctions = other.allowTableFunctions;
        this.allowDeferred = other.allowDeferred;
        this.useShortRefs = other.useShortRefs;
        this.parseMode = other.parseMode;
        this.lenient = other.lenient;
        this.quoteNames = other.quoteNames;
        this.doubleByteSupport = other.doubleByteSupport;
        this.evaluateNames = other.evaluateNames;
        this.autoNames = other.autoNames;
        this.listener = other.listener;
        this.rowBase = other.rowBase;
        this.columnBase = other.columnBase;
        this.mode = other.mode;
        this.trackChanges = other.trackChanges;
    }
}
