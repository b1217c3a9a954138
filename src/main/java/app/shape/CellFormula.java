/*
 * Holds one compiled value belonging to a ConditionalFormatRule and turns it into a number or a
 * formula result on demand. The type field picks how evaluate works: some types read the rule's
 * numeric range, one scales a percent across that range, one takes a percentile of the rule's cell
 * values, and the rest run the compiled formula bytes. setValue, setNumber and the second
 * constructor fill compiled through the owner's compiler, so sheet must be set before them.
 * getNumberValue and isNonNumeric read the bytes back through a token reader from the owner's
 * workbook.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import android.support.v4.media.g_2;
import app.chart3.ChartRenderer;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil2;
import java.util.Arrays;

public final class CellFormula {
    /**
     * Compiled token bytes of the value; null means no value, which makes the default formula
     * branch of evaluate return ErrorValue.VALUE and getNumberValue return 0.
     */
    public byte[] compiled;
    /**
     * Set true by both constructors and copied by copyFrom; no method in this class reads it.
     */
    public boolean needsRecalc;
    /**
     * Owner whose rule supplies the numeric range, the cell ranges and cache used for percentiles,
     * the compiler and the workbook used to read tokens.
     */
    public ConditionalFormatRule sheet;
    /**
     * Selects the branch in evaluate: 1 and 6 give element 1 of the rule's numeric range, 2 and 7
     * give element 0, 4 is a percent, 5 a percentile, and any other value runs the compiled
     * formula.
     */
    public int type;

    /**
     * Types 1 and 6 skip every branch below and fall through to element 1 of getNumericRange at
     * the end.
     */
    public final Selectable evaluate(Evaluation bookView) {
        int i = this.type;
        if (i != 1) {
            if (i == 2 || i == 7) {
                double doubleValue = this.sheet.rule.getNumericRange(bookView)[0];
                return new NumberValue(doubleValue);
            } else if (i == 4) {
                Traversal traversal = bookView.getTraversal();
                NumberValue numberValue = FormulaParser.parse(traversal, this.compiled, -1).resolve(0, traversal);
                if (numberValue != null) {
                    double[] range = this.sheet.rule.getNumericRange(bookView);
                    double max = range[1];
                    double min = range[0];
                    return new NumberValue(numberValue.value / 100.0d * (max - min) + min);
                }
                return ErrorValue.VALUE;
            } else if (i == 5) {
                Traversal traversal = bookView.getTraversal();
                NumberValue numberValue = FormulaParser.parse(traversal, this.compiled, -1).resolve(0, traversal);
                if (numberValue != null) {
                    double d = numberValue.value;
                    // Only percentiles from 0 to 100 inclusive are computed; anything else falls
                    // to ErrorValue.VALUE.
                    if (d >= 0.0d && d <= 100.0d) {
                        ConditionalFormats rule = this.sheet.rule;
                        // Sorted values of the rule's ranges, reused from the cache when caching is enabled.
                        double[] percentileCache = null;
                        // With this flag set, the sorted values are kept in rule.cache so later
                        // evaluations can reuse them; a cache that does not exist yet is created
                        // empty here and filled below.
                        if (rule.sheet.sheet.eventHandler.hasHighFlags(16777216)) {
                            Sample cache = rule.cache;
                            if (cache == null) {
                                if (rule.isSharedCache()) {
                                    percentileCache = rule.cache.values;
                                } else {
                                    rule.cache = new Sample();
                                }
                            } else {
                                percentileCache = cache.values;
                            }
                        }
                        // Several ranges are joined into one CompositeLine, a single range is read
                        // directly, and a one-cell range uses a plain AreaRef rather than an
                        // AreaRef.Area.
                        if (percentileCache == null) {
                            Traversal ruleTraversal = bookView.getTraversal();
                            CellAreaList ranges = rule.ranges;
                            int count = ranges.size;
                            Worksheet source;
                            if (count > 1) {
                                Worksheet[] sources = new Worksheet[count];
                                for (int index = 0; index < count; index++) {
                                    CellArea cellRange = rule.ranges.get(index);
                                    AreaRef rangeRef;
                                    if (cellRange.isSingleCell()) {
                                        rangeRef = new AreaRef(cellRange.startRow, cellRange.startColumn);
                                    } else {
                                        rangeRef = new AreaRef.Area(cellRange.startRow, cellRange.startColumn, cellRange.endRow, cellRange.endColumn);
                                    }
                                    sources[index] = new ReferenceValue(32, rangeRef).getSpan(ruleTraversal, false);
                                }
                                source = new CompositeLine(sources);
                            } else {
                                CellArea cellRange = ranges.get(0);
                                AreaRef rangeRef;
                                if (cellRange.isSingleCell()) {
                                    rangeRef = new AreaRef(cellRange.startRow, cellRange.startColumn);
                                } else {
                                    rangeRef = new AreaRef.Area(cellRange.startRow, cellRange.startColumn, cellRange.endRow, cellRange.endColumn);
                                }
                                source = new ReferenceValue(32, rangeRef).getSpan(ruleTraversal, false);
                            }
                            NumericArrayList collector = new NumericArrayList(64, false, true);
                            FormulaFunctions.aggregateRange(source, collector, ruleTraversal, true, true);
                            source.setActive(true);
                            // The collector's backing array may be longer than its size, so it is
                            // trimmed before sorting; when it is already exact, that array itself
                            // is sorted in place and becomes the cached values.
                            double[] collected = collector.data;
                            int size = collector.size;
                            if (size < collected.length) {
                                percentileCache = new double[size];
                                System.arraycopy(collected, 0, percentileCache, 0, size);
                            } else {
                                percentileCache = collected;
                            }
                            Arrays.sort(percentileCache);
                            Sample cache = rule.cache;
                            if (cache != null) {
                                cache.values = percentileCache;
                                // On first fill the cache stores the smallest sorted value in sum
                                // and the largest in weight; with no values those fields are left
                                // untouched.
                                if (!cache.valid) {
                                    cache.valid = true;
                                    if (percentileCache.length > 0) {
                                        cache.sum = percentileCache[0];
                                        cache.weight = percentileCache[percentileCache.length - 1];
                                    }
                                }
                            }
                        }
                        // The fractional index d * (n - 1) / 100 goes to interpolateValue; with 5
                        // values, d = 50 gives index 2.0, the middle value, and d = 30 gives 1.2,
                        // between the second and third. No collected values gives
                        // ErrorValue.VALUE.
                        if (percentileCache.length > 0) {
                            double interpolateValue = OfficeMathUtil.interpolateValue((d * ((double) (percentileCache.length - 1))) / 100.0d, percentileCache);
                            return new NumberValue(interpolateValue);
                        }
                    }
                }
                return ErrorValue.VALUE;
            } else if (i != 6) {
                // When resolve returns null, the unresolved parse result itself is returned.
                byte[] bArr = this.compiled;
                if (bArr != null) {
                    Traversal traversal2 = bookView.getTraversal();
                    Selectable result = FormulaParser.parse(traversal2, bArr, -1);
                    Selectable resolved = result.resolve(0, traversal2);
                    return resolved != null ? resolved : result;
                }
                return ErrorValue.VALUE;
            }
        }
        double doubleValue2 = this.sheet.rule.getNumericRange(bookView)[1];
        return new NumberValue(doubleValue2);
    }

    /**
     * Gives a number only when the bytes are exactly one constant whose token byte is 31: the
     * double is read from the bytes after that token byte, pos moves past the token byte and its
     * eight data bytes, and any token left over makes the result 0. Null bytes or another first
     * token also give 0.
     */
    public final double getNumberValue() {
        byte[] bArr = this.compiled;
        if (bArr == null) {
            return 0.0d;
        }
        FormulaTokenReader reader = this.sheet.rule.engine.workbook.book.createWriter();
        reader.setArray(0, -1, bArr);
        if (reader.currentByte() != 31) {
            return 0.0d;
        }
        byte[] array = reader.data;
        double bytesToDouble = DocUtils.bytesToDouble(reader.pos + 1, array);
        reader.pos += 9;
        if (reader.hasMore()) {
            return 0.0d;
        }
        return bytesToDouble;
    }

    /**
     * True when the bytes do not read as a Double constant, including when readConstant returns
     * null; null bytes return false.
     */
    public final boolean isNonNumeric() {
        if (this.compiled == null) {
            return false;
        }
        FormulaTokenReader reader = this.sheet.rule.engine.workbook.book.createWriter();
        reader.setArray(0, -1, this.compiled);
        Object readConstant = ChartRenderer.readConstant(reader);
        return readConstant == null || !(readConstant instanceof Double);
    }

    /**
     * Null, or an empty string, clears compiled. A date becomes its serial number under the
     * workbook's 1904 setting, a string starting with '=' is compiled as a formula, and other
     * strings become a text literal.
     */
    public final void setValue(Object obj) {
        if (obj == null) {
            this.compiled = null;
            return;
        }
        CellValue2 cellValue2 = new CellValue2();
        // The date and string cases apply only when setObject returns false; a true result, or any
        // other valueType, goes through unwrapValue and toFormulaValue below.
        if (!cellValue2.setObject(obj, false)) {
            int i = cellValue2.valueType;
            if (i == 1) {
                this.compiled = this.sheet.compiler().compileNode(NumberNode.of(StringUtil2.toSerial((DateValue) cellValue2.value, this.sheet.rule.engine.workbook.book.isDate1904())), null, false);
                return;
            } else if (i == 4) {
                String str = (String) cellValue2.value;
                if (str.length() < 1) {
                    this.compiled = null;
                    return;
                } else if (str.charAt(0) == '=') {
                    this.compiled = this.sheet.compiler().compileFormula(str, false);
                    return;
                } else {
                    this.compiled = this.sheet.compiler().compileNode(StringNode.ofString(str), null, false);
                    return;
                }
            }
        }
        CellValue2 unwrapValue = cellValue2.unwrapValue();
        this.compiled = this.sheet.compiler().compileNode(FormulaFunctions.toFormulaValue(unwrapValue.valueType, unwrapValue.value), null, false);
    }

    public final void setNumber(double d) {
        this.compiled = this.sheet.compiler().compileNode(NumberNode.of(d), null, false);
    }

    public CellFormula(ConditionalFormatRule cell2) {
        this.needsRecalc = true;
        this.sheet = cell2;
    }

    /**
     * sheet is assigned before setValue because setValue reaches the compiler through it; a null
     * num leaves compiled null.
     */
    public CellFormula(ConditionalFormatRule cell2, int i, Integer num) {
        this.needsRecalc = true;
        this.sheet = cell2;
        setValue(num);
        this.type = i;
    }

    public final void adjustReferences(g_2 mathExpression) {
        // compiled is replaced by getPayload() only when writeChunk returns true.
        if (this.compiled != null && mathExpression.writeChunk(0, -1, this.compiled)) {
            this.compiled = mathExpression.getPayload();
        }
    }

    /**
     * The source's bytes are rewritten through sheetMapper rather than shared; when the source has
     * no bytes, this object keeps its own existing compiled value.
     */
    public final void copyFrom(CellFormula dv, SheetMapper sheetMapper) {
        this.needsRecalc = dv.needsRecalc;
        this.type = dv.type;
        byte[] bArr = dv.compiled;
        if (bArr != null) {
            this.compiled = FrameRewriter.rewriteFrames(bArr, -1, sheetMapper);
        }
    }

    /**
     * evaluate reads only the numeric range for types 1 and 2, so their bytes are dropped; type 7
     * also ignores them in evaluate but keeps them here.
     */
    public final void setType(int i) {
        this.type = i;
        if (i == 1 || i == 2) {
            this.compiled = null;
        }
    }
}
