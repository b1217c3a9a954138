/*
 * Implements the evaluation helpers of a spreadsheet formula engine: database, pivot-lookup,
 * aggregation, array-product and text functions, beta-distribution math, and conversions between
 * stored cells, Java objects and formula values. Most functions turn their arguments into
 * Worksheet ranges and stream the cells into an NodeRewriter through aggregateRange. aggregateRange
 * hands long runs of a range's fill value over as one repeated value, via aggregateSparse, and the
 * caller then reads aggregator.result(). Ranges obtained from toRange are handed back with
 * release(true) once they have been walked, including on early error returns. Evaluation context
 * travels in the Traversal argument, and the only shared mutable state touched is the static
 * counter used by checkEvaluationLimit. The repeat and cursor builders choose sparse or dense
 * implementations by comparing a range's explicit cell count with the size it must cover.
 */
package android.support.v4.media;

import app.shape.CellArea;
import app.pdf.CommentShape;
import app.pdf.DrawingUtils;

import app.util.StringUtil;
import app.util.StringUtil2;

import app.chart3.ChartRenderer;

import app.util.ListUtil;

import collections.KeyedList;
import android.util.Pair;

import components.ClassProvider;

import inject.ProvidedValue;

import java.util.ArrayList;
import app.shape.Worksheet2;
import app.shape.RefExpr;
import app.shape.DefinedName;
import app.shape.ContentCounter;
import app.shape.StatisticsFunction;
import app.shape.SegmentTree;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import app.office.util.OfficeMathUtil;

import output.SortedOutput;

import ads.util.UtilityHelper;

import app.shape.NodeRewriter;
import calc.AreaHolder;
import app.shape.AreaRef;
import app.shape.CompositeInterpolator;
import app.shape.RepeatedArray;
import app.shape.BitFlags;
import app.shape.BitVector;
import app.shape.BitVectorValue;
import app.shape.BoundsGroup;
import app.shape.RangeView;
import app.shape.BoolValue;
import app.shape.BooleanColumn;
import app.shape.BoxedValue;
import calc.BroadcastMerge;
import app.shape.CachedCursor;
import app.shape.Cell7;
import calc.CellGrid;
import app.shape.CellNames;
import calc.CellRowLimit;
import app.shape.CellStyle2;
import app.shape.CellValue2;
import app.shape.RepeatedRangeIterator;
import app.shape.Color2;
import app.shape.WrappedLayoutBase;
import app.shape.PairCombiner;
import app.shape.ConditionalCheck;
import app.shape.SubtotalCheck;
import app.shape.ConstantRunCursor;
import calc.CriteriaState;
import app.shape.NameMatcher;
import app.shape.DateValue;
import app.shape.ConstantFillLayout;
import calc.DenseRowRepeat;
import app.shape.DoubleMatrix;
import app.shape.DoubleVector;
import app.shape.EmptyValue;
import calc.ErrorSink;
import app.shape.ErrorValue;
import app.shape.ExpressionWrapper;
import calc.FormatPart;
import app.shape.SheetReference;
import app.shape.FragmentFactory;
import app.shape.TiledRange;
import app.shape.IndexMap;
import app.shape.UsageTracker;
import app.shape.IndexedRunCursor;
import app.shape.IntArrayBuffer;
import app.shape.IntGrid;
import app.shape.RepeatedSpan;
import app.shape.CellIterator;
import calc.LinkGroup;
import app.shape.ConditionRule;
import app.shape.MaxValueAccumulator;
import app.shape.MinAccumulator;
import app.shape.ModeAggregate;
import app.shape.NameTable;
import app.shape.NodeComparator;
import app.shape.NumberParser;
import app.shape.NumberValue;
import calc.ObjectHolder;
import app.shape.MatchState;
import app.shape.BinaryExpression;
import calc.ParsedNumber;
import app.shape.ConnectionRequest;
import app.shape.FieldList;
import app.shape.PivotItemList;
import calc.PivotLookup;
import app.shape.NodeHeader;
import app.shape.PivotTable2;
import app.shape.NamedItemList;
import app.shape.NumericArrayList;
import app.shape.StyleSink;
import app.shape.CellCursor;
import app.shape.GroupNode;
import app.shape.RankedInserter;
import app.shape.CellAddress;
import calc.ReferenceCollector;
import app.shape.ReferenceValue;
import app.shape.RenderFlags;
import app.shape.AxisWrapper;
import app.shape.RowStore;
import app.shape.RunCursor;
import app.shape.RunningMeanAccumulator;
import app.shape.Selectable;
import app.shape.SequenceCursor;
import app.shape.SheetStateException;
import calc.SingleAccumulator;
import app.shape.TileLayer;
import app.shape.RepeatingTileSequence;
import calc.SparseRowRepeat;
import app.shape.StringRecord;
import app.shape.IntHolder2;
import app.shape.SumAccumulator4;
import app.shape.TextValue;
import app.shape.TimedLayer;
import app.shape.TokenArray;
import app.shape.TrackCursor;
import app.shape.RangeIterator;
import app.shape.Traversal;
import app.shape.VarianceAccumulator;
import app.shape.WildcardFilter;
import app.shape.Workbook3;
import calc.WorkbookFile;
import app.shape.Worksheet;
import app.shape.Worksheet4;
import calc.WrappedAggregator;

/**
 * Every formula routine in this class is static and reads no instance fields. Instances matter
 * only for lookup and getSetOf at the end, which answer type requests through providerOf and
 * setProviderOf.
 */
public abstract class FormulaFunctions implements ClassProvider, ObjectHolder {
    /** Evaluates a database function (database, field, criteria) over the rows that match the criteria range. */
    public static Selectable evaluateDatabaseFunction(int functionId, Selectable[] args, Traversal traversal) {
        // f is the header-search index used by the criteria-header loop below. It is reset to 0
        // after every criteria header cell, so each header is compared with the database headers
        // from the first one.
        int f = 0;
        // The arguments are: args[0] the database range, args[1] the field (a one-based number or
        // header text) and args[2] the criteria range. The database is resolved to a fixed point,
        // and an error in it is returned unchanged.
        Selectable database = resolveChain(traversal, args[0]);
        if (database.isError()) {
            return database;
        }
        // Only type 11 is accepted, because that is the type this code casts to ReferenceValue to
        // reach its area; any other value gives #VALUE!.
        if (database.getType() != 11) {
            return ErrorValue.VALUE;
        }
        AreaRef dbArea = ((ReferenceValue) database).area;
        // In this method columnCount() is compared and iterated as the number of rows, and
        // rowCount() as the number of header cells across the first row. A database with fewer
        // than 2 rows by that count has nothing below its header and gives #VALUE!.
        if (dbArea.columnCount() < 2) {
            return ErrorValue.VALUE;
        }
        int fieldCount = dbArea.rowCount();
        String[] headers = new String[fieldCount];
        // Headers default to the empty string, so a blank header cell compares as empty text in
        // the case-insensitive matches below instead of being null.
        Arrays.fill(headers, 0, fieldCount, "");
        int headerRow;
        // headerCursor walks only the first row, from the first column to the last. The low 14
        // bits of colFlags serve as the first column throughout, and getIndex() is the offset
        // within the row that indexes headers.
        Worksheet headerCursor = new ReferenceValue(64, dbArea.subRange(headerRow = dbArea.firstRow, dbArea.firstColumn & 0x3fff, headerRow, dbArea.getLastColumn())).getSpan(traversal, false);
        headerCursor.refresh();
        while (headerCursor.isHidden()) {
            TextValue text = headerCursor.getSelection().toText(traversal);
            if (text != null) {
                headers[headerCursor.getLinearIndex()] = text.text;
            }
        }
        // Cursors from toRange are released as soon as their walk ends; the same pattern repeats
        // for every range built below.
        headerCursor.setActive(true);
        Selectable fieldArg = args[1].evaluate(traversal);
        int maxField;
        // Resolves the field argument to a zero-based column. A number is truncated by the int
        // cast and made zero-based, so 3.9 gives 2. Text selects the first header equal to it
        // ignoring case. Empty input, input without a text form, or text matching no header gives
        // -1.
        fieldFound: {
            if (fieldArg.isNumber()) {
                maxField = (int) ((NumberValue) fieldArg).value - 1;
            } else {
                if (fieldArg != EmptyValue.INSTANCE) {
                    TextValue text = fieldArg.evaluate(traversal);
                    if (text != null) {
                        String name = text.text;
                        // Breaking out of this loop skips the -1 assignment; running off its end
                        // means no header matched the name.
                        for (maxField = 0; maxField < fieldCount; maxField++) {
                            if (UtilityHelper.equalsIgnoreCase(headers[maxField], name)) {
                                break fieldFound;
                            }
                        }
                    }
                }
                maxField = -1;
            }
        }
        // An out-of-range index, including -1 for an unmatched name, leads to the #VALUE! return
        // at the very end of the method.
        if (maxField >= 0 && maxField < fieldCount) {
            // The criteria range gets the same checks as the database. Errors propagate, and a
            // value that is not a reference, or an area with fewer than 2 rows by columnCount(),
            // gives #VALUE!.
            Selectable criteria = resolveChain(traversal, args[2]);
            if (criteria.isError()) {
                return criteria;
            }
            if (criteria.getType() != 11) {
                return ErrorValue.VALUE;
            }
            AreaRef critArea = ((ReferenceValue) criteria).area;
            if (critArea.columnCount() < 2) {
                return ErrorValue.VALUE;
            }
            int critHeaderRow;
            // critHeaderCursor reads only the criteria header row, using the same first-row
            // subrange construction as the database headers.
            Worksheet critHeaderCursor = new ReferenceValue(64, critArea.subRange(critHeaderRow = critArea.firstRow, critArea.firstColumn & 0x3fff, critHeaderRow, critArea.getLastColumn())).getSpan(traversal, false);
            int critColumns = critArea.rowCount();
            // fieldOfColumn maps each criteria column to a database field index, or -1.
            // criteriaPerField counts how many criteria columns name each field, which later sizes
            // the per-field node arrays. For example, two criteria columns headed like the same
            // database field give that field a count of 2.
            int[] fieldOfColumn = new int[critColumns];
            int[] criteriaPerField = new int[fieldCount];
            Arrays.fill(fieldOfColumn, 0, critColumns, -1);
            critHeaderCursor.refresh();
            while (critHeaderCursor.isHidden()) {
                TextValue text = critHeaderCursor.getSelection().toText(traversal);
                // Blank headers keep -1, and so does a header matching no database field. Such
                // columns later act as computed conditions whose cell value must convert to TRUE.
                if (text != null && !text.isEmpty()) {
                    for (; f < fieldCount; f++) {
                        if (UtilityHelper.equalsIgnoreCase(text.text, headers[f])) {
                            fieldOfColumn[critHeaderCursor.getLinearIndex()] = f;
                            criteriaPerField[f]++;
                            break;
                        }
                    }
                }
                // Resetting f makes the next criteria header search the database headers from the
                // first one again.
                f = 0;
            }
            critHeaderCursor.setActive(true);
            // critCursor covers the criteria rows below the header. Its getRow() values index
            // rowActive and rowCriteria, both sized by its row count.
            Worksheet critCursor = new ReferenceValue(64, critArea.subRange(critArea.firstRow + 1, critArea.firstColumn & 0x3fff, critArea.getLastRow(), critArea.getLastColumn())).getSpan(traversal, false);
            critCursor.refresh();
            int critRows = critCursor.getRowCount();
            // rowActive marks criteria rows that still apply. rowCriteria holds, for each criteria
            // row, a ConditionRule[field][] matrix, or null for a row that is empty or has been
            // rejected.
            boolean[] rowActive = new boolean[critRows];
            Arrays.fill(rowActive, 0, critRows, true);
            ArrayList rowCriteria = new ArrayList<>(critRows);
            int filled = 0;
            ConditionRule[][] current;
            // Pre-fills rowCriteria with one null per criteria row so that set(row, ...) works for
            // any row index. current ends up null, meaning no criteria row has been opened yet.
            while (true) {
                current = null;
                if (filled >= critRows) {
                    break;
                }
                rowCriteria.add(null);
                filled++;
            }
            // nextSlot[field] is the next free position in the current row's node array for that
            // field; it is reset whenever a fresh array is allocated.
            int[] nextSlot = new int[fieldCount];
            CriteriaState criteriaState = new CriteriaState();
            int currentRow = -1;
            // minField and maxField start at the target field, so the column span read from each
            // data row always includes the field being aggregated. targetField keeps that original
            // index.
            int minField = maxField;
            int targetField = minField;
            while (critCursor.isHidden()) {
                // On entering a new criteria row, the previous row's matrix is dropped when none
                // of its cells produced a node. A row of blanks therefore ends up with null
                // criteria, which the later scan treats as a row without conditions.
                if (critCursor.getFirstRow() != currentRow) {
                    if (current != null && allEmpty(current)) {
                        rowCriteria.set(currentRow, null);
                    }
                    currentRow = critCursor.getFirstRow();
                    current = new ConditionRule[fieldCount][];
                    rowCriteria.set(currentRow, current);
                }
                // A criteria column with no matching database header is a computed condition: its
                // value must convert to TRUE. Otherwise the whole criteria row is switched off,
                // and the rest of its cells are ignored because current becomes null.
                if (fieldOfColumn[critCursor.getLinearIndex()] < 0) {
                    BoolValue flag = critCursor.getSelection().evaluate(traversal).truthValue(traversal);
                    if (flag == null || !flag.value()) {
                        rowActive[currentRow] = false;
                        rowCriteria.set(currentRow, null);
                        current = null;
                    }
                } else if (current != null) {
                    int field = fieldOfColumn[critCursor.getLinearIndex()];
                    ConditionRule[] slots = current[field];
                    // Node arrays are allocated lazily, at the full count of criteria columns
                    // naming this field. Slots left unused by blank cells stay null and are
                    // trimmed after the scan.
                    if (slots == null) {
                        slots = current[field] = new ConditionRule[criteriaPerField[field]];
                        nextSlot[field] = 0;
                    }
                    Selectable value = critCursor.getSelection().evaluate(traversal);
                    // A blank criteria cell adds no node, so it does not restrict its row.
                    if (!value.isEmpty()) {
                        boolean isText = value.isText();
                        ConditionRule node;
                        if (isText) {
                            TextValue textValue = (TextValue) value;
                            // Empty text becomes an operator-11 WildcardFilter built on the empty
                            // text value.
                            if (textValue.isEmpty()) {
                                node = new WildcardFilter((byte) 11, TextValue.EMPTY, 0, null);
                            } else {
                                String text = textValue.text;
                                char first = text.charAt(0);
                                // Only text that does not start with >, < or = is examined here.
                                // parseLiteral decides whether it stays text. For example, Sm
                                // becomes the pattern Sm* while 12 is passed on unchanged as a
                                // numeric criterion.
                                if (first != '>' && first != '<' && first != '=') {
                                    Selectable parsed = parseLiteral(text, traversal);
                                    // plain text criteria match as a prefix
                                    if (parsed instanceof TextValue) {
                                        value = new TextValue(StringHelper.concat(text, "*"));
                                    }
                                }
                                node = CommentShape.parseRelation(value, traversal, criteriaState);
                            }
                        } else {
                            node = CommentShape.parseRelation(value, traversal, criteriaState);
                        }
                        // The node goes into the next free slot, and its field widens the
                        // [minField, maxField] span that has to be read from each data row.
                        slots[nextSlot[field]++] = node;
                        if (field < minField) {
                            minField = field;
                        } else if (field > maxField) {
                            maxField = field;
                        }
                    }
                }
            }
            critCursor.setActive(true);
            // The last criteria row gets the same empty-row check, because no later row change
            // triggers it.
            if (current != null && allEmpty(current)) {
                rowCriteria.set(currentRow, null);
            }
            // noCriteria stays 1 only when no criteria row is active. An active row with null
            // criteria has no conditions and accepts every record, so rowCriteria is set to null
            // and the whole target column is aggregated.
            int usedRows = 0;
            int noCriteria = 1;
            for (int row = 0; row < critRows; row++) {
                if (rowActive[row]) {
                    if (rowCriteria.get(row) == null) {
                        noCriteria = 0;
                        rowCriteria = null;
                        break;
                    }
                    usedRows++;
                    noCriteria = 0;
                }
            }
            // dataArea is the database without its header row; all later column arithmetic is
            // relative to its first column.
            AreaRef dataArea = dbArea.withBounds(dbArea.firstRow + 1, dbArea.firstColumn & 0x3fff, dbArea.getLastRow(), dbArea.getLastColumn());
            // StatisticsFunction receives the data row count, capped at 100.
            int limit = Math.min(dataArea.columnCount(), 100);
            NodeRewriter aggregator;
            // Chooses the accumulator from functionId. The ids 40 to 44, 47, 189, 196, 199 and 235
            // each map to a fixed aggregator, while 45 and 195 share StatisticsFunction, keyed by the
            // id. Any other id leaves aggregator null.
            chosen: {
                if (functionId != 47) {
                    if (functionId != 189) {
                        if (functionId != 199) {
                            if (functionId != 235) {
                                if (functionId != 195) {
                                    if (functionId == 196) {
                                        aggregator = new VarianceAccumulator(true, false, false);
                                        break chosen;
                                    }
                                    switch (functionId) {
                                        case 40:
                                            aggregator = new ContentCounter(false, false);
                                            break chosen;
                                        case 41:
                                            aggregator = new SumAccumulator4(false);
                                            break chosen;
                                        case 42:
                                            aggregator = new RunningMeanAccumulator(false, false);
                                            break chosen;
                                        case 43:
                                            aggregator = new MinAccumulator(false, false);
                                            break chosen;
                                        case 44:
                                            aggregator = new MaxValueAccumulator(false, false);
                                            break chosen;
                                        case 45:
                                            break;
                                        default:
                                            aggregator = null;
                                            break chosen;
                                    }
                                }
                                aggregator = new StatisticsFunction(limit, functionId);
                            } else {
                                aggregator = new ModeAggregate(false, 1);
                            }
                        } else {
                            aggregator = new ContentCounter(true, false);
                        }
                    } else {
                        aggregator = new SingleAccumulator(false);
                    }
                } else {
                    aggregator = new VarianceAccumulator(false, false, false);
                }
            }
            // With no active criteria row nothing is fed in. The result is that of an empty
            // aggregator, or an empty value when the id was not recognised.
            if (noCriteria != 0) {
                if (aggregator == null) {
                    return EmptyValue.INSTANCE;
                }
                return aggregator.newLeaf();
            }
            // Unconditional case: every cell of the target column is fed to the aggregator, and
            // the first error it reports is returned after releasing the cursor.
            if (rowCriteria == null) {
                int column = (dataArea.firstColumn & 0x3fff) + targetField;
                AreaRef fieldArea = dataArea.withBounds(dataArea.firstRow, column, dataArea.getLastRow(), column);
                Worksheet cursor = new ReferenceValue(64, fieldArea).getSpan(traversal, false);
                cursor.refresh();
                while (cursor.isHidden()) {
                    Selectable outcome = aggregator.splitNode(traversal, cursor.getSelection(), true);
                    if (outcome != null && outcome.isError()) {
                        cursor.setActive(true);
                        return outcome;
                    }
                }
                cursor.setActive(true);
            } else {
                // Drops inactive and null rows so that rowCriteria holds only rows with
                // conditions. rowActive is reset for each data row and is then indexed by these
                // compacted positions.
                if (usedRows < critRows) {
                    ArrayList compacted = new ArrayList<>(usedRows);
                    for (int row = 0; row < critRows; row++) {
                        if (rowActive[row] && rowCriteria.get(row) != null) {
                            compacted.add(rowCriteria.get(row));
                        }
                    }
                    rowCriteria = compacted;
                }
                int[] fieldCounts;
                // Unless the test holds, the data area is narrowed to columns minField to maxField
                // counted from the first data column. Each criteria matrix is rebuilt to that
                // width, so field indexes become offsets from minField. For example, fields 2 to 4
                // with target 3 give width 3 and targetField 1.
                if (!(minField <= (dataArea.firstColumn & 0x3fff) && maxField >= dataArea.getLastColumn())) {
                    targetField -= minField;
                    dataArea = dataArea.withBounds(dataArea.firstRow, (dataArea.firstColumn & 0x3fff) + minField, dataArea.getLastRow(), (dataArea.firstColumn & 0x3fff) + maxField);
                    int span = maxField - minField;
                    int width = span + 1;
                    for (int row = 0; row < rowCriteria.size(); row++) {
                        ConditionRule[][] fields = (ConditionRule[][]) rowCriteria.get(row);
                        ConditionRule[][] narrowed = new ConditionRule[width][];
                        for (int field = minField; field <= maxField; field++) {
                            ConditionRule[] nodes = fields[field];
                            // Node arrays are cut at their first null slot, and arrays whose first
                            // slot is null are left out. A null entry therefore always means there
                            // is no condition on that field.
                            if (nodes != null && nodes[0] != null) {
                                if (nodes.length > 1) {
                                    for (int n = 1; n < nodes.length; n++) {
                                        if (nodes[n] == null) {
                                            ConditionRule[] trimmed = new ConditionRule[n];
                                            System.arraycopy(nodes, 0, trimmed, 0, n);
                                            nodes = trimmed;
                                            break;
                                        }
                                    }
                                }
                                narrowed[field - minField] = nodes;
                            }
                        }
                        rowCriteria.set(row, narrowed);
                    }
                    // fieldCounts keeps the per-field criteria counts for the narrowed columns. A
                    // zero entry lets the scans below skip reading that column.
                    fieldCounts = new int[width];
                    System.arraycopy(criteriaPerField, minField, fieldCounts, 0, width);
                    minField = 0;
                    maxField = span;
                } else {
                    // The same trimming is done in place when the area is not narrowed; arrays
                    // without a first node are replaced by null.
                    for (int row = 0; row < rowCriteria.size(); row++) {
                        ConditionRule[][] fields = (ConditionRule[][]) rowCriteria.get(row);
                        for (int field = minField; field <= maxField; field++) {
                            ConditionRule[] nodes = fields[field];
                            if (nodes != null && nodes[0] != null) {
                                if (nodes.length > 1) {
                                    for (int n = 1; n < nodes.length; n++) {
                                        if (nodes[n] == null) {
                                            ConditionRule[] trimmed = new ConditionRule[n];
                                            System.arraycopy(nodes, 0, trimmed, 0, n);
                                            fields[field] = trimmed;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                fields[field] = null;
                            }
                        }
                    }
                    fieldCounts = criteriaPerField;
                }
                Worksheet cursor = new ReferenceValue(64, dataArea).getSpan(traversal, false);
                cursor.refresh();
                if (cursor.isHidden()) {
                    // When the span is a single field it must be the target field, because the
                    // span always contains the target. Each data cell is then tested against slot
                    // 0 of the criteria rows.
                    if (minField == maxField) {
                        // criteria on a single field: test each cell against every criteria row
                        do {
                            // A cell is accepted when all nodes of criteria row 0 match it or,
                            // failing that, when all nodes of some later criteria row match it.
                            // Conditions inside a row are combined with AND, and rows are combined
                            // with OR.
                            Selectable cell = cursor.getSelection();
                            ConditionRule[] nodes = ((ConditionRule[][]) rowCriteria.get(0))[0];
                            int matched;
                            decided: {
                                accepted: {
                                    if (nodes[0].matches(cell)) {
                                        if (nodes.length <= 1) {
                                            break accepted;
                                        }
                                        int n = 1;
                                        int all;
                                        while (true) {
                                            if (n >= nodes.length) {
                                                all = 1;
                                                break;
                                            }
                                            if (!nodes[n].matches(cell)) {
                                                all = 0;
                                                break;
                                            }
                                            n++;
                                        }
                                        if (all != 0) {
                                            break accepted;
                                        }
                                    }
                                    int size = rowCriteria.size();
                                    int other = 1;
                                    if (size > 1) {
                                        for (; other < rowCriteria.size(); other++) {
                                            ConditionRule[] otherNodes = ((ConditionRule[][]) rowCriteria.get(other))[0];
                                            // A later criteria row whose first node rejects the
                                            // cell is passed over, and continue moves on when one
                                            // of its further nodes rejects it.
                                            if (otherNodes[0].matches(cell)) {
                                                if (otherNodes.length > 1) {
                                                    int n = 1;
                                                    int all;
                                                    while (true) {
                                                        if (n >= otherNodes.length) {
                                                            all = 1;
                                                            break;
                                                        }
                                                        if (!otherNodes[n].matches(cell)) {
                                                            all = 0;
                                                            break;
                                                        }
                                                        n++;
                                                    }
                                                    if (all == 0) {
                                                        continue;
                                                    }
                                                }
                                                break accepted;
                                            }
                                        }
                                    }
                                    matched = 0;
                                    break decided;
                                }
                                matched = 1;
                            }
                            // The raw cursor cell is fed to the aggregator; an error outcome
                            // releases the cursor and becomes the result.
                            if (matched != 0) {
                                Selectable outcome = aggregator.splitNode(traversal, cursor.getSelection(), true);
                                if (outcome != null && outcome.isError()) {
                                    cursor.setActive(true);
                                    return outcome;
                                }
                            }
                        } while (cursor.isHidden());
                        cursor.setActive(true);
                    } else {
                        // usedColumns counts the first and last columns plus every interior column
                        // holding criteria in some row. For example, width 5 with criteria in
                        // columns 0, 2 and 4 gives 3.
                        int columns = dataArea.rowCount();
                        int usedColumns = 2;
                        for (int col = columns - 2; col > 0; col--) {
                            for (int row = 0; row < rowCriteria.size(); row++) {
                                if (((ConditionRule[][]) rowCriteria.get(row))[col] != null) {
                                    usedColumns++;
                                    break;
                                }
                            }
                        }
                        // When more than half the columns carry criteria (3 * 2 > 5 in that
                        // example) and the cursor is a TrackCursor, the cursor's own cell order is
                        // followed. Otherwise each row is probed column by column with getCellAt.
                        if (usedColumns << 1 > dataArea.rowCount() && cursor instanceof TrackCursor) {
                            // dense criteria: walk the cursor row by row
                            int total = dataArea.rowCount();
                            // In the dense walk, cells arrive row by row, and columns the cursor
                            // skips are treated as blanks. pass tracks whether the current data
                            // row is still accepted, nextColumn is the first column not yet
                            // checked, and targetValue is the row's evaluated target cell.
                            int pass = 0;
                            int nextColumn = 0;
                            int row = -1;
                            Selectable targetValue = null;
                            do {
                                // A row change closes the previous row. Its trailing skipped
                                // columns are checked as blanks, and the row is aggregated only if
                                // it still passes and its target cell was actually visited; rows
                                // with a skipped target are never fed.
                                if (cursor.getFirstRow() != row) {
                                    if (pass != 0 && targetValue != null) {
                                        // A single trailing column is tested with countMatches
                                        // against an empty value, and only when it has criteria.
                                        // Several trailing columns are tested together through
                                        // countMatchingColumns.
                                        if (nextColumn < total) {
                                            if (total == nextColumn + 1) {
                                                if (fieldCounts[nextColumn] > 0) {
                                                    if (countMatches(rowCriteria, EmptyValue.INSTANCE, nextColumn, rowActive) <= 0) {
                                                        pass = 0;
                                                    } else {
                                                        pass = 1;
                                                    }
                                                }
                                            } else if (countMatchingColumns(rowCriteria, nextColumn, total, rowActive) <= 0) {
                                                pass = 0;
                                            } else {
                                                pass = 1;
                                            }
                                        }
                                        if (pass != 0) {
                                            Selectable outcome = aggregator.splitNode(traversal, targetValue, true);
                                            if (outcome != null && outcome.isError()) {
                                                cursor.setActive(true);
                                                return outcome;
                                            }
                                        }
                                    }
                                    row = cursor.getFirstRow();
                                    // Every criteria row starts active again for the new data row,
                                    // because the previous row's tests may have switched rows off.
                                    rowActive[0] = true;
                                    if (critRows > 1) {
                                        Arrays.fill(rowActive, 1, critRows, true);
                                    }
                                    pass = 1;
                                    targetValue = null;
                                    nextColumn = 0;
                                }
                                int column = cursor.getLinearIndex();
                                // Columns skipped between the previous cell and this one are
                                // blanks. A gap of one column is tested as an empty value; a
                                // longer gap goes through countMatchingColumns. For example,
                                // nextColumn 1 and column 4 test columns 1 to 3.
                                if (column > nextColumn) {
                                    if (column == nextColumn + 1) {
                                        if (fieldCounts[nextColumn] > 0) {
                                            if (countMatches(rowCriteria, EmptyValue.INSTANCE, nextColumn, rowActive) <= 0) {
                                                pass = 0;
                                            } else {
                                                pass = 1;
                                            }
                                        }
                                    } else if (countMatchingColumns(rowCriteria, nextColumn, column, rowActive) <= 0) {
                                        pass = 0;
                                    } else {
                                        pass = 1;
                                    }
                                }
                                nextColumn = column + 1;
                                if (pass != 0) {
                                    // The target cell is evaluated, kept in targetValue, and must
                                    // satisfy the target field's criteria. Cells before the
                                    // target, or after a non-empty target, are tested only when
                                    // their column has criteria. A cell after a target that
                                    // evaluated to EmptyValue rejects the row.
                                    if (column == targetField) {
                                        targetValue = cursor.getSelection().evaluate(traversal);
                                        cursor.getFirstRow();
                                        if (countMatches(rowCriteria, targetValue, column, rowActive) > 0) {
                                            pass = 1;
                                            continue;
                                        }
                                    } else if (column <= targetField || targetValue != EmptyValue.INSTANCE) {
                                        if (fieldCounts[column] <= 0) {
                                            continue;
                                        }
                                        if (countMatches(rowCriteria, cursor.getSelection().evaluate(traversal), column, rowActive) > 0) {
                                            pass = 1;
                                            continue;
                                        }
                                    }
                                    // Reaching this line means the cell failed a criterion, so the
                                    // row is rejected.
                                    pass = 0;
                                }
                            } while (pass != 0 ? cursor.isHidden() : cursor.isMerged(row + 1, 0));
                            // The last data row has no following row change, so it is closed here
                            // with the same trailing-blank test and aggregation.
                            if (pass != 0 && targetValue != null) {
                                if (nextColumn < total) {
                                    if (total == nextColumn + 1) {
                                        if (fieldCounts[nextColumn] > 0) {
                                            if (countMatches(rowCriteria, EmptyValue.INSTANCE, nextColumn, rowActive) <= 0) {
                                                pass = 0;
                                            } else {
                                                pass = 1;
                                            }
                                        }
                                    } else if (countMatchingColumns(rowCriteria, nextColumn, total, rowActive) <= 0) {
                                        pass = 0;
                                    } else {
                                        pass = 1;
                                    }
                                }
                                if (pass != 0) {
                                    Selectable outcome = aggregator.splitNode(traversal, targetValue, true);
                                    if (outcome != null && outcome.isError()) {
                                        cursor.setActive(true);
                                        return outcome;
                                    }
                                }
                            }
                            cursor.setActive(true);
                            return aggregator.newLeaf();
                        }
                        // Probe path: when the span ends at the target field, maxField is pulled
                        // back to the last column holding criteria in any row, so columns after it
                        // are never read. It stays unchanged when no column has criteria.
                        if (maxField == targetField) {
                            int col = dataArea.rowCount() - 1;
                            int found = 0;
                            for (; col > -1; col--) {
                                for (int row = 0; row < rowCriteria.size(); row++) {
                                    if (((ConditionRule[][]) rowCriteria.get(row))[col] != null) {
                                        found = 1;
                                        break;
                                    }
                                }
                                if (found != 0) {
                                    maxField = col;
                                    break;
                                }
                            }
                        }
                        int end = maxField + 1;
                        int rowTotal = dataArea.columnCount();
                        // Each data row is checked column by column up to end using getCellAt, and
                        // columns without criteria are not read. The row passes when every
                        // criteria column leaves at least one criteria row active.
                        for (int rowIndex = 0; rowIndex < rowTotal; rowIndex++) {
                            int passed = 0;
                            rowActive[0] = true;
                            if (critRows > 1) {
                                Arrays.fill(rowActive, 1, critRows, true);
                            }
                            Selectable key = EmptyValue.INSTANCE;
                            int column = 0;
                            while (true) {
                                if (column >= end) {
                                    passed = 1;
                                    break;
                                }
                                if (fieldCounts[column] > 0) {
                                    // A blank target cell rejects the row whenever the target
                                    // field has criteria.
                                    if (column == targetField) {
                                        key = cursor.getCellRange(rowIndex, column).evaluate(traversal);
                                        if (key == EmptyValue.INSTANCE || countMatches(rowCriteria, key, column, rowActive) < 1) {
                                            break;
                                        }
                                    } else if (countMatches(rowCriteria, cursor.getCellRange(rowIndex, column).evaluate(traversal), column, rowActive) < 1) {
                                        break;
                                    }
                                }
                                column++;
                            }
                            if (passed != 0) {
                                EmptyValue empty = EmptyValue.INSTANCE;
                                // If the target column had no criteria it was never read, so the
                                // raw target cell is fetched now. Only a cell other than the
                                // EmptyValue instance is aggregated.
                                if (key == empty) {
                                    key = cursor.getCellRange(rowIndex, targetField);
                                }
                                if (key != empty) {
                                    Selectable outcome = aggregator.splitNode(traversal, key, true);
                                    if (outcome != null && outcome.isError()) {
                                        cursor.setActive(true);
                                        return outcome;
                                    }
                                }
                            }
                        }
                        cursor.setActive(true);
                    }
                } else {
                    cursor.setActive(true);
                }
            }
            // Every criteria path ends with the aggregator's result, so a database with no data
            // rows yields the result of an empty aggregator.
            return aggregator.newLeaf();
        }
        return ErrorValue.VALUE;
    }

    /** Converts a Java value (arrays, ranges or scalars) into a formula value. */
    public static Selectable toValue(Object value, Traversal traversal) {
        // null maps to the empty value. Primitive two-dimensional arrays become grid values and
        // one-dimensional ones array values, each wrapping the Java array in a typed store.
        if (value == null) {
            return EmptyValue.INSTANCE;
        }
        if (value instanceof double[][]) {
            return new RangeView(new DoubleMatrix((double[][]) value));
        }
        if (value instanceof int[][]) {
            return new RangeView(new IntGrid((int[][]) value));
        }
        if (value instanceof boolean[][]) {
            return new RangeView(new BooleanColumn((boolean[][]) value));
        }
        if (value instanceof double[]) {
            return new RepeatedArray(new DoubleVector((double[]) value), false);
        }
        if (value instanceof int[]) {
            return new RepeatedArray(new IntArrayBuffer((int[]) value), false);
        }
        if (value instanceof boolean[]) {
            return new RepeatedArray(new BitVectorValue((boolean[]) value), false);
        }
        // Object[][] rows are converted cell by cell with literalValue. A null row stays a null
        // entry in the grid.
        if (value instanceof Object[][]) {
            Object[][] rows = (Object[][]) value;
            Selectable[][] grid = new Selectable[rows.length][];
            for (int i = 0; i < rows.length; i++) {
                Object[] row = rows[i];
                if (row != null) {
                    int length = row.length;
                    Selectable[] cells = new Selectable[length];
                    for (int j = 0; j < length; j++) {
                        cells[j] = literalValue(row[j], traversal);
                    }
                    grid[i] = cells;
                }
            }
            return new RangeView(new CellGrid(grid));
        }
        // A mixed Object[] becomes a grid as soon as one element is itself an Object[]. That
        // element becomes a row, and earlier and later scalars become one-cell rows. For example,
        // {1, {2, 3}, 4} gives rows [1], [2, 3] and [4]. Without nested arrays the items form a
        // single row.
        if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            Selectable[][] grid = null;
            int length = items.length;
            Selectable[] flat = new Selectable[length];
            for (int i = 0; i < length; i++) {
                Object item = items[i];
                if (item != null && item instanceof Object[]) {
                    if (i > 0) {
                        if (grid == null) {
                            grid = new Selectable[items.length][];
                            for (int j = 0; j < i; j++) {
                                grid[j] = new Selectable[]{flat[j]};
                            }
                        }
                    } else {
                        grid = new Selectable[items.length][];
                    }
                    Object[] row = (Object[]) items[i];
                    int rowLength = row.length;
                    Selectable[] cells = new Selectable[rowLength];
                    for (int j = 0; j < rowLength; j++) {
                        cells[j] = literalValue(row[j], traversal);
                    }
                    grid[i] = cells;
                } else if (grid != null) {
                    grid[i] = new Selectable[]{literalValue(item, traversal)};
                } else {
                    flat[i] = literalValue(item, traversal);
                }
            }
            if (grid != null) {
                return new RangeView(new CellGrid(grid));
            }
            Selectable[][] single = {flat};
            return new RangeView(new CellGrid(single));
        }
        // A RangeReferenceHolder becomes a reference of kind 32 on the holder's sheet. When
        // isFullColumn() is true only the first row and column are used, through AreaRef.AnchoredArea;
        // otherwise all four bounds are copied.
        if (value instanceof StyleSink) {
            StyleSink holder = (StyleSink) value;
            CellArea range = holder.area;
            boolean fullColumn = range.isSingleCell();
            MatchState context = traversal.context;
            AreaRef area;
            if (fullColumn) {
                CellAddress sheetRef = context.sheetRef(holder.sheet.workbook.sheetIndex);
                int firstRow = range.startRow;
                int firstColumn = range.startColumn;
                area = new AreaRef.AnchoredArea(sheetRef, firstRow, firstColumn);
            } else {
                area = AreaRef.createBounded(context.sheetRef(holder.sheet.workbook.sheetIndex), range.startRow, range.startColumn, range.endRow, range.endColumn);
            }
            return new ReferenceValue(32, area);
        }
        // Everything else, including the holder types that literalValue recognises, is converted
        // there.
        return literalValue(value, traversal);
    }

    /** Reads the value of a cell, recalculating its formula when needed. */
    public static Selectable cellValue(Worksheet4 sheet, int row, int column, boolean asArray, Traversal traversal) {
        // When the evaluation cache is on, a cached value for (sheet index, row, column) is
        // returned before the cell store is consulted.
        MatchState context = traversal.context;
        if (context.cacheEnabled) {
            Object cached = context.cache.values.get(Cell7.key(sheet.workbook.sheetIndex, row, column));
            if (cached != null) {
                return (Selectable) cached;
            }
        }
        // A cell missing from the row index reads as EmptyValue.
        CellValue2 cell = sheet.sheetData.cache.find(row, 4, new CellValue2(column));
        if (cell == null) {
            return EmptyValue.INSTANCE;
        }
        int type = cell.valueType;
        // Type 5 holds a BoxedValue formula. With render flags enabled, an array request returns a
        // SheetReference when the formula isArrayAt this sheet. Otherwise a formula that
        // needsRecalc is recalculated before its value is read.
        if (type == 5) {
            BoxedValue formula = (BoxedValue) cell.value;
            RenderFlags flags = traversal.context.renderFlags;
            if (flags.enabled) {
                int sheetIndex = sheet.workbook.sheetIndex;
                if (asArray) {
                    if (formula.isArrayAt(sheetIndex, traversal)) {
                        return new SheetReference(sheetIndex, formula);
                    }
                } else if (formula.needsRecalc(sheetIndex, traversal)) {
                    // Recalculation runs on a copy of the traversal pointed at the cell's own
                    // sheet, so the caller's traversal keeps its current sheet.
                    Traversal copy = new Traversal(traversal);
                    Worksheet2 currentSheet = copy.sheet;
                    Worksheet2 owner = sheet.workbook;
                    if (currentSheet != owner) {
                        copy.setSheet(owner);
                    }
                    formula.recalculate(copy);
                }
                return toPlainValue(formula.kind, formula.payload);
            }
            // With render flags off, a formula of type 0 reads as zero. Other formulas fall
            // through to fromCellValue, which returns the formula's stored value.
            if (formula.kind == 0) {
                return NumberValue.ZERO;
            }
        }
        return fromCellValue(type, cell.value);
    }

    /**
     * Same formula handling as cellValue, for a cell already in hand and without the cache or
     * index lookup. The sheet is a Worksheet2, so its index is read directly rather than through an
     * owner.
     */
    public static Selectable referenceValue(Worksheet2 sheet, CellValue2 cell, boolean asArray, Traversal traversal) {
        int type = cell.valueType;
        if (type == 5) {
            BoxedValue formula = (BoxedValue) cell.value;
            RenderFlags flags = traversal.context.renderFlags;
            if (flags.enabled) {
                int sheetIndex = sheet.sheetIndex;
                if (asArray) {
                    if (formula.isArrayAt(sheetIndex, traversal)) {
                        return new SheetReference(sheetIndex, formula);
                    }
                } else if (formula.needsRecalc(sheetIndex, traversal)) {
                    Traversal copy = new Traversal(traversal);
                    if (copy.sheet != sheet) {
                        copy.setSheet(sheet);
                    }
                    formula.recalculate(copy);
                }
                return toPlainValue(formula.kind, formula.payload);
            }
            if (formula.kind == 0) {
                return NumberValue.ZERO;
            }
        }
        return fromCellValue(type, cell.value);
    }

    /**
     * Reads a cell of an external workbook. With strict, every missing piece becomes #REF!: a
     * mode-8 traversal, an unknown sheet or an absent sheet store. Non-strict calls get EmptyValue
     * instead, and a missing cell is always empty.
     */
    public static Selectable externalReferenceValue(Traversal traversal, int bookIndex, int sheetIndex, int row, int column, boolean strict) {
        if (strict && traversal.mode == 8) {
            return ErrorValue.REF;
        }
        NameTable book = traversal.context.workbook.externalSheets.get(bookIndex);
        String[] names = book.sheetNames;
        // A sheet index beyond the book's names array, or a book without names, counts as an
        // unknown sheet.
        if (names != null && sheetIndex < names.length) {
            RowStore store = book.getStore(sheetIndex);
            if (store == null) {
                if (strict) {
                    return ErrorValue.REF;
                }
                return EmptyValue.INSTANCE;
            }
            CellValue2 cell = store.getCell(row, column);
            if (cell == null) {
                return EmptyValue.INSTANCE;
            }
            return toLiteral(cell);
        }
        if (strict) {
            return ErrorValue.REF;
        }
        return EmptyValue.INSTANCE;
    }

    /**
     * Type 4 returns unchanged and type 5 gives #REF!. A type 11 reference is returned only if its
     * sheet is valid. Any other value is resolved step by step until it reaches type 4 or 11,
     * turns into type 5, which gives #REF!, or stops changing, which also gives #REF!.
     */
    public static Selectable dereferenceValue(Traversal traversal, Selectable value) {
        int type = value.getType();
        if (type != 4) {
            if (type != 5) {
                if (type != 11) {
                    Selectable next;
                    while (true) {
                        next = value.resolve(traversal);
                        if (next == value) {
                            return ErrorValue.REF;
                        }
                        int nextType = next.getType();
                        if (nextType == 4) {
                            return next;
                        }
                        if (nextType == 5) {
                            return ErrorValue.REF;
                        }
                        if (nextType == 11) {
                            break;
                        }
                        value = next;
                    }
                    return next;
                }
                if (ReferenceValue.isInvalid(((ReferenceValue) value).area.resolveSheet(traversal), traversal)) {
                    return ErrorValue.REF;
                }
                return value;
            }
            return ErrorValue.REF;
        }
        return value;
    }

    /** Feeds the cells of a reference to the aggregator through the collector. */
    public static Selectable collectReference(NodeRewriter aggregator, ReferenceCollector collector, Traversal traversal, ReferenceValue reference) {
        // Picks the worksheet to collect from. A null handle means the current worksheet. A handle
        // spanning several sheets gives #VALUE!, and a handle into another book leaves sheet null
        // so the generic range path is used.
        CellAddress handle = reference.area.resolveSheet(traversal);
        Worksheet4 sheet;
        if (handle != null) {
            if (ReferenceValue.isInvalid(handle, traversal)) {
                return ErrorValue.REF;
            }
            if (handle.firstSheet != handle.lastSheet) {
                return ErrorValue.VALUE;
            }
            // The low 16 bits of book and firstSheet hold the book and sheet indexes.
            if (traversal.context.isLocalBook(handle.bookIndex & 0xffff)) {
                sheet = traversal.context.workbook.getSheet(handle.firstSheet & 0xffff).cellData;
            } else {
                sheet = null;
            }
        } else {
            sheet = traversal.owner;
        }
        if (sheet != null) {
            AreaRef area = reference.area;
            // The collector is told the owning sheet and is fed the area's extent from its first
            // row and column; it records completion in finished and value.
            collector.sheet = sheet.workbook;
            sheet.collect(area.getExtent(), area.firstRow, area.firstColumn & 0x3fff, collector, false, true);
            boolean finished = collector.finished;
            if (finished) {
                // A finished collector supplies its value, which the callers return straight away.
                // Otherwise the method falls through to null, meaning keep going and read the
                // aggregator's result later.
                return finished ? collector.value : collector.aggregator.newLeaf();
            }
        } else {
            // Cells of other books are walked through a plain range and fed to the aggregator
            // directly; only an error outcome is returned.
            Worksheet range = reference.getSpan(traversal, false);
            Selectable outcome = aggregateRange(range, aggregator, traversal, true, true);
            range.setActive(true);
            if (outcome != null && outcome.isError()) {
                return outcome;
            }
        }
        return null;
    }

    /** Multiplies the arguments element-wise and sums the products. */
    public static Selectable sumProduct(Selectable[] args, Traversal traversal) {
        // All arguments are read in array mode through arrays, a traversal obtained from
        // forArrays(); the caller's traversal is not used past this point.
        Traversal arrays = traversal.forArrays();
        // With one argument its cells are simply summed. A blank argument gives #VALUE!, and an
        // error argument or an error-typed range (data type 4) returns that error.
        if (args.length == 1) {
            Selectable arg = args[0];
            if (arg.isEmpty()) {
                return ErrorValue.VALUE;
            }
            if (arg.isError()) {
                return arg;
            }
            Worksheet range = toArrayRange(arrays, arg);
            if (range.getStyleIndex() == 4) {
                range.setActive(true);
                return range.getCellRange(0, 0);
            }
            // A range reporting isLocked is read through its first cell only. A number or an error
            // is returned, an empty-typed range gives 0, and anything else gives #VALUE!.
            if (range.isLocked()) {
                range.setActive(true);
                Selectable value = range.getCellRange(0, 0).evaluate(arrays);
                if (value.isNumber()) {
                    return value;
                }
                if (value.isError()) {
                    return value;
                }
                if (range.getStyleIndex() == 0) {
                    return NumberValue.ZERO;
                }
                return ErrorValue.VALUE;
            }
            SumAccumulator4 sum = new SumAccumulator4(false);
            Selectable outcome = aggregateRange(range, sum, arrays, true, true);
            range.setActive(true);
            if (outcome != null && outcome.isError()) {
                return outcome;
            }
            return sum.result();
        }
        // Two arguments must have the same row and column counts. Their cells are then paired
        // through CompositeInterpolator and the products summed.
        if (args.length == 2) {
            Selectable firstArg = args[0];
            if (firstArg.isError()) {
                return firstArg;
            }
            if (firstArg.isEmpty()) {
                return ErrorValue.VALUE;
            }
            Worksheet first = toArrayRange(arrays, firstArg);
            if (first.getStyleIndex() == 4) {
                first.setActive(true);
                return first.getCellRange(0, 0);
            }
            Selectable secondArg = args[1];
            if (secondArg.isError()) {
                return secondArg;
            }
            if (secondArg.isEmpty()) {
                return ErrorValue.VALUE;
            }
            Worksheet second = toArrayRange(arrays, secondArg);
            if (second.getStyleIndex() == 4) {
                first.setActive(true);
                second.setActive(true);
                return second.getCellRange(0, 0);
            }
            if (first.getRowCount() == second.getRowCount() && first.getColumnCount() == second.getColumnCount()) {
                // For a single-value pair the two values are multiplied directly, and a zero on
                // either side short-circuits to 0. A non-numeric left value is accepted only for
                // argument kind 96; the right value then decides between its own error, #VALUE!
                // and 0.
                if (first.isLocked()) {
                    first.setActive(true);
                    second.setActive(true);
                    Selectable left = first.getCellRange(0, 0).evaluate(arrays);
                    if (left.isNumber()) {
                        double factor = ((NumberValue) left).value;
                        Selectable right = second.getCellRange(0, 0).evaluate(arrays);
                        if (right.isNumber()) {
                            if (factor != 0.0) {
                                NumberValue number = (NumberValue) right;
                                if (!number.isZero()) {
                                    return new NumberValue(factor * number.value);
                                }
                            }
                            return NumberValue.ZERO;
                        }
                        if (right.isError()) {
                            return right;
                        }
                        if (second.getStyleIndex() == 0) {
                            return NumberValue.ZERO;
                        }
                        return ErrorValue.VALUE;
                    }
                    if (left.isError()) {
                        return left;
                    }
                    if (args[0].getDefaultFlags() != 96) {
                        return ErrorValue.VALUE;
                    }
                    Selectable right = second.getCellRange(0, 0).evaluate(arrays);
                    if (right.isError()) {
                        return right;
                    }
                    if (!right.isNumber() && second.getStyleIndex() != 0) {
                        return ErrorValue.VALUE;
                    }
                    return NumberValue.ZERO;
                }
                // rowLimit is handed to the merge. When summing stops on an error and
                // rowLimit.count is positive, the first range is rescanned with a SortedOutput so
                // that an error it holds is reported in preference.
                CellRowLimit rowLimit = new CellRowLimit(arrays);
                CompositeInterpolator merge = new CompositeInterpolator(arrays, rowLimit, first, second);
                SumAccumulator4 sum = new SumAccumulator4(false);
                Selectable outcome = aggregateRange(merge, sum, arrays, true, true);
                if (outcome != null && outcome.isError()) {
                    if (rowLimit.count > 0) {
                        Selectable firstError = aggregateRange(first, new SortedOutput(0), arrays, true, false);
                        if (firstError != null && firstError.isError()) {
                            outcome = firstError;
                        }
                    }
                    first.setActive(true);
                    second.setActive(true);
                    return outcome;
                }
                first.setActive(true);
                second.setActive(true);
                return sum.result();
            }
            // For mismatched shapes, an error inside either array is returned first, the first
            // array before the second; otherwise the result is #VALUE!.
            SortedOutput errors = new SortedOutput(0);
            Selectable outcome = aggregateRange(first, errors, arrays, true, true);
            first.setActive(true);
            if (outcome != null && outcome.isError()) {
                second.setActive(true);
                return outcome;
            }
            Selectable secondOutcome = aggregateRange(second, errors, arrays, true, true);
            second.setActive(true);
            if (secondOutcome != null && secondOutcome.isError()) {
                return secondOutcome;
            }
            return ErrorValue.VALUE;
        }
        // With three or more arguments, each range's explicit region and fill value are inspected
        // before anything is multiplied. failed marks a shape mismatch or an error fill. zero
        // marks that every product must be 0. top, bottom, left and right bound the cells that can
        // give non-zero products.
        int count = args.length;
        Worksheet[] ranges = new Worksheet[count];
        int top = -1;
        int rows = 0;
        int cols = 0;
        int failed = 0;
        int zero = 0;
        int bottom = -1;
        int left = -1;
        int right = -1;
        for (int k = 0; k < args.length; k++) {
            Selectable arg = args[k];
            if (arg.isEmpty()) {
                // An argument error releases the ranges already built before returning; the blank
                // and error-range cases do the same.
                for (int j = 0; j < k; j++) {
                    ranges[j].setActive(true);
                }
                return ErrorValue.VALUE;
            }
            if (arg.isError()) {
                for (int j = 0; j < k; j++) {
                    ranges[j].setActive(true);
                }
                return arg;
            }
            Worksheet range = toArrayRange(arrays, arg);
            if (range.getStyleIndex() == 4) {
                for (int j = 0; j < k; j++) {
                    ranges[j].setActive(true);
                }
                return range.getCellRange(0, 0);
            }
            ranges[k] = range;
            if (k == 0) {
                rows = range.getRowCount();
                cols = range.getColumnCount();
                top = range.getZoom();
                // For the first range, an axis below zero means the whole range is one fill value.
                // An error fill sets failed, a non-number or zero fill sets zero, and a non-zero
                // number keeps the full bounds.
                if (top < 0) {
                    Selectable fill = range.getActiveCell();
                    int type = fill.getType();
                    if (type != 1) {
                        if (type == 4) {
                            failed = 1;
                            continue;
                        }
                        zero = 1;
                        continue;
                    }
                    if (((NumberValue) fill).isZero()) {
                        zero = 1;
                        continue;
                    }
                } else {
                    // For a first range with an explicit region, the region becomes the bounds
                    // when it already covers the range or when the fill is not a non-zero number,
                    // because cells outside it then add nothing. Otherwise the full range is used.
                    bottom = range.getOutlineLevel();
                    left = range.getPrintArea();
                    right = range.getColumnCount();
                    Selectable fill;
                    if (top <= 0 && left <= 0 && bottom >= rows - 1 && right >= cols - 1 || !(fill = range.getActiveCell()).isNumber() || ((NumberValue) fill).isZero()) {
                        continue;
                    }
                }
                bottom = rows - 1;
                right = cols - 1;
                top = 0;
                left = 0;
            } else if (failed == 0) {
                // Later ranges must match the first range's shape exactly; a mismatch reaches
                // failed = 1 at the end of this branch.
                if (rows == range.getRowCount() && cols == range.getColumnCount()) {
                    if (zero != 0) {
                        continue;
                    }
                    int start = range.getZoom();
                    // A uniform later range whose fill is empty, zero or non-numeric forces every
                    // product to 0.
                    if (start < 0) {
                        Selectable fill = range.getActiveCell();
                        if (fill == EmptyValue.INSTANCE || fill == NumberValue.ZERO || !fill.isNumber() || ((NumberValue) fill).value == 0.0) {
                            zero = 1;
                            continue;
                        }
                        if (!fill.isError()) {
                            continue;
                        }
                    } else {
                        // A later range with an explicit region either covers everything, has a
                        // non-zero numeric fill that leaves the bounds alone, has an error fill
                        // that sets failed, or shrinks the bounds to the intersection. A disjoint
                        // region makes every product 0. For example, bounds on rows 0 to 9 and a
                        // region on rows 5 to 12 leave rows 5 to 9.
                        int end = range.getOutlineLevel();
                        int startCol = range.getPrintArea();
                        int endCol = range.getColumnCount();
                        if (start <= 0 && startCol <= 0 && (end >= rows - 1 && endCol >= cols - 1)) {
                            continue;
                        }
                        Selectable fill = range.getActiveCell();
                        if (!fill.isError()) {
                            if (fill.isNumber() && !((NumberValue) fill).isZero()) {
                                continue;
                            }
                            if (end >= top && start <= bottom && endCol >= left && startCol <= right) {
                                if (end < bottom) {
                                    bottom = end;
                                }
                                if (start > top) {
                                    top = start;
                                }
                                if (endCol < right) {
                                    right = endCol;
                                }
                                if (startCol > left) {
                                    left = startCol;
                                }
                                continue;
                            }
                            zero = 1;
                            continue;
                        }
                    }
                }
                failed = 1;
            }
        }
        if (failed == 0 && zero == 0) {
            ErrorSink sink;
            Worksheet view;
            // For single-cell arrays the first cells are multiplied. An error is returned after
            // the remaining ranges are released. A type-5 value, or a non-number from a non-empty
            // range, gives #VALUE!, and an empty value or a zero gives 0.
            if (rows == 1) {
                if (cols == 1) {
                    double product = 1.0;
                    int isZero = 0;
                    for (int j = 0; j < count; j++) {
                        Selectable value = ranges[j].getCellRange(0, 0).evaluate(arrays);
                        int type = value.getType();
                        if (type != 1) {
                            if (type == 4) {
                                for (; j < count; j++) {
                                    ranges[j].setActive(true);
                                }
                                return value;
                            }
                            if (type == 5 || ranges[j].getStyleIndex() != 0) {
                                failed = 1;
                            } else {
                                isZero = 1;
                            }
                        } else if (isZero == 0) {
                            NumberValue number = (NumberValue) value;
                            if (!number.isZero()) {
                                product *= number.value;
                            } else {
                                isZero = 1;
                            }
                        }
                        ranges[j].setActive(true);
                    }
                    if (failed != 0) {
                        return ErrorValue.VALUE;
                    }
                    if (isZero != 0) {
                        return NumberValue.ZERO;
                    }
                    return new NumberValue(product);
                }
                // When the bounds collapse to one position, that position is the only one that can
                // be non-zero: one column of a single-row array, one row of a single column, or
                // one cell. productOverArrays multiplies just that position.
                if (left == right) {
                    return productOverArrays(ranges, arrays, 0, left);
                }
                // Otherwise a span view walks the bounded cells of all ranges in step, and the
                // products are summed.
                sink = new ErrorSink(arrays);
                view = new GroupNode(ranges, sink, arrays);
            } else if (cols == 1) {
                if (top == bottom) {
                    return productOverArrays(ranges, arrays, top, 0);
                }
                sink = new ErrorSink(arrays);
                view = new GroupNode(ranges, sink, arrays);
            } else if (top == bottom) {
                if (left == right) {
                    return productOverArrays(ranges, arrays, top, left);
                }
                sink = new ErrorSink(arrays);
                view = new BoundsGroup(ranges, sink, arrays);
            } else {
                sink = new ErrorSink(arrays);
                view = new BoundsGroup(ranges, sink, arrays);
            }
            SumAccumulator4 sum = new SumAccumulator4(false);
            Selectable outcome = aggregateRange(view, sum, arrays, true, true);
            if (outcome != null && outcome.isError()) {
                // When the sum stops on an error, sink.count bounds how many ranges are rescanned,
                // and the first embedded error found replaces the outcome.
                int errorCount = sink.count;
                if (errorCount > 0) {
                    SortedOutput errors = new SortedOutput(0);
                    for (int j = 0; j < errorCount; j++) {
                        Selectable firstError = aggregateRange(ranges[j], errors, arrays, true, false);
                        if (firstError != null && firstError.isError()) {
                            outcome = firstError;
                            break;
                        }
                    }
                }
            } else {
                outcome = sum.result();
            }
            for (int j = 0; j < count; j++) {
                ranges[j].setActive(true);
            }
            return outcome;
        }
        // In the shortcut cases, single cells give 0 unless some range holds a non-number while
        // being non-empty, which gives #VALUE!.
        if (failed == 0 && rows == 1 && cols == 1) {
            for (int j = 0; j < count; j++) {
                if (!ranges[j].getCellRange(0, 0).evaluate(arrays).isNumber() && ranges[j].getStyleIndex() != 0) {
                    for (int rest = 0; rest < count; rest++) {
                        ranges[rest].setActive(true);
                    }
                    return ErrorValue.VALUE;
                }
            }
            for (int j = 0; j < count; j++) {
                ranges[j].setActive(true);
            }
            return NumberValue.ZERO;
        }
        // Otherwise every range is scanned for an embedded error, which wins. After that, a shape
        // mismatch gives #VALUE! and an all-zero product gives 0.
        SortedOutput errors = new SortedOutput(0);
        for (int j = 0; j < count; j++) {
            Worksheet range = ranges[j];
            Selectable outcome = aggregateRange(range, errors, arrays, true, true);
            range.setActive(true);
            if (outcome != null && outcome.isError()) {
                for (int rest = j + 1; rest < count; rest++) {
                    ranges[rest].setActive(true);
                }
                return outcome;
            }
        }
        if (failed != 0) {
            return ErrorValue.VALUE;
        }
        return NumberValue.ZERO;
    }

    /**
     * Multiplies the values found at one position across all ranges. An error at that position is
     * returned at once. After the first zero or non-numeric value the product is known to be 0,
     * and each remaining range, including that one, is only scanned for errors. For example, 2, 0
     * and 3 give 0 unless the second or third range holds an error.
     */
    public static Selectable productOverArrays(Worksheet[] ranges, Traversal traversal, int row, int column) {
        SortedOutput errors = null;
        double product = 1.0;
        int isZero = 0;
        for (int k = 0; k < ranges.length; k++) {
            if (isZero != 0) {
                Selectable outcome = aggregateRange(ranges[k], errors, traversal, true, true);
                if (outcome != null && outcome.isError()) {
                    for (; k < ranges.length; k++) {
                        ranges[k].setActive(true);
                    }
                    return outcome;
                }
            } else {
                Selectable value = ranges[k].getCellRange(row, column).evaluate(traversal);
                int type = value.getType();
                if (type != 1) {
                    if (type == 4) {
                        for (; k < ranges.length; k++) {
                            ranges[k].setActive(true);
                        }
                        return value;
                    }
                    isZero = 1;
                } else {
                    NumberValue number = (NumberValue) value;
                    if (!number.isZero()) {
                        product *= number.value;
                    } else {
                        isZero = 1;
                    }
                }
                if (isZero != 0) {
                    errors = new SortedOutput(0);
                    Selectable outcome = aggregateRange(ranges[k], errors, traversal, true, true);
                    if (outcome != null && outcome.isError()) {
                        for (; k < ranges.length; k++) {
                            ranges[k].setActive(true);
                        }
                        return outcome;
                    }
                }
            }
            ranges[k].setActive(true);
        }
        if (isZero != 0) {
            return NumberValue.ZERO;
        }
        return new NumberValue(product);
    }

    /**
     * Appends to list the leaves of a chain of opcode-16 Operator nodes in left-to-right order,
     * looking through opcode-21 ExpressionWrapper nodes; any other node is a leaf. For example, (a
     * op b) op c adds a, b and c.
     */
    public static void flattenOperands(ArrayList list, Selectable node) {
        Selectable next;
        if (node.getKind() == 16) {
            BinaryExpression operator = (BinaryExpression) node;
            flattenOperands(list, operator.left);
            next = operator.right;
        } else {
            if (node.getKind() != 21) {
                ListUtil.addTo(node, list);
                return;
            }
            next = ((ExpressionWrapper) node).operand;
        }
        flattenOperands(list, next);
    }

    /**
     * When the workbook options' first flag is set, each call increments the shared static
     * StringRecord.sequence. The 101st such call and every later one throws SheetStateException
     * with code 10, and nothing in this class resets the counter.
     */
    public static void checkEvaluationLimit(WorkbookFile file) {
        if (file.workbook.options.getFlags()[0] && ++StringRecord.sequence > 100) {
            throw new SheetStateException(10, "You are using an evaluation copy and have opened files exceeding limitation.");
        }
    }

    /** Computes the row order that sorts the given key ranges, or null when the order is unchanged. */
    public static int[] sortOrder(Worksheet[] ranges, Traversal traversal, BitVector descending) {
        // Sorting starts from the first key range with explicit cells (getFillIndex() >= 0). If
        // every key range is pure fill, the order cannot change and null is returned.
        int index = 0;
        Worksheet keys = ranges[0];
        int start = keys.getFillIndex();
        int firstKey;
        if (start < 0) {
            for (firstKey = 1; firstKey < ranges.length; firstKey++) {
                keys = ranges[firstKey];
                start = keys.getFillIndex();
                if (start > -1) {
                    break;
                }
            }
            if (start < 0) {
                return null;
            }
        } else {
            firstKey = 0;
        }
        // [start, end) spans the explicit cells. If the span does not cover the range and the fill
        // value is not blank, the fill cells must be ordered too, so the span widens to the whole
        // range. With a blank fill the cells outside the span keep their places.
        int end = keys.getFirstColumn() + 1;
        Selectable fill;
        if (start <= 0 && end >= keys.getColumnWidth()) {
            fill = null;
        } else {
            fill = keys.getActiveCell().evaluate(traversal);
            if (!fill.isEmpty()) {
                end = keys.getColumnWidth();
                start = 0;
            }
        }
        int count = end - start;
        // Each entry remembers its original row index. The NodeComparator reorders the entries as
        // values are inserted and groups entries that compare equal.
        BitFlags[] entries = new BitFlags[count];
        for (int k = 0; k < count; k++) {
            entries[k] = new BitFlags(k + start);
        }
        RankedInserter inserter = new NodeComparator(entries, descending == null ? false : descending.get(firstKey), traversal, null);
        keys.refresh();
        int tied = 0;
        int next = start;
        // A gap between explicit cells is inserted as one run of the fill value covering the whole
        // gap, so a sparse key costs one insert per gap. insert returns true when it created a
        // tie.
        while (keys.isHidden()) {
            int position = keys.getLinearIndex();
            if (next < position) {
                if (fill == null) {
                    fill = keys.getActiveCell().evaluate(traversal);
                }
                if (inserter.insert(next - start, position - next, 0, fill)) {
                    tied = 1;
                }
                next = position + 1;
            } else {
                next++;
            }
            if (inserter.insert(position - start, 1, 0, keys.getSelection().evaluate(traversal))) {
                tied = 1;
            }
        }
        int tail = next - start;
        // Cells after the last explicit one are inserted as a final fill run. The following keys
        // are consulted only when some insert reported a tie.
        if ((tail < count && inserter.insert(tail, count - next + start, 0, fill == null ? keys.getActiveCell().evaluate(traversal) : fill)) || tied != 0) {
            // break ties with the following keys
            for (int k = firstKey + 1; k < ranges.length; k++) {
                keys = ranges[k];
                int keyStart = keys.getFillIndex();
                if (keyStart >= 0) {
                    int grew;
                    // If this key's explicit cells reach outside the current span, the entry array
                    // is widened to cover them. New rows join the group of the neighbouring
                    // entries, and start and end move outward. For example, span [3, 8) and key
                    // cells over 1 to 9 widen it to [1, 10).
                    if (start > 0 || end < keys.getColumnWidth()) {
                        int keyEnd = keys.getFirstColumn() + 1;
                        BitFlags[] widened;
                        if (keyStart < start) {
                            widened = new BitFlags[Math.max(keyEnd, end) - keyStart];
                            int last = entries.length - 1;
                            if (entries[last].isMarked()) {
                                last--;
                                for (; last > -1 && entries[last].isMarked(); last--) {}
                            }
                            int kept = last + 1;
                            if (kept > 0) {
                                System.arraycopy(entries, 0, widened, 0, kept);
                            }
                            BitFlags entry;
                            if (kept < entries.length) {
                                entry = new BitFlags(keyStart, entries[kept].getGroup());
                            } else {
                                entry = new BitFlags(keyStart);
                                entry.setGroup(entries[entries.length - 1].getGroup());
                            }
                            widened[kept] = entry;
                            int row = keyStart + 1;
                            if (row < start) {
                                int group = entry.getGroup();
                                for (; row < start; row++) {
                                    widened[kept + row - keyStart] = new BitFlags(row, group);
                                }
                            }
                            if (kept < entries.length) {
                                System.arraycopy(entries, kept, widened, kept + start - keyStart, entries.length - kept);
                            }
                            if (keyEnd > end) {
                                int shift = start - keyStart;
                                int group = entry.getGroup();
                                for (int row2 = end; row2 < keyEnd; row2++) {
                                    widened[entries.length + shift + row2 - end] = new BitFlags(row2, group);
                                }
                                end = keyEnd;
                            }
                            start = keyStart;
                            entries = widened;
                            grew = 1;
                        } else if (keyEnd <= end) {
                            grew = 0;
                        } else {
                            widened = new BitFlags[keyEnd - start];
                            System.arraycopy(entries, 0, widened, 0, entries.length);
                            BitFlags entry;
                            if (entries[entries.length - 1].isMarked()) {
                                entry = new BitFlags(end, entries[entries.length - 1].getGroup());
                            } else {
                                entry = new BitFlags(end);
                                entry.setGroup(entries[entries.length - 1].getGroup());
                            }
                            widened[entries.length] = entry;
                            int row = end + 1;
                            if (row < keyEnd) {
                                int group = entry.getGroup();
                                for (; row < keyEnd; row++) {
                                    widened[entries.length + row - end] = new BitFlags(row, group);
                                }
                            }
                            end = keyEnd;
                            entries = widened;
                            grew = 1;
                        }
                    } else {
                        grew = 0;
                    }
                    // A new comparator is built when the entries grew, or when this key's sort
                    // direction differs from the current comparator's.
                    if (grew != 0) {
                        inserter = new NodeComparator(entries, descending == null ? false : descending.get(k), traversal, null);
                    } else if (descending != null && descending.get(k) != inserter.ascending) {
                        inserter = new NodeComparator(entries, descending.get(k), traversal, null);
                    }
                    index = 0;
                    int group = entries[0].getGroup();
                    int stillTied = 0;
                    int single = 1;
                    int groupStart = 0;
                    // Entries are re-sorted only inside groups that are still tied. Every member
                    // of such a group is inserted again, with the group's first index as the base,
                    // and insert reports whether ties remain.
                    for (int e = 1; e < entries.length; e++) {
                        if (entries[e].getGroup() != group) {
                            if (single != 0) {
                                BitFlags entry = entries[groupStart];
                                if (groupStart > 0) {
                                    int entryGroup = entry.getGroup();
                                    groupStart--;
                                    if (entryGroup == entries[groupStart].getGroup()) {
                                        entry.setGroup(entryGroup);
                                    }
                                }
                                // A single-member group whose entry isMarked and whose key cell is
                                // not blank gets bit 0x40 set in its flags.
                                if (entry.isMarked() && !keys.getCellByIndex(entry.index).evaluate(traversal).isBlank()) {
                                    entry.flags |= 0x40;
                                }
                            } else {
                                single = 1;
                            }
                            group = entries[e].getGroup();
                            groupStart = e;
                        } else {
                            if (single != 0) {
                                inserter.insert(groupStart, 1, groupStart, keys.getCellByIndex(entries[groupStart].index).evaluate(traversal));
                                single = 0;
                            }
                            if (inserter.insert(e, 1, groupStart, keys.getCellByIndex(entries[e].index).evaluate(traversal))) {
                                stillTied = 1;
                            }
                        }
                    }
                    if (single != 0) {
                        BitFlags entry = entries[groupStart];
                        if (groupStart > 0) {
                            int entryGroup = entry.getGroup();
                            groupStart--;
                            if (entryGroup == entries[groupStart].getGroup()) {
                                entry.setGroup(entryGroup);
                            }
                        }
                        if (entry.isMarked() && !keys.getCellByIndex(entry.index).evaluate(traversal).isBlank()) {
                            entry.flags |= 0x40;
                        }
                    }
                    // Once no group remains tied, later keys cannot change the order, so the loop
                    // over keys stops.
                    if (stillTied == 0) {
                        break;
                    }
                }
            }
        }
        // Builds the final permutation over the whole key range when start > 0. Unmarked entries
        // come first. The untouched leading rows 0 to start - 1 go before the first marked entry,
        // or after all entries when none is marked. Rows beyond the span keep their positions.
        int size = keys.getColumnWidth();
        if (start > 0) {
            int[] order = new int[size];
            int shifted = 0;
            for (int k = 0; k < entries.length; k++) {
                if (shifted != 0) {
                    order[k + start] = entries[k].index;
                } else if (!entries[k].isMarked()) {
                    order[k] = entries[k].index;
                } else {
                    for (int j = 0; j < start; j++) {
                        order[k + j] = j;
                    }
                    order[k + start] = entries[k].index;
                    shifted = 1;
                }
            }
            if (shifted == 0) {
                for (; index < start; index++) {
                    order[entries.length + index] = index;
                }
            }
            if (entries.length + start < size) {
                for (int k = start + entries.length; k < size; k++) {
                    order[k] = k;
                }
            }
            return order;
        }
        // With start 0 an order is returned only if some entry moved, and the prefix before the
        // first moved entry is the identity. For example, entry indexes [0, 1, 3, 2] give the
        // order [0, 1, 3, 2], while [0, 1, 2, 3] returns null.
        for (int k = 0; k < entries.length; k++) {
            if (entries[k].index != k + start) {
                int[] order = new int[size];
                if (size > entries.length) {
                    for (; index < size; index++) {
                        order[index] = index >= k && index < entries.length ? entries[index].index : index;
                    }
                } else {
                    for (; index < size; index++) {
                        order[index] = index < k ? index : entries[index].index;
                    }
                }
                return order;
            }
        }
        return null;
    }

    public static Selectable[] flattenOperator(BinaryExpression operator) {
        ArrayList list = new ArrayList<>();
        flattenOperands(list, operator.left);
        flattenOperands(list, operator.right);
        int size = list.size();
        Selectable[] operands = new Selectable[size];
        for (int i = 0; i < size; i++) {
            operands[i] = (Selectable) list.get(i);
        }
        return operands;
    }

    /** Regularized incomplete beta function (beta distribution CDF). */
    public static double betaCdf(double x, double a, double b) {
        // Values of x at or outside [0, 1] clamp to 0 or 1.
        double result = 0.0;
        if (x <= 0.0) {
            return 0.0;
        }
        if (x >= 1.0) {
            return 1.0;
        }
        if (x != 0.0) {
            if (x == 1.0) {
                result = 1.0;
            } else {
                double tail;
                // For a above 100000 with b below 10 and x above the mean a / (a + b), the upper
                // tail uses the incomplete gamma function at t = -(a + (b - 1) / 2) ln x with
                // shape b. A non-positive shape, or an exception from incompleteGamma, makes the
                // gamma value 0. The next branch mirrors this for very large b.
                if (a > 100000.0 && b < 10.0 && x > a / (a + b)) {
                    double t = Math.log(x) * -((b - 1.0) / 2.0 + a);
                    double gamma;
                    if (!(b <= 0.0)) {
                        double shape = b / 1.0;
                        try {
                            gamma = g_2.incompleteGamma(shape, t);
                        } catch (Exception e) {
                            gamma = 0.0;
                        }
                    } else {
                        gamma = 0.0;
                    }
                    tail = 1.0 - gamma;
                } else if (b > 100000.0 && a < 10.0 && x < b / (a + b)) {
                    double t = Math.log(1.0 - x) * -((a - 1.0) / 2.0 + b);
                    if (!(a <= 0.0)) {
                        double shape = a / 1.0;
                        try {
                            tail = g_2.incompleteGamma(shape, t);
                        } catch (Exception e) {
                            tail = 0.0;
                        }
                    } else {
                        tail = 0.0;
                    }
                } else {
                    // In the general case, front = x^a (1 - x)^b / B(a, b) is computed in logs to
                    // avoid overflow, and the continued fraction is used on the side where it
                    // converges. For example, a = 2, b = 3, x = 0.3 gives (a + 1) / (a + b + 2) =
                    // 3/7, about 0.43, so the direct branch applies.
                    double logGammaA = g_2.logGamma(a);
                    double logGammaSum = g_2.logGamma(b) + logGammaA;
                    double ab = a + b;
                    double logBeta = -(logGammaSum - g_2.logGamma(ab));
                    double partial = Math.log(x) * a + logBeta;
                    double y = 1.0 - x;
                    double front = Math.exp(Math.log(y) * b + partial);
                    double scaled = 1.0 * front;
                    if (x < (a + 1.0) / (ab + 2.0)) {
                        return 0.0 + front * betaContinuedFraction(a, b, x, Math.abs(0.0 / (scaled / a)) * Double.MIN_VALUE) / a * 1.0;
                    }
                    // Above that threshold the fraction is evaluated for the mirrored parameters
                    // (b, a, 1 - x) and combined with front and b through WorkRequestHelper.apply.
                    tail = WorkRequestHelper.apply(front, betaContinuedFraction(b, a, y, Math.abs(1.0 / (scaled / b)) * Double.MIN_VALUE), b, 1.0);
                }
                result = 0.0 + tail * 1.0;
            }
        }
        return result;
    }

    /** Literal Java value to formula value. */
    public static Selectable literalValue(Object value, Traversal traversal) {
        // Area and range holders become references of kind 32, and a range holder without a sheet
        // gets a sheet-less AreaRef.Area. The last bounds come from the first row or column plus
        // the holder's counts; for example, first row 4 with 3 rows gives last row 6.
        if (value instanceof AreaHolder) {
            AreaRef area = ((AreaHolder) value).area;
            return new ReferenceValue(32, area);
        }
        if (value instanceof StyleSink) {
            StyleSink holder = (StyleSink) value;
            Worksheet4 sheet = holder.sheet;
            if (sheet != null) {
                CellAddress sheetRef = traversal.context.sheetRef(sheet.workbook.sheetIndex);
                CellArea range = holder.area;
                int firstRow = range.startRow;
                int firstColumn = range.startColumn;
                int lastRow = holder.rowCount() + firstRow - 1;
                int startColumn = holder.area.startColumn;
                AreaRef.Area area = AreaRef.createBounded(sheetRef, firstRow, firstColumn, lastRow, holder.columnCount() + startColumn - 1);
                return new ReferenceValue(32, area);
            }
            CellArea range = holder.area;
            int firstRow = range.startRow;
            int firstColumn = range.startColumn;
            int lastRow = holder.rowCount() + firstRow - 1;
            int startColumn = holder.area.startColumn;
            int lastColumn = holder.columnCount() + startColumn - 1;
            AreaRef.Area area = new AreaRef.Area(firstRow, firstColumn, lastRow, lastColumn);
            return new ReferenceValue(32, area);
        }
        // A DefinedName becomes a name reference of kind 32 with -1 as its last argument.
        if (value instanceof DefinedName) {
            DefinedName named = (DefinedName) value;
            return new RefExpr(32, named, -1);
        }
        // Other values are stored into a scratch CellValue2. When assign returns false, dates
        // (type 1) become serial numbers through the traversal, and strings (type 4) become text,
        // with the empty string mapped to the shared TextValue.EMPTY. All other outcomes go
        // through fromCellValue.
        CellValue2 cell = new CellValue2();
        if (!cell.setObject(value, false)) {
            int type = cell.valueType;
            if (type == 1) {
                return traversal.wrapValue((DateValue) cell.value);
            }
            if (type == 4) {
                String text = (String) cell.value;
                if ("".equals(text)) {
                    return TextValue.EMPTY;
                }
                return new TextValue(text);
            }
        }
        return fromCellValue(cell.valueType, cell.value);
    }

    /** Adds a sheet with the evaluation notice and makes it the active sheet. */
    public static void addEvaluationWarning(Workbook3 book) {
        // Nothing happens when the options carry no notice text.
        String warning = book.options.getNotice();
        if (warning == null) {
            return;
        }
        String name = "Evaluation Warning";
        int copies = 0;
        // Finds a free sheet name. Each clash increments copies and tries the numbered name with
        // the count in parentheses, then resets the loop index so the new candidate is compared
        // with the sheets again.
        for (int i = 0; i < book.size(); i++) {
            if (StringUtil.sameText(book.getSheet(i).name, name)) {
                copies++;
                name = DrawingUtils.newBuilder("Evaluation Warning (").append(Integer.toString(copies)).append(")").toString();
                i = 0;
            }
        }
        Worksheet2 sheet = book.addSheet(name);
        // The notice is written in bold italic 18-point Arial, coloured with
        // Color2.warningColor(), into cell A5 of the new sheet. parseCellName writes A5's row and
        // column into the one-element arrays.
        CellStyle2 style = new CellStyle2(sheet.workbook);
        style.getFont().setName("Arial");
        style.getFont().setSize(18);
        style.getFont().setColor(Color2.warningColor());
        style.getFont().setBold(true);
        style.getFont().setItalic(true);
        Worksheet4 worksheet = sheet.cellData;
        int[] rows = {0};
        int[] columns = {0};
        CellNames.parseCellName("A5", rows, columns);
        int row = rows[0];
        int column = columns[0];
        Cell7 cell = worksheet.getCell(row, column, false);
        cell.setValue(warning);
        cell.setStyle(style);
        sheet.cellData.setColumnWidth(23.25, 4);
        // Every sheet except the one at the last index is deselected before the new sheet is made
        // the active one.
        for (int i = 0; i < book.size() - 1; i++) {
            book.getSheet(i).setSelected(false);
        }
        book.setActiveSheet(sheet.sheetIndex);
    }

    /** Inverse of the beta distribution CDF. */
    public static double betaInverse(double p, double a, double b) {
        // p must lie in [0, 1] and a and b must not be negative, otherwise
        // IllegalArgumentException is thrown. p of exactly 0 or 1 maps directly to 0 or 1.
        double result = 0.0;
        if (p < 0.0 || p > 1.0) {
            throw new IllegalArgumentException("CDFBETAPINV: P must be in range 0 < P < 1");
        }
        if (a < 0.0) {
            throw new IllegalArgumentException("CDFBETAPINV: a < 0");
        }
        if (b < 0.0) {
            throw new IllegalArgumentException("CDFBETAPINV: b < 0");
        }
        if (p == 0.0) {
            return 0.0;
        }
        if (p == 1.0) {
            return 1.0;
        }
        // For p above 0.5 the search runs on the other tail by symmetry: x = 1 - betaInverse(1 -
        // p, b, a). For example, p = 0.8 solves for q = 0.2 with the shape parameters swapped.
        if (p > 0.5) {
            double q = 1.0 - p;
            if (q < 0.0 || q > 1.0) {
                throw new IllegalArgumentException("CDFBETAPINV: Q must be inside range 0 < Q < 1");
            }
            if (a < 0.0) {
                throw new IllegalArgumentException("CDFBETAPINV: a < 0");
            }
            if (b < 0.0) {
                throw new IllegalArgumentException("CDFBETAPINV: b < 0");
            }
            if (q == 0.0) {
                result = 1.0;
            } else if (q != 1.0) {
                result = q > 0.5 ? betaInverse(1.0 - q, a, b) : 1.0 - betaInverse(q, b, a);
            }
            return result;
        }
        double ab = a + b;
        double mean = a / ab;
        double x;
        // Starting point: for p below 0.1, the lower-tail estimate e = (p a B(a, b))^(1/a), scaled
        // by (1 - e)^(-(b - 1)/a), is used when its log is not positive. The guess is capped at
        // the mean a / (a + b), which is also the default start.
        if (p < 0.1) {
            double logGammaAB = g_2.logGamma(ab);
            double logGammaA = g_2.logGamma(a);
            double logGammaB = g_2.logGamma(b);
            double logTerm = Math.log(a) + logGammaA + logGammaB - logGammaAB;
            double guess = (Math.log(p) + logTerm) / a;
            if (guess <= 0.0) {
                double e = Math.exp(guess);
                x = Math.pow(1.0 - e, -(b - 1.0) / a) * e;
            } else {
                x = mean;
            }
            if (x > mean) {
                x = mean;
            }
        } else {
            x = mean;
        }
        // A coarse bisection on [0, 1] runs until the bracket is narrower than 0.01 or the CDF is
        // within 0.01 of p, so the refinement starts near the root.
        double low = 0.0;
        double high = 1.0;
        while (Math.abs(high - low) > 0.01) {
            double cdf = betaCdf(x, a, b);
            if (Math.abs(cdf - p) < 0.01) {
                break;
            }
            if (cdf < p) {
                low = x;
            } else if (cdf > p) {
                high = x;
            }
            x = (low + high) * 0.5;
        }
        // Refinement solves betaCdf(x) = p with the beta density as derivative, plus a
        // second-order correction built from the log-density slope (a - 1)/x - (b - 1)/(1 - x). It
        // returns on an exact hit, after 65 steps, or once a step falls below 1e-10 relative to x.
        int iteration = 0;
        while (true) {
            double error = p - betaCdf(x, a, b);
            double density;
            if (!(x < 0.0) && !(x > 1.0)) {
                double logGammaAB = g_2.logGamma(ab);
                double logGammaA = g_2.logGamma(a);
                double logGammaB = g_2.logGamma(b);
                if (x != 0.0 && x != 1.0) {
                    double logPart = FusedMath.apply(a, 1.0, Math.log(x), logGammaAB - logGammaA - logGammaB);
                    density = Math.exp((b - 1.0) * Math.log(1.0 - x) + logPart);
                } else {
                    double norm = Math.exp(logGammaAB - logGammaA - logGammaB);
                    double leftPart = Math.pow(x, a - 1.0) * norm;
                    density = Math.pow(1.0 - x, b - 1.0) * leftPart;
                }
            } else {
                density = 0.0;
            }
            if (error == 0.0) {
                return x;
            }
            int next = iteration + 1;
            if (iteration > 64) {
                return x;
            }
            // The divisor is at least 2|error / x|, so a step is never larger than x / 2 in size,
            // even when the density is tiny.
            double step = error / Math.max(Math.abs(error / x) * 2.0, density);
            double correction = -((a - 1.0) / x - (b - 1.0) / (1.0 - x)) * step * step / 2.0;
            // The correction is added when it is smaller than the step; otherwise the step is
            // scaled by 2|step / correction|. A candidate outside (0, 1) is replaced by sqrt(x *
            // mean), the geometric mean of x and the distribution mean.
            double candidate = (Math.abs(correction) < Math.abs(step) ? correction + step : Math.abs(step / correction) * 2.0 * step) + x;
            if (candidate > 0.0 && candidate < 1.0) {
                x = candidate;
            } else {
                double root = Math.sqrt(x);
                x = Math.sqrt(mean) * root;
            }
            if (!(Math.abs(step) > 1e-10 * x)) {
                break;
            }
            iteration = next;
        }
        return x;
    }

    /**
     * Parses text with the locale-aware NumberParser. A parsed double (type 4 of ParsedNumber)
     * becomes a number, a parsed date (type 1) becomes its serial number through the traversal,
     * and unparsable text or any other type gives null.
     */
    public static NumberValue parseNumber(String text, Traversal traversal) {
        ParsedNumber parsed = NumberParser.parse(text, traversal.context.locale);
        if (parsed == null) {
            return null;
        }
        int type = parsed.getType();
        if (type != 1) {
            if (type != 4) {
                return null;
            }
            return new NumberValue((Double) parsed.value);
        }
        return traversal.wrapValue((DateValue) parsed.value);
    }

    /**
     * Maps cell storage type codes to plain values: 0 empty, 1 double, 2 boolean, 3 error code
     * byte, 4 string and 6 integer. Type 5 unwraps the BoxedValue and converts its own type and
     * value recursively, and unknown types become their string form.
     */
    public static Selectable toPlainValue(int type, Object value) {
        switch (type) {
            case 0:
                return EmptyValue.INSTANCE;
            case 1:
                return new NumberValue((Double) value);
            case 2:
                return ((Boolean) value).booleanValue() ? BoolValue.TRUE : BoolValue.FALSE;
            case 3:
                return ErrorValue.fromCode((Byte) value);
            case 4:
                return new TextValue((String) value);
            case 5:
                {
                    BoxedValue boxed = (BoxedValue) value;
                    return toPlainValue(boxed.kind, boxed.payload);
                }
            case 6:
                {
                    int intValue = (Integer) value;
                    return new NumberValue(intValue);
                }
            default:
                return new TextValue(StringUtil2.valueToString(value));
        }
    }

    /**
     * Evaluates numbers.length consecutive arguments from offset and stores their numeric values;
     * mode is passed through to toNumber. Returns the first error argument as is, #VALUE! for a
     * value that does not convert, or null when all were read. On failure the array is only partly
     * filled.
     */
    public static ErrorValue readNumbers(Selectable[] args, Traversal traversal, int offset, double[] numbers, int mode) {
        for (int i = 0; i < numbers.length; i++) {
            Selectable value = args[i + offset].evaluate(traversal);
            if (value.isError()) {
                return (ErrorValue) value;
            }
            NumberValue number = value.copyFor(mode, traversal);
            if (number == null) {
                return ErrorValue.VALUE;
            }
            numbers[i] = number.value;
        }
        return null;
    }

    /**
     * Same contract as readNumbers, for text: each argument from offset is evaluated and converted
     * with toText, stopping at the first error or value without a text form.
     */
    public static ErrorValue readStrings(Selectable[] args, Traversal traversal, int offset, String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            Selectable value = args[i + offset].evaluate(traversal);
            if (value.isError()) {
                return (ErrorValue) value;
            }
            TextValue text = value.evaluate(traversal);
            if (text == null) {
                return ErrorValue.VALUE;
            }
            strings[i] = text.text;
        }
        return null;
    }

    /**
     * Arguments are converted to numbers with mode 7. Serials that the traversal rejects as dates
     * give #NUM!, and valid serials are turned into DateValue objects through numberToDate.
     */
    public static ErrorValue readDates(Selectable[] args, Traversal traversal, int offset, DateValue[] dates) {
        for (int i = 0; i < dates.length; i++) {
            Selectable value = args[i + offset].evaluate(traversal);
            if (value.isError()) {
                return (ErrorValue) value;
            }
            NumberValue number = value.copyFor(7, traversal);
            if (number == null) {
                return ErrorValue.VALUE;
            }
            if (!traversal.isInRange(number.value)) {
                return ErrorValue.NUM;
            }
            dates[i] = traversal.makeNumber(number.value);
        }
        return null;
    }

    /**
     * Joins the text forms of all arguments in order, without a separator. An error argument, or
     * one without a text form, ends the join with that error or #VALUE!. Each argument is
     * evaluated as a single value rather than walked as a range, unlike concat.
     */
    public static Selectable concatenate(Selectable[] args, Traversal traversal) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            Selectable value = args[i].evaluate(traversal);
            if (value.isError()) {
                return value;
            }
            TextValue text = value.evaluate(traversal);
            if (text == null) {
                return ErrorValue.VALUE;
            }
            builder.append(text.text);
        }
        return new TextValue(StringUtil2.valueToString(builder));
    }

    /** TEXTJOIN: delimiter, ignore-empty flag, then the texts to join. */
    public static Selectable textJoin(Selectable[] args, Traversal traversal) {
        // The delimiter and the ignore flag are evaluated first, so an error in either is returned
        // before any text is read.
        Selectable delimiterArg = args[0].evaluate(traversal);
        if (delimiterArg.isError()) {
            return delimiterArg;
        }
        TextValue delimiter = delimiterArg.evaluate(traversal);
        if (delimiter == null) {
            return ErrorValue.VALUE;
        }
        Selectable ignoreArg = args[1].evaluate(traversal);
        if (ignoreArg.isError()) {
            return ignoreArg;
        }
        BoolValue ignore = ignoreArg.truthValue(traversal);
        if (ignore == null) {
            return ErrorValue.VALUE;
        }
        boolean ignoreEmpty = ignore.value();
        String separator = delimiter.text;
        NameMatcher joiner = new NameMatcher(separator, ignoreEmpty);
        // Each text argument from index 2 is walked as a range and streamed into the
        // NameMatcher, which was given the separator and the ignore-empty flag; the first
        // error stops the join.
        for (int i = 2; i < args.length; i++) {
            Worksheet range = args[i].getSpan(traversal, false);
            Selectable outcome = aggregateRange(range, joiner, traversal, true, true);
            range.setActive(true);
            if (outcome != null && outcome.isError()) {
                return outcome;
            }
        }
        return joiner.newLeaf();
    }

    /**
     * Reads count arguments from index 0 as numbers with mode 7. Blank arguments are not evaluated
     * and leave their slot of numbers unchanged, so callers can pre-fill defaults.
     */
    public static ErrorValue readNumbersSkippingBlanks(Selectable[] args, Traversal traversal, double[] numbers, int count) {
        for (int i = 0; i < 0 + count; i++) {
            Selectable arg = args[i + 0 + 0];
            if (!arg.isEmpty()) {
                Selectable value = arg.evaluate(traversal);
                if (value.isError()) {
                    return (ErrorValue) value;
                }
                NumberValue number = value.copyFor(7, traversal);
                if (number == null) {
                    return ErrorValue.VALUE;
                }
                numbers[i] = number.value;
            }
        }
        return null;
    }

    /**
     * Builds one FormatPart per argument: numbers are wrapped directly, and text is parsed. All
     * text parts must share the category of the first text part. Empty text, parse failures,
     * category clashes and values of other types give #NUM!, while a type-4 value is returned as
     * the error it is.
     */
    public static ErrorValue readFormatParts(Selectable[] args, Traversal traversal, FormatPart[] parts) {
        String category = null;
        for (int i = 0; i < parts.length; i++) {
            Selectable value = args[i + 0].evaluate(traversal);
            int type = value.getType();
            if (type != 1) {
                if (type != 2) {
                    if (type != 4) {
                        return ErrorValue.NUM;
                    }
                    return (ErrorValue) value;
                }
                String text = ((TextValue) value).text;
                if (StringUtil.isEmptyText(text)) {
                    return ErrorValue.NUM;
                }
                try {
                    FormatPart part = new FormatPart(text);
                    parts[i] = part;
                    if (category == null) {
                        category = part.category;
                    } else if (!category.equals(part.category)) {
                        return ErrorValue.NUM;
                    }
                } catch (Exception e) {
                    return ErrorValue.NUM;
                }
            } else {
                parts[i] = new FormatPart(((NumberValue) value).value);
            }
        }
        return null;
    }

    /**
     * Wraps one value as a one-element array store matching its type: integer numbers as ints,
     * other numbers as doubles, booleans as a one-bit vector, and anything else as a token array.
     */
    public static SegmentTree singleArray(Selectable value) {
        if (value.isNumber()) {
            NumberValue number = (NumberValue) value;
            if (number.isInteger()) {
                return new IntArrayBuffer(new int[]{(int) number.value});
            }
            return new DoubleVector(new double[]{number.value});
        }
        if (value.isBoolean()) {
            BitVector bits = BitVector.create(1);
            bits.set(0, ((BoolValue) value).value());
            return new BitVectorValue(bits);
        }
        return new TokenArray(new Selectable[]{value});
    }

    /** GETPIVOTDATA: finds the pivot table cell for a data field and field/item pairs. */
    public static Selectable getPivotData(Selectable[] args, Traversal traversal) {
        // args[0] names the data field and args[1] must be a reference to a cell inside a pivot
        // table. The remaining arguments are field and item pairs. Every failure to locate a
        // unique cell ends the search with #REF!.
        String[] names = new String[1];
        int p = 0;
        ErrorValue error = readStrings(args, traversal, 0, names);
        if (error != null) {
            return error;
        }
        if (names[0] == null) {
            return ErrorValue.VALUE;
        }
        Selectable target = args[1].resolve(traversal);
        if (target.isError()) {
            return target;
        }
        if (target.getType() != 11) {
            return ErrorValue.VALUE;
        }
        AreaRef area = ((ReferenceValue) target).area;
        Worksheet2 sheet = traversal.sheet;
        // A sheet-qualified reference must point at exactly one existing sheet of this workbook,
        // with the book index in the low 16 bits. Otherwise the traversal's current sheet is
        // searched.
        if (area.getAddress() != null) {
            CellAddress ref = area.getAddress();
            Workbook3 book = traversal.context.workbook;
            if ((ref.bookIndex & 0xffff) != book.activeSheetId) {
                return ErrorValue.REF;
            }
            int firstSheet = ref.firstSheet;
            if (firstSheet != ref.lastSheet || (firstSheet & 0xffff) >= book.size()) {
                return ErrorValue.REF;
            }
            sheet = book.getSheet(ref.firstSheet & 0xffff);
        }
        NamedItemList pivots = sheet.getPivotTables();
        int row = area.firstRow;
        int column = area.firstColumn & 0x3fff;
        String dataName = names[0];
        ArrayList matches = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        HashMap columnMatches = new HashMap<>();
        HashMap rowMatches = new HashMap<>();
        PivotLookup.Condition condition = new PivotLookup.Condition();
        int pivotCount = pivots.size();
        // Only pivot tables whose bounds contain the referenced cell are searched. Within one, the
        // first data field whose name or caption ends with the requested name, ignoring case, is
        // used, and every path from there either returns or leaves the search.
        search: for (; p < pivotCount; p++) {
            PivotTable2 pivot = (PivotTable2) pivots.get(p);
            if (row >= pivot.firstRow && row <= pivot.lastRow && column >= pivot.firstColumn && column <= pivot.lastColumn) {
                FieldList dataFields = pivot.layout.dataFields;
                int dataCount = dataFields.size();
                int dataIndex = 0;
                while (dataIndex < dataCount) {
                    ConnectionRequest dataField = dataFields.get(dataIndex);
                    if ((dataField.getName() == null || !dataField.getName().toUpperCase().endsWith(dataName.toUpperCase()))
                            && (dataField.getCaption() == null || !dataField.getCaption().toUpperCase().endsWith(dataName.toUpperCase()))) {
                        dataIndex++;
                        continue;
                    }
                    // When the pivot's data field lies on axis 2, dataColumn is its index among
                    // the column fields and onColumns is set. With a single column field, the data
                    // field's item is pre-registered in columnMatches, so a call without pairs
                    // reads that column.
                    ConnectionRequest pivotData = pivot.dataField;
                    int onColumns;
                    int dataColumn;
                    if (pivotData != null) {
                        if (pivotData.axis == 2) {
                            dataColumn = pivot.layout.columnFields.indexOf(pivotData);
                            if (pivot.layout.columnFields.size() == 1) {
                                columnMatches.put(pivot.rowItemStart + dataIndex, pivot.rowItemStart + dataIndex);
                            }
                            onColumns = 1;
                        } else {
                            pivot.layout.rowFields.indexOf(pivotData);
                            dataColumn = -1;
                            onColumns = 0;
                        }
                    } else {
                        // Without a data pseudo-field, dataIndex becomes -1 and the data field is
                        // not tied to any axis.
                        dataIndex = -1;
                        dataColumn = -1;
                        onColumns = 0;
                    }
                    int resultColumn;
                    int resultRow;
                    Worksheet4 resultSheet;
                    // With pairs, each pair is first sorted by its field's axis: row-axis (1)
                    // pairs, then column-axis (2) pairs, then the rest. Each group keeps its
                    // KeyedList order, keyed by field.getKey(). Pairs naming unknown fields are
                    // dropped, which leaves null entries at the end of ordered.
                    if (args.length > 2) {
                        KeyedList byRow = new KeyedList<>();
                        KeyedList byColumn = new KeyedList<>();
                        KeyedList byOther = new KeyedList<>();
                        int length = args.length;
                        for (int k = 2; k < length; k += 2) {
                            String fieldName = args[k].evaluate(traversal).text;
                            ConnectionRequest field = pivot.layout.allFields.find(fieldName);
                            if (field != null) {
                                int axis = field.axis;
                                Integer key = field.getKey();
                                if (axis == 1) {
                                    byRow.put(key, new int[]{k, k + 1});
                                } else if (axis == 2) {
                                    byColumn.put(key, new int[]{k, k + 1});
                                } else {
                                    byOther.put(key, new int[]{k, k + 1});
                                }
                            }
                        }
                        length -= 2;
                        Selectable[] ordered = new Selectable[length];
                        int fill;
                        if (byRow.size > 0) {
                            KeyedList.ValueIterator values = byRow.valueIterator();
                            fill = 0;
                            int position = -1;
                            // position walks the row group's values by index, and each stored pair
                            // is copied into ordered as the field argument followed by the item
                            // argument.
                            while ((position + 1 < byRow.size ? 1 : 0) != 0) {
                                position++;
                                if (position >= byRow.size) {
                                    throw new NoSuchElementException("Iteration has no more elements.");
                                }
                                int[] pair = (int[]) values.values.valueAt(position);
                                int second = fill + 1;
                                ordered[fill] = args[pair[0]];
                                fill = second + 1;
                                ordered[second] = args[pair[1]];
                            }
                        } else {
                            fill = 0;
                        }
                        if (byColumn.size > 0) {
                            KeyedList.ValueIterator values = byColumn.valueIterator();
                            int position = -1;
                            while ((position + 1 < byColumn.size ? 1 : 0) != 0) {
                                position++;
                                if (position >= byColumn.size) {
                                    throw new NoSuchElementException("Iteration has no more elements.");
                                }
                                int[] pair = (int[]) values.values.valueAt(position);
                                int second = fill + 1;
                                ordered[fill] = args[pair[0]];
                                fill = second + 1;
                                ordered[second] = args[pair[1]];
                            }
                        }
                        if (byOther.size > 0) {
                            KeyedList.ValueIterator values = byOther.valueIterator();
                            int position = -1;
                            while ((position + 1 < byOther.size ? 1 : 0) != 0) {
                                position++;
                                if (position >= byOther.size) {
                                    throw new NoSuchElementException("Iteration has no more elements.");
                                }
                                int[] pair = (int[]) values.values.valueAt(position);
                                int second = fill + 1;
                                ordered[fill] = args[pair[0]];
                                fill = second + 1;
                                ordered[second] = args[pair[1]];
                            }
                        }
                        int columnStep = -1;
                        int rowStep = -1;
                        // Each pair narrows the candidate positions. A null entry is looked up
                        // under the empty name, and a field that cannot be found ends the search.
                        for (int step = 0; step < length; step += 2) {
                            Selectable fieldArg = ordered[step];
                            String fieldName = fieldArg != null ? fieldArg.evaluate(traversal).text : "";
                            ConnectionRequest field = pivot.layout.allFields.find(fieldName);
                            condition.value = ordered[step + 1];
                            if (field == null) {
                                break search;
                            }
                            int axis = field.axis;
                            // Axis-2 fields are matched against rowItems, whose int arrays hold
                            // per-level item indexes from slot 4 on. level is the field's position
                            // minus firstRow minus 1, and itemRow is the sheet row holding its
                            // labels.
                            if (axis == 2) {
                                columnStep++;
                                int position = pivot.fieldPosition(field);
                                int firstRow = pivot.firstRow;
                                int level = position - firstRow - 1;
                                int itemRow = firstRow + level + 1;
                                // An empty item text looks for the field's blank item (a null or
                                // empty value) and takes the first rowItem carrying it at this
                                // level; blank stays -1 when the field has none. Any other item
                                // text is matched with findMatches.
                                if ("".equals(condition.value.toText(traversal).text)) {
                                    PivotItemList items = field.entries;
                                    int itemCount = items.size();
                                    int blank = 0;
                                    while (true) {
                                        if (blank >= itemCount) {
                                            blank = -1;
                                            break;
                                        }
                                        Object itemValue = items.get(blank).getValue();
                                        if (itemValue == null || itemValue instanceof String && StringUtil.isEmptyText((String) itemValue)) {
                                            break;
                                        }
                                        blank++;
                                    }
                                    matches.clear();
                                    int size = pivot.rowItems.size();
                                    for (int r = 0; r < size; r++) {
                                        if (((int[]) pivot.rowItems.get(r))[level + 4] == blank) {
                                            ListUtil.addTo(new int[]{itemRow, pivot.rowItemStart + r}, matches);
                                            break;
                                        }
                                    }
                                } else {
                                    matches = pivot.findMatches(condition, true, traversal, 0);
                                }
                                if (matches.size() == 0) {
                                    break search;
                                }
                                // With the data field on the column axis, matches are restricted
                                // to the block of consecutive rowItems sharing the first match's
                                // item at this level whose data slot equals dataIndex. level and
                                // itemRow then refer to the data field's row.
                                if (pivot.dataField != null && onColumns != 0) {
                                    int firstItem = ((int[]) matches.get(0))[1] - pivot.rowItemStart;
                                    int size = pivot.rowItems.size();
                                    int[] firstIndices = (int[]) pivot.rowItems.get(firstItem);
                                    ArrayList sameGroup = new ArrayList<>();
                                    for (int next = ListSupport.addAndAdvance(firstItem, sameGroup, firstItem, 1); next < size; next = ListSupport.addAndAdvance(next, sameGroup, next, 1)) {
                                        int[] indices = (int[]) pivot.rowItems.get(next);
                                        int slot = level + 4;
                                        if (indices[slot] != firstIndices[slot]) {
                                            break;
                                        }
                                    }
                                    matches.clear();
                                    int groupSize = sameGroup.size();
                                    for (int g = 0; g < groupSize; g++) {
                                        int item = (Integer) sameGroup.get(g);
                                        if (((int[]) pivot.rowItems.get(item))[dataColumn + 4] == dataIndex) {
                                            int itemIndex = pivot.rowItemStart + item;
                                            int pivotRow = pivot.firstRow;
                                            itemRow = pivotRow + dataColumn + 1;
                                            ListUtil.addTo(new int[]{pivotRow + 1 + dataColumn, itemIndex}, matches);
                                            level = dataColumn;
                                        }
                                    }
                                }
                                // Candidates are (item index, level) pairs for the matches lying
                                // on the field's label row.
                                ArrayList candidates = new ArrayList<>();
                                int size = matches.size();
                                for (int m = 0; m < size; m++) {
                                    int[] match = (int[]) matches.get(m);
                                    if (match[0] == itemRow) {
                                        ListUtil.addTo(new int[]{match[1], level}, candidates);
                                    }
                                }
                                int candidateCount = candidates.size();
                                // The first axis-2 pair adds its candidates to an empty
                                // columnMatches. A later pair replaces a previous entry with the
                                // first candidate that agrees with it on all levels up to the
                                // shallower one and lies deeper. Successive fields therefore
                                // refine one path down the hierarchy.
                                if (columnMatches.size() != 0 || columnStep != 0) {
                                    HashMap previous = (HashMap) columnMatches.clone();
                                    int replaced = 0;
                                    for (int c = 0; c < candidateCount; c++) {
                                        int[] candidate = (int[]) candidates.get(c);
                                        int candidateItem = candidate[0];
                                        int candidateLevel = candidate[1];
                                        Iterator iterator = previous.keySet().iterator();
                                        while (true) {
                                            boolean hasNext = iterator.hasNext();
                                            Pair entry;
                                            if (hasNext) {
                                                Object key = iterator.next();
                                                entry = new Pair<>(key, previous.get(key));
                                            } else {
                                                entry = null;
                                            }
                                            if (!hasNext) {
                                                break;
                                            }
                                            int item = (Integer) (entry != null ? entry.first : null);
                                            int depth = (Integer) (entry != null ? entry.second : null);
                                            int min = Math.min(depth, candidateLevel);
                                            int d = 0;
                                            int differs;
                                            while (true) {
                                                if (d > min) {
                                                    differs = 0;
                                                    break;
                                                }
                                                int[] indices = (int[]) pivot.rowItems.get(candidateItem - pivot.rowItemStart);
                                                int slot = d + 4;
                                                if (indices[slot] != ((int[]) pivot.rowItems.get(item - pivot.rowItemStart))[slot]) {
                                                    differs = 1;
                                                    break;
                                                }
                                                d++;
                                            }
                                            if (differs != 0 || depth >= candidateLevel) {
                                                continue;
                                            }
                                            columnMatches.remove(Integer.valueOf(item));
                                            if (columnMatches.containsKey(candidateItem)) {
                                                columnMatches.remove(Integer.valueOf(candidateItem));
                                            }
                                            columnMatches.put(candidateItem, candidateLevel);
                                            replaced = 1;
                                            break;
                                        }
                                        if (replaced != 0) {
                                            break;
                                        }
                                    }
                                } else {
                                    for (int c = 0; c < candidateCount; c++) {
                                        if (!columnMatches.containsKey(((int[]) candidates.get(c))[0])) {
                                            columnMatches.put(((int[]) candidates.get(c))[0], ((int[]) candidates.get(c))[1]);
                                        }
                                    }
                                }
                                // A single remaining column match whose level differs from this
                                // field's label level means the pair did not pin the field down,
                                // so the search fails.
                                if (columnMatches.size() == 1) {
                                    Iterator iterator = columnMatches.keySet().iterator();
                                    boolean hasNext = iterator.hasNext();
                                    Pair entry;
                                    if (hasNext) {
                                        Object key = iterator.next();
                                        entry = new Pair<>(key, columnMatches.get(key));
                                    } else {
                                        entry = null;
                                    }
                                    if (hasNext && itemRow != -1
                                            && ((Integer) (entry != null ? entry.second : null)).intValue() != itemRow - pivot.firstRow - 1) {
                                        break search;
                                    }
                                }
                            } else {
                                // Only axes 1 and 2 can take part; a field on any other axis fails
                                // the search.
                                if (axis != 1) {
                                    break search;
                                }
                                // For axis-1 fields, adjusted subtracts one for each earlier row
                                // field shown as a collapsed outline, since those share a label
                                // column, and findMatches runs for that column offset.
                                rowStep++;
                                int position = pivot.fieldPosition(field);
                                int before = position - 1;
                                int adjusted = position;
                                for (int r = before; r >= 0; r--) {
                                    if (pivot.layout.rowFields.get(r).isOutline() && pivot.layout.rowFields.get(r).collapsed) {
                                        adjusted--;
                                    }
                                }
                                matches = pivot.findMatches(condition, false, traversal, adjusted);
                                if (matches.size() == 0) {
                                    break search;
                                }
                                int itemColumn = adjusted + pivot.firstColumn;
                                ArrayList columnItems = new ArrayList<>();
                                int labelColumn;
                                // labelColumn is the column holding this field's labels, again
                                // discounting collapsed outline fields. When the previous field,
                                // or the first field, is a collapsed outline, candidates come from
                                // columnItems whose first slot equals the field position, and
                                // labelColumn is -1.
                                resolved: {
                                    if (position > 0) {
                                        if (!pivot.layout.rowFields.get(before).isOutline() || !pivot.layout.rowFields.get(before).collapsed) {
                                            labelColumn = position;
                                            for (; before >= 0; before--) {
                                                if (pivot.layout.rowFields.get(before).isOutline() && pivot.layout.rowFields.get(before).collapsed) {
                                                    labelColumn--;
                                                }
                                            }
                                            break resolved;
                                        }
                                    } else if (!pivot.layout.rowFields.get(0).isOutline() || !pivot.layout.rowFields.get(0).collapsed) {
                                        labelColumn = 0;
                                        break resolved;
                                    }
                                    columnItems = new ArrayList<>();
                                    int size = pivot.columnItems.size();
                                    for (int c = 0; c < size; c++) {
                                        if (((int[]) pivot.columnItems.get(c))[0] == position) {
                                            ListUtil.addTo(pivot.columnItemStart + c, columnItems);
                                        }
                                    }
                                    labelColumn = -1;
                                }
                                ArrayList candidates;
                                if (labelColumn >= 0) {
                                    labelColumn += pivot.firstColumn;
                                    candidates = new ArrayList<>();
                                    int size = matches.size();
                                    for (int m = 0; m < size; m++) {
                                        int[] match = (int[]) matches.get(m);
                                        if (match[1] == labelColumn) {
                                            ListUtil.addTo(new int[]{match[0], position}, candidates);
                                        }
                                    }
                                } else {
                                    candidates = new ArrayList<>();
                                    int size = matches.size();
                                    int itemCount = columnItems.size();
                                    for (int m = 0; m < size; m++) {
                                        for (int c = 0; c < itemCount; c++) {
                                            if (((int[]) matches.get(m))[0] == ((Integer) columnItems.get(c)).intValue()
                                                    && ((int[]) matches.get(m))[1] == itemColumn) {
                                                ListUtil.addTo(new int[]{(Integer) columnItems.get(c), position}, candidates);
                                            }
                                        }
                                    }
                                }
                                int size = candidates.size();
                                if (rowMatches.size() != 0 || rowStep != 0) {
                                    HashMap previous = (HashMap) rowMatches.clone();
                                    int replaced = 0;
                                    for (int c = 0; c < size; c++) {
                                        int[] candidate = (int[]) candidates.get(c);
                                        int candidateItem = candidate[0];
                                        int candidateLevel = candidate[1];
                                        Iterator iterator = previous.keySet().iterator();
                                        while (true) {
                                            boolean hasNext = iterator.hasNext();
                                            Pair entry;
                                            if (hasNext) {
                                                Object key = iterator.next();
                                                entry = new Pair<>(key, previous.get(key));
                                            } else {
                                                entry = null;
                                            }
                                            if (!hasNext) {
                                                break;
                                            }
                                            int item = (Integer) (entry != null ? entry.first : null);
                                            int depth = (Integer) (entry != null ? entry.second : null);
                                            int min = Math.min(depth, candidateLevel);
                                            int d = 0;
                                            int differs;
                                            while (true) {
                                                if (d > min) {
                                                    differs = 0;
                                                    break;
                                                }
                                                int[] indices = (int[]) pivot.columnItems.get(candidateItem - pivot.columnItemStart);
                                                int slot = d + 4;
                                                if (indices[slot] != ((int[]) pivot.columnItems.get(item - pivot.columnItemStart))[slot]) {
                                                    differs = 1;
                                                    break;
                                                }
                                                d++;
                                            }
                                            if (differs != 0 || depth >= candidateLevel) {
                                                continue;
                                            }
                                            rowMatches.remove(Integer.valueOf(item));
                                            if (rowMatches.containsKey(candidateItem)) {
                                                rowMatches.remove(Integer.valueOf(candidateItem));
                                            }
                                            rowMatches.put(candidateItem, candidateLevel);
                                            replaced = 1;
                                            break;
                                        }
                                        if (replaced != 0) {
                                            break;
                                        }
                                    }
                                } else {
                                    // On the first axis-1 pair, a field marked unique contributes
                                    // only its first candidate.
                                    if (size > 1 && field.unique) {
                                        size = 1;
                                    }
                                    for (int c = 0; c < size; c++) {
                                        if (!rowMatches.containsKey(((int[]) candidates.get(c))[0])) {
                                            rowMatches.put(((int[]) candidates.get(c))[0], ((int[]) candidates.get(c))[1]);
                                        }
                                    }
                                }
                                // As for columns, a single row match at a level other than this
                                // field's label column fails the search.
                                if (rowMatches.size() == 1) {
                                    Iterator iterator = rowMatches.keySet().iterator();
                                    boolean hasNext = iterator.hasNext();
                                    Pair entry;
                                    if (hasNext) {
                                        Object key = iterator.next();
                                        entry = new Pair<>(key, rowMatches.get(key));
                                    } else {
                                        entry = null;
                                    }
                                    if (hasNext && labelColumn != -1
                                            && ((Integer) (entry != null ? entry.second : null)).intValue() != labelColumn - pivot.firstColumn) {
                                        break search;
                                    }
                                }
                            }
                        }
                        // With no column match, exactly one row match must remain. The value is
                        // read in the pivot's last column, at that row or at the field's total row
                        // when the field is not shown with subtotals in outline form and is not
                        // the innermost row field.
                        int rowLevel = -1;
                        if (columnMatches.size() == 0) {
                            if (rowMatches.size() != 0 && rowMatches.size() <= 1) {
                                Iterator iterator = rowMatches.keySet().iterator();
                                while (iterator.hasNext()) {
                                    rowLevel = (Integer) iterator.next();
                                }
                                int level = (Integer) rowMatches.get(rowLevel);
                                int cellRow = (!pivot.layout.rowFields.get(level).showsSubtotal() || !pivot.layout.rowFields.get(level).isOutline())
                                        && level != pivot.layout.rowFields.size() - 1 ? pivot.totalRowFor(rowLevel, level) : rowLevel;
                                return cellValue(pivot.worksheet.cellData, cellRow, pivot.lastColumn, true, traversal);
                            }
                            break search;
                        }
                        // With column matches, the last key yielded by the map iterator is taken
                        // with its level. A level above the innermost column field is replaced by
                        // the first total item sharing its leading indexes, or 0 when there is
                        // none.
                        Iterator iterator = columnMatches.keySet().iterator();
                        int columnLevel = -1;
                        resultColumn = -1;
                        while (iterator.hasNext()) {
                            resultColumn = (Integer) iterator.next();
                            columnLevel = (Integer) columnMatches.get(resultColumn);
                        }
                        int dataRow;
                        located: {
                            if (columnLevel != pivot.layout.columnFields.size() - 1 && columnLevel < pivot.layout.columnFields.size()) {
                                int[] indices = (int[]) pivot.rowItems.get(resultColumn - pivot.rowItemStart);
                                dataRow = 0;
                                int first = indices[0];
                                new ArrayList<>();
                                int size = pivot.rowItems.size();
                                for (int r = 0; r < size; r++) {
                                    NodeHeader pivotRow = new NodeHeader((int[]) pivot.rowItems.get(r));
                                    int d = 0;
                                    int differs;
                                    while (true) {
                                        if (d > columnLevel) {
                                            differs = 0;
                                            break;
                                        }
                                        if (indices[d + 4] != pivotRow.payload[d]) {
                                            differs = 1;
                                            break;
                                        }
                                        d++;
                                    }
                                    if (differs == 0 && pivotRow.isTotal()) {
                                        resultColumn = pivot.rowItemStart + r;
                                        break located;
                                    }
                                }
                                resultColumn = 0;
                            } else {
                                dataRow = 0;
                            }
                        }
                        // With no row match, the row is the column item carrying the data field at
                        // its position. Several row matches are ambiguous and fail. A single one
                        // is used, moved to its total row under the same subtotal rule as above.
                        if (rowMatches.size() == 0) {
                            int position = pivot.fieldPosition(dataField);
                            for (int c = 0; c < pivot.columnItems.size(); c++) {
                                NodeHeader pivotRow = new NodeHeader((int[]) pivot.columnItems.get(c));
                                if (pivotRow.hasData() && pivotRow.getDataIndex() == position) {
                                    dataRow = c;
                                    break;
                                }
                            }
                            resultSheet = pivot.worksheet.cellData;
                            resultRow = dataRow + pivot.columnItemStart;
                        } else {
                            if (rowMatches.size() > 1) {
                                break search;
                            }
                            Iterator rowIterator = rowMatches.keySet().iterator();
                            resultRow = -1;
                            while (rowIterator.hasNext()) {
                                resultRow = (Integer) rowIterator.next();
                                rowLevel = (Integer) rowMatches.get(resultRow);
                            }
                            if ((!pivot.layout.rowFields.get(rowLevel).showsSubtotal() || !pivot.layout.rowFields.get(rowLevel).isOutline()) && rowLevel != pivot.layout.rowFields.size() - 1) {
                                resultRow = pivot.totalRowFor(resultRow, rowLevel);
                            }
                            resultSheet = pivot.worksheet.cellData;
                        }
                    } else {
                        // Without pairs the answer lies on the pivot's last row, in the last
                        // column or in the pre-registered data column.
                        resultColumn = -1;
                        if (columnMatches.size() == 0) {
                            resultColumn = pivot.lastColumn;
                        } else {
                            Iterator iterator = columnMatches.keySet().iterator();
                            while (iterator.hasNext()) {
                                resultColumn = (Integer) iterator.next();
                            }
                        }
                        if (resultColumn < 0) {
                            return EmptyValue.INSTANCE;
                        }
                        resultSheet = pivot.worksheet.cellData;
                        resultRow = pivot.lastRow;
                    }
                    return cellValue(resultSheet, resultRow, resultColumn, true, traversal);
                }
            }
        }
        // Reached when no containing pivot or matching data field exists, or when a pair could not
        // be resolved.
        return ErrorValue.REF;
    }

    /**
     * Packs values[from, to) into a typed store: integral numbers into ints, type 1 into doubles,
     * type 3 into a bit vector, and anything else into a token array. When fill is given, null
     * slots take the fill value. Without it every slot must be non-null, because each one is cast
     * directly.
     */
    public static SegmentTree toTypedArray(Selectable[] values, int from, int to, Selectable fill, int type, boolean integral) {
        int hasFill = 0;
        int allFilled = 1;
        if (integral) {
            int fillValue;
            if (fill != null) {
                fillValue = (int) ((NumberValue) fill).value;
                hasFill = 1;
            } else {
                fillValue = 0;
            }
            int[] ints = new int[to - from];
            for (int i = from; i < to; i++) {
                if (hasFill != 0 && values[i] == null) {
                    ints[i - from] = fillValue;
                } else {
                    ints[i - from] = (int) ((NumberValue) values[i]).value;
                }
            }
            return new IntArrayBuffer(ints);
        }
        if (type == 1) {
            double fillValue = 0.0;
            if (fill != null) {
                fillValue = ((NumberValue) fill).value;
                hasFill = 1;
            }
            double[] doubles = new double[to - from];
            for (int i = from; i < to; i++) {
                if (hasFill != 0 && values[i] == null) {
                    doubles[i - from] = fillValue;
                } else {
                    doubles[i - from] = ((NumberValue) values[i]).value;
                }
            }
            return new DoubleVector(doubles);
        }
        if (type == 3) {
            boolean fillValue;
            if (fill != null) {
                fillValue = ((BoolValue) fill).value();
                hasFill = 1;
            } else {
                fillValue = false;
            }
            BitVector bits = BitVector.create(to - from);
            for (int i = from; i < to; i++) {
                if (hasFill != 0 && values[i] == null) {
                    bits.set(i - from, fillValue);
                } else {
                    bits.set(i - from, ((BoolValue) values[i]).value());
                }
            }
            return new BitVectorValue(bits);
        }
        // The token array copies the span only when it is not the whole array, so with from 0 and
        // to values.length the caller's array is filled in place. If every slot was null, null is
        // returned instead of an array.
        if (from > 0 || to < values.length) {
            int length = to - from;
            Selectable[] copy = new Selectable[length];
            System.arraycopy(values, from, copy, 0, length);
            values = copy;
        }
        if (fill != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    values[i] = fill;
                } else {
                    allFilled = 0;
                }
            }
            if (allFilled != 0) {
                return null;
            }
        }
        return new TokenArray(values);
    }

    /** AGGREGATE: function number, options, then references or an array with k. */
    public static Selectable aggregate(Selectable[] args, Traversal traversal) {
        // The function needs the function number, the options and at least one more argument. Both
        // leading numbers are read with mode 7 and truncated to int.
        if (args.length < 3) {
            return ErrorValue.VALUE;
        }
        double[] header = new double[2];
        int i = 0;
        ErrorValue error = readNumbers(args, traversal, 0, header, 7);
        if (error != null) {
            return error;
        }
        boolean ignoreNested;
        boolean ignoreHidden;
        boolean ignoreErrors;
        // Options 0 to 7 set three flags: for example 3 sets all of them, 4 none, 6 only
        // ignoreErrors and 0 only ignoreNested. Any other option gives #VALUE!.
        switch ((int) header[1]) {
            case 0:
                ignoreHidden = false;
                ignoreErrors = false;
                ignoreNested = true;
                break;
            case 1:
                ignoreHidden = true;
                ignoreErrors = false;
                ignoreNested = true;
                break;
            case 2:
                ignoreHidden = false;
                ignoreNested = true;
                ignoreErrors = ignoreNested;
                break;
            case 3:
                ignoreNested = true;
                ignoreHidden = ignoreNested;
                ignoreErrors = ignoreNested;
                break;
            case 4:
                ignoreNested = false;
                ignoreHidden = ignoreNested;
                ignoreErrors = ignoreNested;
                break;
            case 5:
                ignoreNested = false;
                ignoreErrors = false;
                ignoreHidden = true;
                break;
            case 6:
                ignoreHidden = false;
                ignoreNested = false;
                ignoreErrors = true;
                break;
            case 7:
                ignoreNested = false;
                ignoreHidden = true;
                ignoreErrors = true;
                break;
            default:
                return ErrorValue.VALUE;
        }
        int function = (int) header[0];
        // Functions 1 to 13 take references: each argument must resolve to a reference. The
        // aggregator is picked by function number, and ignoreErrors is passed on so the aggregator
        // itself can skip error cells.
        if (function >= 1 && function <= 19) {
            if (function < 14) {
                int refCount = args.length - 2;
                ReferenceValue[] references = new ReferenceValue[refCount];
                for (int k = 0; k < refCount; k++) {
                    Selectable reference = resolveChain(traversal, args[k + 2]);
                    if (reference.isError()) {
                        return reference;
                    }
                    if (reference.getType() != 11) {
                        return ErrorValue.VALUE;
                    }
                    references[k] = (ReferenceValue) reference;
                }
                NodeRewriter aggregator;
                switch (function) {
                    case 1:
                        aggregator = new RunningMeanAccumulator(false, ignoreErrors);
                        break;
                    case 2:
                        aggregator = new ContentCounter(false, ignoreErrors);
                        break;
                    case 3:
                        aggregator = new ContentCounter(true, ignoreErrors);
                        break;
                    case 4:
                        aggregator = new MaxValueAccumulator(false, ignoreErrors);
                        break;
                    case 5:
                        aggregator = new MinAccumulator(false, ignoreErrors);
                        break;
                    case 6:
                        aggregator = new SingleAccumulator(ignoreErrors);
                        break;
                    case 7:
                        aggregator = new StatisticsFunction(12, ignoreErrors);
                        break;
                    case 8:
                        aggregator = new StatisticsFunction(193, ignoreErrors);
                        break;
                    case 9:
                        aggregator = new SumAccumulator4(ignoreErrors);
                        break;
                    case 10:
                        aggregator = new VarianceAccumulator(false, false, ignoreErrors);
                        break;
                    case 11:
                        aggregator = new VarianceAccumulator(true, false, ignoreErrors);
                        break;
                    case 12:
                        aggregator = new StatisticsFunction(227, ignoreErrors);
                        break;
                    case 13:
                        aggregator = new ModeAggregate(ignoreErrors, 1);
                        break;
                    default:
                        return ErrorValue.VALUE;
                }
                // Without hidden or nested filtering the ranges are fed plainly. Otherwise
                // ConditionalCheck filters cells while collectReference walks each reference, and
                // any non-null outcome from it is the final answer.
                if (!ignoreHidden && !ignoreNested && !ignoreNested) {
                    for (int k = 0; k < refCount; k++) {
                        Worksheet range = references[k].getSpan(traversal, false);
                        Selectable outcome = aggregateRange(range, aggregator, traversal, true, true);
                        range.setActive(true);
                        if (outcome != null && outcome.isError()) {
                            return outcome;
                        }
                    }
                } else {
                    ConditionalCheck check = new ConditionalCheck(traversal, aggregator, ignoreHidden, ignoreNested, ignoreNested);
                    for (; i < refCount; i++) {
                        Selectable outcome = collectReference(aggregator, check, traversal, references[i]);
                        if (outcome != null) {
                            return outcome;
                        }
                    }
                }
                return aggregator.newLeaf();
            }
            // Functions 14 to 19 take exactly one array argument and k.
            if (args.length != 4) {
                return ErrorValue.VALUE;
            }
            Selectable arrayArg = args[2];
            Selectable resolved;
            Worksheet range;
            // Outside array mode and for non-dynamic arguments, kind-64 arguments are read through
            // an array-mode traversal and others are resolved once first. In array or dynamic
            // evaluation, a single-value range is unwrapped to the range of its value.
            if (!traversal.ready && !arrayArg.isDynamic(traversal)) {
                if (arrayArg.getDefaultFlags() == 64) {
                    range = arrayArg.toRange(traversal.forArrays(), false);
                } else {
                    resolved = arrayArg.resolve(traversal);
                    range = resolved.getSpan(traversal, false);
                }
            } else {
                range = arrayArg.getSpan(traversal, false);
                if (range.isLocked()) {
                    range.setActive(true);
                    resolved = range.getCellRange(0, 0);
                    range = resolved.getSpan(traversal, false);
                }
            }
            // An error-typed range returns its error before k is read.
            if (range.getStyleIndex() == 4) {
                return range.getCellRange(0, 0);
            }
            double[] values = new double[1];
            ErrorValue kError = readNumbers(args, traversal, 3, values, 7);
            if (kError != null) {
                return kError;
            }
            double k = values[0];
            Selectable reference;
            boolean collectorIgnoresErrors;
            int count;
            // For a reference with any filtering option, the values are gathered through
            // ConditionalCheck into a NumericArrayList, and an empty collection gives #NUM!.
            if (range.getStyleIndex() == 11 && (ignoreHidden || ignoreNested || ignoreNested) && (reference = resolveChain(traversal, args[2])).isReference()) {
                range.setActive(true);
                NumericArrayList collector = new NumericArrayList(64, false, collectorIgnoresErrors = ignoreErrors);
                ConditionalCheck check = new ConditionalCheck(traversal, collector, ignoreHidden, ignoreNested, ignoreNested);
                Selectable outcome = collectReference(collector, check, traversal, (ReferenceValue) reference);
                if (outcome != null) {
                    return outcome;
                }
                values = collector.data;
                count = collector.size;
                if (count < 1) {
                    return ErrorValue.NUM;
                }
            } else {
                collectorIgnoresErrors = ignoreErrors;
                count = -1;
            }
            // count -1 means no source has been read yet. A single-cell argument that is neither
            // empty nor a reference must then evaluate to a number; anything else is gathered from
            // the range, with an empty collection giving #NUM!.
            if (count < 0) {
                if (range.isLocked()) {
                    Selectable single = resolveChain(traversal, args[2]);
                    if (single.getType() != 0 && single.getType() != 11) {
                        Selectable value = single.evaluate(traversal);
                        if (!value.isNumber()) {
                            return ErrorValue.VALUE;
                        }
                        values = new double[]{((NumberValue) value).value};
                        count = 1;
                    }
                }
                if (count < 0) {
                    NumericArrayList collector = new NumericArrayList(64, false, collectorIgnoresErrors);
                    Selectable outcome = aggregateRange(range, collector, traversal, true, true);
                    range.setActive(true);
                    if (outcome != null && outcome.isError()) {
                        return outcome;
                    }
                    values = collector.data;
                    count = collector.size;
                    if (count < 1) {
                        return ErrorValue.NUM;
                    }
                }
            }
            switch (function) {
                case 14:
                    {
                        // The rank is ceil(k), counted from the top after an ascending sort. For
                        // example, 5 values and k = 1.2 give rank 2, which reads values[3].
                        int rank = (int) Math.ceil(k);
                        if (rank >= 1 && rank <= count) {
                            Arrays.sort(values, 0, count + 0);
                            return new NumberValue(values[count - rank]);
                        }
                        return ErrorValue.NUM;
                    }
                case 15:
                    {
                        // The rank is k truncated, counted from the bottom; k = 2.9 reads
                        // values[1].
                        int rank = (int) k;
                        if (rank >= 1 && rank <= count) {
                            Arrays.sort(values, 0, count + 0);
                            return new NumberValue(values[rank - 1]);
                        }
                        return ErrorValue.NUM;
                    }
                case 16:
                    // Inclusive percentile: k must lie in [0, 1] and the interpolation position is
                    // (count - 1) * k. For example, 5 values and k = 0.25 give position 1.0.
                    if (count >= 1 && !(k < 0.0) && !(k > 1.0)) {
                        Arrays.sort(values, 0, count + 0);
                        return new NumberValue(OfficeMathUtil.interpolateValue((count - 1) * k, values));
                    }
                    return ErrorValue.NUM;
                case 17:
                    if (count > 0) {
                        Arrays.sort(values, 0, count + 0);
                        // Quartiles 0 and 4 are the minimum and the maximum; 1 to 3 use positions
                        // (count - 1) times 0.25, 0.5 or 0.75. Any other k falls through to #NUM!.
                        int quart = (int) k;
                        if (quart == 0) {
                            return new NumberValue(values[0]);
                        }
                        if (quart == 1) {
                            return new NumberValue(OfficeMathUtil.interpolateValue((count - 1) * 0.25, values));
                        }
                        if (quart == 2) {
                            return new NumberValue(OfficeMathUtil.interpolateValue((count - 1) * 0.5, values));
                        }
                        if (quart == 3) {
                            return new NumberValue(OfficeMathUtil.interpolateValue((count - 1) * 0.75, values));
                        }
                        if (quart == 4) {
                            return new NumberValue(values[count - 1]);
                        }
                    }
                    return ErrorValue.NUM;
                case 18:
                    {
                        if (count < 1) {
                            return ErrorValue.NUM;
                        }
                        // Exclusive percentile: the position (count + 1) * k - 1 must lie within
                        // [0, count - 1]. For example, 5 values and k = 0.5 give position 2.
                        double position = (count + 1) * k - 1.0;
                        if (!(position < 0.0) && !(position > count - 1.0)) {
                            Arrays.sort(values, 0, count + 0);
                            return new NumberValue(OfficeMathUtil.interpolateValue(position, values));
                        }
                        return ErrorValue.NUM;
                    }
                case 19:
                    if (count > 0) {
                        Arrays.sort(values, 0, count + 0);
                        // Exclusive quartiles use (count + 1) times 0.25, 0.5 or 0.75, minus 1,
                        // and quartiles 1 and 3 need at least 3 values. For example, 7 values and
                        // quartile 1 give position 1.0.
                        int quart = (int) k;
                        if (quart == 1) {
                            if (count < 3) {
                                return ErrorValue.NUM;
                            }
                            return new NumberValue(OfficeMathUtil.interpolateValue((count + 1) * 0.25 - 1.0, values));
                        }
                        if (quart == 2) {
                            return new NumberValue(OfficeMathUtil.interpolateValue((count + 1) * 0.5 - 1.0, values));
                        }
                        if (quart == 3) {
                            if (count < 3) {
                                return ErrorValue.NUM;
                            }
                            return new NumberValue(OfficeMathUtil.interpolateValue((count + 1) * 0.75 - 1.0, values));
                        }
                    }
                    return ErrorValue.NUM;
                default:
                    return ErrorValue.VALUE;
            }
        }
        return ErrorValue.VALUE;
    }

    /** Reads a cell of an array, broadcasting single rows or columns. */
    public static Selectable broadcastAt(Worksheet range, int row, int column) {
        // Indexes beyond the range are allowed only along a dimension of size 1, which then
        // repeats. For example, a 1x3 range read at (2, 1) returns its cell (0, 1), while a 2x3
        // range read there gives #N/A.
        if (row >= range.getRowCount()) {
            if (range.getRowCount() != 1) {
                return ErrorValue.NA;
            }
            if (column >= range.getColumnCount()) {
                if (range.getColumnCount() != 1) {
                    return ErrorValue.NA;
                }
                return range.getCellRange(0, 0);
            }
            return range.getCellRange(0, column);
        }
        if (column >= range.getColumnCount()) {
            if (range.getColumnCount() != 1) {
                return ErrorValue.NA;
            }
            return range.getCellRange(row, 0);
        }
        return range.getCellRange(row, column);
    }

    /** Feeds a range to the aggregator; returns an error or a stopping value, else null. */
    public static Selectable aggregateRange(Worksheet range, NodeRewriter aggregator, Traversal traversal, boolean strict, boolean restart) {
        // Each aggregator call returns null to continue, an error to stop, or a BoolValue whose
        // TRUE also stops; any other outcome here is cast to BoolValue. A range reporting isLocked
        // is treated as its single first cell.
        if (range.isLocked()) {
            return aggregator.splitNode(traversal, range.getCellRange(0, 0), strict);
        }
        // For a range with a default value, an axis below zero means the range is entirely fill,
        // handed over as one repeated value covering size() cells.
        if (range.hasDefault()) {
            int axis = range.getZoom();
            if (axis < 0) {
                return aggregator.rebalance(range.getActiveCell(), traversal, strict, range.getColumnWidth());
            }
            // If an explicit region leaves part of the range as fill and the aggregator reports
            // isShortCircuit for the fill value, the cells are visited one at a time so that each
            // can stop the walk. restart refreshes the cursor first; otherwise the walk continues
            // from its current position.
            if ((axis > 0 || range.getPrintArea() > 0 || range.getOutlineLevel() < range.getRowCount() - 1 || range.getColumnCount() < range.getColumnCount() - 1) && aggregator.isFull(range.getActiveCell(), strict)) {
                if (restart) {
                    range.refresh();
                }
                while (range.isHidden()) {
                    Selectable outcome = aggregator.splitNode(traversal, range.getSelection(), strict);
                    if (outcome != null && (outcome.isError() || ((BoolValue) outcome).value())) {
                        return outcome;
                    }
                }
                return null;
            }
        }
        // A homogeneous common value that makes the aggregator short-circuit also forces the
        // cell-by-cell walk. Every other range goes through aggregateSparse, which batches fill
        // runs.
        Selectable common = range.getCommonValue();
        if (common != null && !common.hasDependencies(traversal, false) && aggregator.isFull(common.evaluate(traversal), strict)) {
            if (restart) {
                range.refresh();
            }
            while (range.isHidden()) {
                Selectable outcome = aggregator.splitNode(traversal, range.getSelection(), strict);
                if (outcome != null && (outcome.isError() || ((BoolValue) outcome).value())) {
                    return outcome;
                }
            }
            return null;
        }
        return aggregateSparse(range, aggregator, traversal, strict, restart);
    }

    /**
     * Feeds function arguments from index i to the aggregator and returns its result, or the first
     * error outcome. Constants go in directly and non-strict.
     */
    public static Selectable aggregateArguments(NodeRewriter aggregator, Selectable[] args, Traversal traversal, int i) {
        for (; i < args.length; i++) {
            Selectable arg = args[i];
            boolean constant = arg.isConstant();
            boolean strict = false;
            if (constant) {
                Selectable outcome = aggregator.splitNode(traversal, arg, false);
                if (outcome != null && outcome.isError()) {
                    return outcome;
                }
            } else {
                // Kind 32 arguments are re-read as the kind they resolve to. Kind 64 marks an
                // array argument, for which notArray is false.
                int kind = arg.getDefaultFlags();
                if (kind == 32) {
                    kind = arg.getFlags(traversal);
                }
                boolean notArray;
                if (kind != 64) {
                    notArray = true;
                } else {
                    notArray = false;
                }
                Selectable outcome;
                // Outside array mode, an argument that is neither kind 96 nor dynamic is resolved
                // once. A constant result goes in non-strict. A single-cell range goes in as one
                // cell, strict for non-array non-references unless the cell resolves to kind 64,
                // and strict equal to notArray otherwise. Larger ranges are walked with strict
                // equal to notArray.
                if (!traversal.ready && kind != 96 && !arg.isDynamic(traversal)) {
                    Selectable resolved = arg.resolve(traversal);
                    if (resolved.isConstant()) {
                        Selectable result = aggregator.splitNode(traversal, resolved, false);
                        if (result != null && result.isError()) {
                            return result;
                        }
                        continue;
                    }
                    Worksheet range = resolved.getSpan(traversal, false);
                    if (range.isLocked()) {
                        if (notArray && resolved.getType() != 11) {
                            Selectable cell = range.getCellRange(0, 0);
                            if (cell.getFlags(traversal) != 64) {
                                strict = true;
                            }
                            outcome = aggregator.splitNode(traversal, cell, strict);
                        } else {
                            outcome = aggregator.splitNode(traversal, range.getCellRange(0, 0), notArray);
                        }
                    } else {
                        outcome = aggregateRange(range, aggregator, traversal, notArray, true);
                    }
                    range.setActive(true);
                } else {
                    // Otherwise the argument's range is walked through a WrappedAggregator. Both
                    // branches wrap identically and differ only in strict, which stays false for a
                    // single non-reference cell of a non-array argument.
                    Worksheet range = arg.getSpan(traversal, false);
                    WrappedAggregator wrapped;
                    if (notArray && range.isLocked() && range.getStyleIndex() != 11) {
                        wrapped = new WrappedAggregator(1, aggregator);
                    } else {
                        wrapped = new WrappedAggregator(1, aggregator);
                        if (notArray || traversal.ready) {
                            strict = true;
                        }
                    }
                    outcome = aggregateRange(range, wrapped, traversal, strict, true);
                    range.setActive(true);
                }
                if (outcome != null && outcome.isError()) {
                    return outcome;
                }
            }
        }
        return aggregator.newLeaf();
    }

    /**
     * Converts a stored cell to a formula value. Type codes are as in toPlainValue, with strings
     * held directly and formulas (5) giving their current value. Zero doubles or ints return the
     * shared NumberValue.ZERO.
     */
    public static Selectable toLiteral(CellValue2 cell) {
        switch (cell.valueType) {
            case 0:
                return EmptyValue.INSTANCE;
            case 1:
                {
                    double doubleValue = (Double) cell.value;
                    if (doubleValue == 0.0) {
                        return NumberValue.ZERO;
                    }
                    return new NumberValue(doubleValue);
                }
            case 2:
                return ((Boolean) cell.value).booleanValue() ? BoolValue.TRUE : BoolValue.FALSE;
            case 3:
                return ErrorValue.fromCode((Byte) cell.value);
            case 4:
                return new TextValue((String) cell.value);
            case 5:
                return toPlainValue(5, cell.value);
            case 6:
                {
                    int intValue = (Integer) cell.value;
                    if (intValue == 0) {
                        return NumberValue.ZERO;
                    }
                    return new NumberValue(intValue);
                }
            default:
                return new TextValue(StringUtil2.valueToString(cell.value));
        }
    }

    /**
     * Turns a value into a range for array arithmetic. A single-value range whose value type is
     * 13, 14 or 15 is replaced by the range of its resolved cell, unless both the value's kind and
     * its resolved kind are 64.
     */
    public static Worksheet toArrayRange(Traversal traversal, Selectable value) {
        Worksheet range = value.getSpan(traversal, false);
        if (range.isLocked()) {
            switch (value.getType()) {
                case 13:
                case 14:
                case 15:
                    if (value.getDefaultFlags() == 64 && value.getFlags(traversal) == 64) {
                        return range;
                    }
                    range.setActive(true);
                    return range.getCellRange(0, 0).resolveOnce(traversal).toRange(traversal, false);
                default:
                    return range;
            }
        }
        return range;
    }

    /**
     * Builds a cursor positioned relative to the formula cell in the traversal. A range reporting
     * isWrapped gets a one-row cursor, isProtected a one-column cursor, and any other range a grid
     * cursor. When no bounds are found, the cursor just repeats the fill value.
     */
    public static Worksheet cursorFor(Traversal traversal, Worksheet range) {
        CellArea origin = traversal.state;
        if (range.isWrapped()) {
            int[] bounds = new int[2];
            if (range.tryFillInto(traversal, bounds)) {
                int length = bounds[1] - bounds[0] + 1;
                Selectable[] cells = new Selectable[length];
                // The offset aligns the cached cells with the formula's column. For
                // column-relative ranges it is traversal.column - origin.startColumn - bounds[0];
                // for example, column 7, origin 5 and bound 1 give 1. Otherwise it is -bounds[0].
                int offset = range.isVisible() ? traversal.column - origin.startColumn - bounds[0] : -bounds[0];
                int columns = range.getColumnCount();
                short column = traversal.column;
                boolean relative = range.isVisible();
                UsageTracker buffer = new UsageTracker(length);
                CellIterator source = new CellIterator(cells, range, null, offset, columns, column, false, relative, buffer);
                return new CachedCursor(range, source, traversal);
            }
            Selectable fill = range.getActiveCell();
            int dataType = range.getStyleIndex();
            int columns = range.getColumnCount();
            return new ConstantFillLayout(fill, dataType, 1, columns);
        }
        if (range.isProtected()) {
            int[] bounds = new int[2];
            if (range.tryFillInto(traversal, bounds)) {
                int length = bounds[1] - bounds[0] + 1;
                Selectable[] cells = new Selectable[length];
                int offset = range.isUnderlined() ? traversal.row - origin.startRow - bounds[0] : -bounds[0];
                int rows = range.getRowCount();
                int row = traversal.row;
                boolean relative = range.isUnderlined();
                UsageTracker buffer = new UsageTracker(length);
                CellIterator source = new CellIterator(cells, range, null, offset, rows, row, true, relative, buffer);
                return new CachedCursor(range, source, traversal);
            }
            Selectable fill = range.getActiveCell();
            int dataType = range.getStyleIndex();
            int rows = range.getRowCount();
            return new ConstantFillLayout(fill, dataType, rows, 1);
        }
        int[] bounds = new int[4];
        if (range.tryReadFrom(traversal, bounds)) {
            Selectable[][] cells = new Selectable[bounds[2] - bounds[0] + 1][];
            int width = bounds[3] - bounds[1] + 1;
            int rows = range.getRowCount();
            int columns = range.getColumnCount();
            int rowOffset = range.isUnderlined() ? traversal.row - origin.startRow - bounds[0] : -bounds[0];
            int columnOffset = range.isVisible() ? traversal.column - origin.startColumn - bounds[1] : -bounds[1];
            int row = traversal.row;
            short column = traversal.column;
            boolean rowRelative = range.isUnderlined();
            boolean columnRelative = range.isVisible();
            IndexMap source = new IndexMap(cells, range, null, width, rows, columns, rowOffset, columnOffset, row, column, rowRelative, columnRelative);
            return new CachedCursor(range, source, traversal);
        }
        Selectable fill = range.getActiveCell();
        int dataType = range.getStyleIndex();
        int rows = range.getRowCount();
        int columns = range.getColumnCount();
        return new ConstantFillLayout(fill, dataType, rows, columns);
    }

    /** Builds a cursor over the positions where values equal the target. */
    public static Worksheet matchCursor(Selectable[] values, BoolValue target, BoolValue other, int type, int limit, int length, int offset, int size, boolean vertical, int origin, boolean relative) {
        // Produces a cursor yielding target where values holds that same instance (an ==
        // comparison) and other elsewhere, choosing the cheapest representation. A single-element
        // input always becomes a single-match cursor at position 0, and limit 0 gives a cursor
        // made only of other.
        int total = length + 0;
        if (total == 1) {
            if (vertical) {
                return new TileLayer(target, other, type, size, 1, 0 - offset, 0, origin, 0, relative, false, false);
            }
            return new TileLayer(target, other, type, 1, size, 0, 0 - offset, 0, origin, false, relative, false);
        }
        if (limit == 0) {
            if (vertical) {
                return new ConstantFillLayout(other, type, size, 1);
            }
            return new ConstantFillLayout(other, type, 1, size);
        }
        int pos = 0;
        // With limit 1 the first match alone is used; if there is none, the code below finds no
        // matches and yields a cursor of other.
        if (limit == 1) {
            for (; pos < length; pos++) {
                if (values[pos] == target) {
                    if (vertical) {
                        return new TileLayer(target, other, type, size, 1, pos - offset, 0, origin, 0, relative, false, false);
                    }
                    return new TileLayer(target, other, type, 1, size, 0, pos - offset, 0, origin, false, relative, false);
                }
            }
        }
        // At most length / 4 runs are tracked, further capped by a non-negative limit. runEnds are
        // exclusive: a run of n matches starting at p ends at p + n.
        int maxRuns = total >> 2;
        if (limit >= 0) {
            maxRuns = Math.min(limit, maxRuns);
        }
        int[] runStarts = new int[maxRuns];
        int[] runEnds = new int[maxRuns];
        int inRun = 0;
        int runs = 0;
        int matches = 0;
        for (; pos < length; pos++) {
            if (values[pos] == target) {
                if (inRun != 0) {
                    runEnds[runs]++;
                } else {
                    if (runs == maxRuns) {
                        break;
                    }
                    runStarts[runs] = pos;
                    runEnds[runs] = pos;
                    inRun = 1;
                }
                matches++;
            } else if (inRun != 0) {
                runEnds[runs]++;
                runs++;
                inRun = 0;
            }
        }
        // If the runs overflowed, the matching positions are listed one by one: those of the runs
        // already found, then pos itself, then every later match. With a negative limit the buffer
        // is sized matches + length - pos, which is enough for every remaining position, and it is
        // trimmed at the end.
        if (inRun != 0) {
            runEnds[runs]++;
            runs++;
        } else if (pos < length) {
            // too many runs: list every matching position instead
            if (limit < 0) {
                limit = matches + length - pos;
            }
            int[] positions = new int[limit];
            int filled = 0;
            for (int r = 0; r < maxRuns; r++) {
                int runStart = runStarts[r];
                int next = filled + 1;
                positions[filled] = runStart;
                int p = runStart + 1;
                int runEnd = runEnds[r];
                if (p < runEnd) {
                    while (true) {
                        filled = next + 1;
                        int after = p + 1;
                        positions[next] = p;
                        if (after == runEnd) {
                            break;
                        }
                        p = after;
                        next = filled;
                    }
                } else {
                    filled = next;
                }
            }
            int used = filled + 1;
            positions[filled] = pos;
            int p = pos + 1;
            if (p < length) {
                do {
                    if (values[p] == target) {
                        positions[used] = p;
                        used++;
                    }
                } while (++p != length);
            }
            int[] trimmed;
            if (used < limit) {
                trimmed = new int[used];
                System.arraycopy(positions, 0, trimmed, 0, used);
            } else {
                trimmed = positions;
            }
            return new RunCursor(other, target, type, trimmed, offset, size, vertical, origin, relative, false);
        }
        // Long runs, averaging more than four matches per run, use IndexedRunCursor (start and end of each run). For example, length
        // 16 with matches at 0 to 5 and 10 to 12 gives 2 runs and 9 matches, and 9 > 8.
        if (matches > runs << 2) {
            int[] starts;
            int[] ends;
            if (runs < maxRuns) {
                starts = new int[runs];
                System.arraycopy(runStarts, 0, starts, 0, runs);
                ends = new int[runs];
                System.arraycopy(runEnds, 0, ends, 0, runs);
            } else {
                starts = runStarts;
                ends = runEnds;
            }
            return new IndexedRunCursor(type, offset, size, relative ? origin : -1, other, target, vertical, false, starts, ends);
        }
        if (matches == 0) {
            if (vertical) {
                return new ConstantFillLayout(other, type, size, 1);
            }
            return new ConstantFillLayout(other, type, 1, size);
        }
        if (matches == 1) {
            if (vertical) {
                return new TileLayer(target, other, type, size, 1, runStarts[0] - offset, 0, origin, 0, relative, false, false);
            }
            return new TileLayer(target, other, type, 1, size, 0, runStarts[0] - offset, 0, origin, false, relative, false);
        }
        // Otherwise the positions of all runs are expanded into one index list.
        int[] positions = new int[matches];
        int filled = 0;
        for (int r = 0; r < runs; r++) {
            int runStart = runStarts[r];
            int next = filled + 1;
            positions[filled] = runStart;
            int p = runStart + 1;
            int runEnd = runEnds[r];
            if (p < runEnd) {
                while (true) {
                    filled = next + 1;
                    int after = p + 1;
                    positions[next] = p;
                    if (after == runEnd) {
                        break;
                    }
                    next = filled;
                    p = after;
                }
            } else {
                filled = next;
            }
        }
        return new RunCursor(other, target, type, positions, offset, size, vertical, origin, relative, false);
    }

    /** Pairs two ranges element-wise, expanding single rows or columns to a common shape. */
    public static Worksheet combineRanges(Traversal traversal, PairCombiner handler, Worksheet first, Worksheet second) {
        // Pairs two ranges cell by cell, repeating a smaller operand to the other's size. First
        // the broadcast flags are adjusted: bit 1 is cleared when the origin has several rows and
        // the operands differ in row-relativity, bit 2 likewise for columns, and flags 3 degrades
        // to whichever bit survives.
        if (traversal.pending) {
            int flags = traversal.mode;
            if (flags != 1) {
                if (flags != 2) {
                    if (flags == 3) {
                        if (traversal.state.rowCount() <= 1 || first.isUnderlined() == second.isUnderlined()) {
                            if (traversal.state.columnCount() > 1 && first.isVisible() != second.isVisible()) {
                                traversal.mode = 1;
                            }
                        } else if (traversal.state.columnCount() <= 1 || first.isVisible() == second.isVisible()) {
                            traversal.mode = 2;
                        } else {
                            traversal.mode = 0;
                        }
                    }
                } else if (traversal.state.columnCount() > 1 && first.isVisible() != second.isVisible()) {
                    traversal.mode = 0;
                }
            } else if (traversal.state.rowCount() > 1 && first.isUnderlined() != second.isUnderlined()) {
                traversal.mode = 0;
            }
        }
        // One-row (isWrapped) operands with equal column counts pair directly. Otherwise the
        // narrower one is repeated to the wider count and bit 2 is cleared. Against a one-column
        // operand, or when the counts agree, both sides are materialised into a BroadcastMerge.
        if (first.isWrapped()) {
            int columns = first.getColumnCount();
            if (second.isWrapped()) {
                if (columns == second.getColumnCount()) {
                    return new CompositeInterpolator(traversal, handler, first, second);
                }
                traversal.mode &= ~2;
                Worksheet right;
                Worksheet left;
                if (columns > second.getColumnCount()) {
                    right = repeatRows(columns, second);
                    left = first;
                } else {
                    left = repeatRows(second.getColumnCount(), first);
                    right = second;
                }
                return new CompositeInterpolator(traversal, handler, left, right);
            }
            if (!second.isProtected() && columns != second.getColumnCount()) {
                traversal.mode &= ~2;
                CellCursor source;
                Worksheet right;
                if (columns > second.getColumnCount()) {
                    right = rowRepeat(columns, second);
                    source = first;
                } else {
                    columns = second.getColumnCount();
                    source = repeatRows(columns, first);
                    right = second;
                }
                return new BroadcastMerge(source.getCell(traversal), right, handler, traversal, right.getRowCount(), columns);
            }
            return new BroadcastMerge(first.withFormat(traversal), second.withFormat(traversal), handler, traversal, second.getRowCount(), columns);
        }
        if (second.isWrapped()) {
            int columns = second.getColumnCount();
            if (!first.isProtected() && columns != first.getColumnCount()) {
                traversal.mode &= ~2;
                CellCursor source;
                Worksheet left;
                if (columns > first.getColumnCount()) {
                    left = rowRepeat(columns, first);
                    source = second;
                } else {
                    columns = first.getColumnCount();
                    source = repeatRows(columns, second);
                    left = first;
                }
                return new BroadcastMerge(left, source.getCell(traversal), handler, traversal, left.getRowCount(), columns);
            }
            return new BroadcastMerge(first.withFormat(traversal), second.withFormat(traversal), handler, traversal, first.getRowCount(), columns);
        }
        // One-column (isProtected) operands follow the same pattern by rows, clearing bit 1 when
        // the row counts differ.
        if (first.isProtected()) {
            int rows = first.getRowCount();
            if (second.isProtected()) {
                if (rows == second.getRowCount()) {
                    return new CompositeInterpolator(traversal, handler, first, second);
                }
                traversal.mode &= ~1;
                Worksheet right;
                Worksheet left;
                if (rows > second.getRowCount()) {
                    right = repeatRows(rows, second);
                    left = first;
                } else {
                    left = repeatRows(second.getRowCount(), first);
                    right = second;
                }
                return new CompositeInterpolator(traversal, handler, left, right);
            }
            if (rows == second.getRowCount()) {
                return new BroadcastMerge(first.withFormat(traversal), second, handler, traversal, rows, second.getColumnCount());
            }
            traversal.mode &= ~1;
            CellCursor source;
            Worksheet right;
            if (rows > second.getRowCount()) {
                right = rowRepeat(rows, second);
                source = first;
            } else {
                rows = second.getRowCount();
                source = repeatRows(rows, first);
                right = second;
            }
            return new BroadcastMerge(source.getCell(traversal), right, handler, traversal, rows, right.getColumnCount());
        }
        if (second.isProtected()) {
            Worksheet right = second.withFormat(traversal);
            int rows = right.getRowCount();
            if (rows == first.getRowCount()) {
                return new BroadcastMerge(first, right, handler, traversal, rows, first.getColumnCount());
            }
            traversal.mode &= ~1;
            Worksheet left;
            if (rows > first.getRowCount()) {
                left = rowRepeat(rows, first);
            } else {
                rows = first.getRowCount();
                right = repeatRows(rows, right);
                left = first;
            }
            return new BroadcastMerge(left, right, handler, traversal, rows, left.getColumnCount());
        }
        // For general grids, equal shapes pair directly. A column mismatch repeats columns and
        // clears bit 2, and a row mismatch repeats rows and clears bit 1. Mismatches in both clear
        // all flags and expand through gridRepeat, or through a row repeat plus a column repeat.
        int rows = first.getRowCount();
        int columns = first.getColumnCount();
        if (rows == second.getRowCount()) {
            if (columns == second.getColumnCount()) {
                return new CompositeInterpolator(traversal, handler, first, second);
            }
            traversal.mode &= ~2;
            Worksheet right;
            Worksheet left;
            if (columns > second.getColumnCount()) {
                right = columnRepeat(columns, second);
                left = first;
            } else {
                left = columnRepeat(second.getColumnCount(), first);
                right = second;
            }
            return new CompositeInterpolator(traversal, handler, left, right);
        }
        if (columns == second.getColumnCount()) {
            traversal.mode &= ~1;
            Worksheet right;
            Worksheet left;
            if (rows > second.getRowCount()) {
                right = rowRepeat(rows, second);
                left = first;
            } else {
                left = rowRepeat(second.getRowCount(), first);
                right = second;
            }
            return new CompositeInterpolator(traversal, handler, left, right);
        }
        traversal.mode = 0;
        if (rows > second.getRowCount()) {
            TimedLayer expanded;
            Worksheet left;
            if (columns > second.getColumnCount()) {
                expanded = gridRepeat(second, rows, columns);
                left = first;
            } else {
                left = columnRepeat(second.getColumnCount(), first);
                expanded = rowRepeat(rows, second);
            }
            return new CompositeInterpolator(traversal, handler, left, expanded);
        }
        Worksheet right;
        TimedLayer expanded;
        if (columns > second.getColumnCount()) {
            int secondRows = second.getRowCount();
            right = columnRepeat(columns, second);
            expanded = rowRepeat(secondRows, first);
        } else {
            expanded = gridRepeat(first, rows, columns);
            right = second;
        }
        return new CompositeInterpolator(traversal, handler, expanded, right);
    }

    /**
     * Chooses a sparse repeat when twice the range's cell count is below count, or below the
     * explicit span plus count. For example, size 3 and count 10 give 6 < 10, so it is sparse.
     * Otherwise the dense version is used.
     */
    public static AxisWrapper repeatRows(int count, Worksheet range) {
        int doubled = range.getColumnWidth() << 1;
        if (doubled < count) {
            return new SparseRowRepeat(count, range);
        }
        int maxIndex = range.getFirstColumn();
        if (maxIndex > 0 && doubled < maxIndex - range.getFillIndex() + 1 + count) {
            return new SparseRowRepeat(count, range);
        }
        return new DenseRowRepeat(count, range);
    }

    /**
     * Makes target and the node linked to it in source share one LinkGroup. An existing group on
     * the linked node is adopted by target; otherwise target's group, created if absent, is given
     * to the linked node. Nothing happens when target is not shared or has no counterpart.
     */
    public static void shareLinkGroup(Selectable source, Selectable target) {
        if (!target.isShared()) {
            return;
        }
        Selectable linked = source.findLinked(target);
        if (linked == null) {
            return;
        }
        LinkGroup group = linked.getLinkGroup();
        if (group == null) {
            LinkGroup targetGroup = target.getLinkGroup();
            if (targetGroup == null) {
                targetGroup = new LinkGroup();
                target.setLinkGroup(targetGroup);
            }
            linked.setLinkGroup(targetGroup);
        } else {
            target.setLinkGroup(group);
        }
    }

    /**
     * Reports whether a criteria node counts as satisfied by a blank cell. Operator 11 requires
     * value type 5, operator 14 requires any other value type, and every other operator fails.
     */
    public static boolean matchesBlankCells(ConditionRule node) {
        byte operator = node.getOperator();
        boolean result = true;
        if (operator == 11) {
            return node.getValueType() != 5 ? false : result;
        }
        if (node.getOperator() == 14) {
            return node.getValueType() == 5 ? false : result;
        }
        return false;
    }

    /**
     * Returns true when no field of the criteria matrix holds a node in any slot; null field
     * arrays count as empty.
     */
    public static boolean allEmpty(ConditionRule[][] fields) {
        int i = 0;
        while (true) {
            int length = fields.length;
            int n = 1;
            if (i >= length) {
                return true;
            }
            ConditionRule[] nodes = fields[i];
            if (nodes != null) {
                if (nodes[0] != null) {
                    return false;
                }
                if (nodes.length > 1) {
                    for (; n < nodes.length; n++) {
                        if (nodes[n] != null) {
                            return false;
                        }
                    }
                }
            }
            i++;
        }
    }

    /** Converts quadratic Bezier control points (x0, y0, x1, y1, x2, y2) to cubic ones. */
    public static float[] quadraticToCubic(float[] points) {
        // Degree elevation: the cubic keeps both end points and puts its inner controls at P0/3 +
        // 2P1/3 and 2P1/3 + P2/3. For example, (0,0), (3,3), (6,0) become (0,0), (2,2), (4,2),
        // (6,0). Input not of length 6 yields an empty array.
        if (points.length != 6) {
            return new float[0];
        }
        float[] cubic = new float[8];
        cubic[0] = points[0];
        cubic[1] = points[1];
        float startX = points[0] * 0.33333334F;
        cubic[2] = points[2] * 0.6666667F + startX;
        float startY = points[1] * 0.33333334F;
        cubic[3] = points[3] * 0.6666667F + startY;
        float controlX = points[2] * 0.6666667F;
        cubic[4] = points[4] * 0.33333334F + controlX;
        float controlY = points[3] * 0.6666667F;
        cubic[5] = points[5] * 0.33333334F + controlY;
        cubic[6] = points[4];
        cubic[7] = points[5];
        return cubic;
    }

    /** Feeds a sparse range, passing runs of the fill value as repeated values. */
    public static Selectable aggregateSparse(Worksheet range, NodeRewriter aggregator, Traversal traversal, boolean strict, boolean restart) {
        // Walks only the explicit cells and passes each gap between them to acceptRepeated as one
        // run of the fill value. tracking and trackGaps stay set while gaps can be batched. Once
        // acceptRepeated returns a non-stopping value, gap tracking is dropped and only explicit
        // cells are fed.
        boolean wrapped = range.isWrapped();
        int trackGaps = 1;
        if (!wrapped && !range.isProtected()) {
            int columns = range.getColumnCount();
            int tracking;
            int expectedRow;
            int expectedColumn;
            // With restart the walk begins at (0, 0). Without it, the expected position is the
            // cell after the cursor's current one, wrapping to the next row after the last column.
            if (restart) {
                range.refresh();
                tracking = 1;
                expectedRow = 0;
                expectedColumn = 0;
            } else {
                expectedColumn = range.getLinearIndex() + 1;
                if (expectedColumn == columns) {
                    expectedRow = range.getFirstRow() + 1;
                    tracking = 1;
                    expectedColumn = 0;
                } else {
                    expectedRow = range.getFirstRow();
                    tracking = 1;
                }
            }
            while (range.isHidden()) {
                if (tracking != 0) {
                    int row = range.getFirstRow();
                    int column = range.getLinearIndex();
                    if (row == expectedRow && column == expectedColumn) {
                        if (++expectedColumn == columns) {
                            expectedRow++;
                            expectedColumn = 0;
                        }
                    } else {
                        // Gaps are counted in row-major order. For example, 3 columns, expected
                        // (0, 1) and next cell (1, 2) give 2 - 1 + 1 * 3 = 4 fill cells. After the
                        // gap, the expected position moves just past the current cell.
                        Selectable outcome = aggregator.rebalance(range.getActiveCell(), traversal, strict, column - expectedColumn + (row - expectedRow) * columns);
                        if (outcome == null) {
                            if (++column == columns) {
                                row++;
                                expectedColumn = 0;
                                expectedRow = row;
                            } else {
                                expectedRow = row;
                                expectedColumn = column;
                            }
                        } else {
                            if (outcome.isError() || ((BoolValue) outcome).value()) {
                                return outcome;
                            }
                            tracking = 0;
                        }
                    }
                }
                Selectable outcome = aggregator.splitNode(traversal, range.getSelection(), strict);
                if (outcome != null && (outcome.isError() || ((BoolValue) outcome).value())) {
                    return outcome;
                }
            }
            // Trailing fill after the last explicit cell is (rows - expectedRow) * columns -
            // expectedColumn; for example, 4 rows, 3 columns and expected (2, 1) give 5.
            if (tracking != 0) {
                int rows = range.getRowCount();
                if (expectedRow != rows) {
                    return aggregator.rebalance(range.getActiveCell(), traversal, strict, (rows - expectedRow) * columns - expectedColumn);
                }
            }
        } else {
            // Single-line ranges use getColumnIndex() as a linear position and apply the same gap
            // and tail logic, with size() as the length.
            int expected;
            if (restart) {
                range.refresh();
                expected = 0;
            } else {
                expected = range.getLinearIndex() + 1;
            }
            while (range.isHidden()) {
                if (trackGaps != 0) {
                    int position = range.getLinearIndex();
                    if (position > expected) {
                        Selectable outcome = aggregator.rebalance(range.getActiveCell(), traversal, strict, position - expected);
                        if (outcome == null) {
                            position++;
                            expected = position;
                        } else {
                            if (outcome.isError() || ((BoolValue) outcome).value()) {
                                return outcome;
                            }
                            trackGaps = 0;
                        }
                    } else {
                        expected++;
                    }
                }
                Selectable outcome = aggregator.splitNode(traversal, range.getSelection(), strict);
                if (outcome != null && (outcome.isError() || ((BoolValue) outcome).value())) {
                    return outcome;
                }
            }
            if (trackGaps != 0) {
                int size = range.getColumnWidth();
                if (expected < size) {
                    return aggregator.rebalance(range.getActiveCell(), traversal, strict, size - expected);
                }
            }
        }
        return null;
    }

    /**
     * The span is copied only when it is not the whole array, so a full-span call fills nulls in
     * the caller's array. Without fill, nulls are kept.
     */
    public static TokenArray toTokenArray(int from, int to, Selectable fill, Selectable[] values) {
        int i = 0;
        if (from > 0 || to < values.length) {
            int length = to - from;
            Selectable[] copy = new Selectable[length];
            System.arraycopy(values, from, copy, 0, length);
            values = copy;
        }
        if (fill != null) {
            for (; i < values.length; i++) {
                if (values[i] == null) {
                    values[i] = fill;
                }
            }
        }
        return new TokenArray(values);
    }

    /**
     * NaN and infinities become #NUM!, so non-finite results never reach a cell as numbers.
     */
    public static Selectable numberOrError(double value) {
        if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            return new NumberValue(value);
        }
        return ErrorValue.NUM;
    }

    /**
     * Uses the same type codes as toLiteral, except that the empty string maps to TextValue.EMPTY
     * and type 5 is not unwrapped but falls to the text default.
     */
    public static Selectable toFormulaValue(int type, Object value) {
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            if (type != 6) {
                                return new TextValue(StringUtil2.valueToString(value));
                            }
                            int intValue = (Integer) value;
                            if (intValue == 0) {
                                return NumberValue.ZERO;
                            }
                            return new NumberValue(intValue);
                        }
                        String text = (String) value;
                        if (text.length() < 1) {
                            return TextValue.EMPTY;
                        }
                        return new TextValue(text);
                    }
                    return ErrorValue.fromCode((Byte) value);
                }
                return ((Boolean) value).booleanValue() ? BoolValue.TRUE : BoolValue.FALSE;
            }
            double doubleValue = (Double) value;
            if (doubleValue == 0.0) {
                return NumberValue.ZERO;
            }
            return new NumberValue(doubleValue);
        }
        return EmptyValue.INSTANCE;
    }

    /** Parses typed text as TRUE/FALSE, an error literal, a number or plain text. */
    public static Selectable parseLiteral(String text, Traversal traversal) {
        // Empty text is EmptyValue. A leading # is tried as an error literal. A leading T or F in
        // either case is tried as the boolean keyword of exactly the right length, compared
        // case-insensitively by OR-ing 0x20 into each letter. Anything else, or a keyword that
        // does not match, is parsed as a number or date and is otherwise kept as text.
        if (text.length() < 1) {
            return EmptyValue.INSTANCE;
        }
        char first = text.charAt(0);
        notKeyword: {
            if (first != '#') {
                falseWord: {
                    if (first != 'F') {
                        if (first != 'T') {
                            if (first == 'f') {
                                break falseWord;
                            }
                            if (first != 't') {
                                break notKeyword;
                            }
                        }
                        if (text.length() == 4 && (text.charAt(1) | 0x20) == 114 && (text.charAt(2) | 0x20) == 117
                                && (text.charAt(3) | 0x20) == 101) {
                            return BoolValue.TRUE;
                        }
                        break notKeyword;
                    }
                }
                if (text.length() == 5 && (text.charAt(1) | 0x20) == 97 && (text.charAt(2) | 0x20) == 108
                        && (text.charAt(3) | 0x20) == 115 && (text.charAt(4) | 0x20) == 101) {
                    return BoolValue.FALSE;
                }
            } else {
                ErrorValue error = ErrorValue.parse(text);
                if (error != null) {
                    return error;
                }
            }
        }
        NumberValue number = parseNumber(text, traversal);
        if (number != null) {
            return number;
        }
        return new TextValue(text);
    }

    /** Continued fraction used by the incomplete beta function. */
    public static double betaContinuedFraction(double a, double b, double x, double epsilon) {
        // Evaluates the incomplete-beta continued fraction term by term. Iteration m applies the
        // even term m(b - m)x / ((a + 2m - 1)(a + 2m)) and the odd term -(a + m)(a + b + m)x / ((a
        // + 2m)(a + 2m + 1)). It returns NaN for a = -1, a zero first denominator, or no
        // convergence within 512 iterations.
        if (a == -1.0) {
            return Double.NaN;
        }
        double sum = a + b;
        double start = 1.0 - sum * x / (a + 1.0);
        if (!(Math.abs(start) < Double.NEGATIVE_INFINITY) && start != 0.0) {
            double denominator = 1.0 / start;
            double numerator = 1.0;
            int i = 0;
            double fraction = denominator;
            int next;
            for (; i < 512; i = next) {
                next = i + 1;
                double m = next;
                double twoM = next * 2;
                double aTwoM = a + twoM;
                double even = (b - m) * m * x / ((a - 1.0 + twoM) * aTwoM);
                double evenDenominator = denominator * even + 1.0;
                double evenNumerator = even / numerator + 1.0;
                if (Math.abs(evenDenominator) < Double.NEGATIVE_INFINITY || Math.abs(evenNumerator) < Double.NEGATIVE_INFINITY) {
                    return Double.NaN;
                }
                double inverse = 1.0 / evenDenominator;
                double partial = inverse * evenNumerator * fraction;
                double odd = (m + sum) * -(a + m) * x / ((aTwoM + 1.0) * aTwoM);
                double oddDenominator = inverse * odd + 1.0;
                numerator = odd / evenNumerator + 1.0;
                if (Math.abs(oddDenominator) < Double.NEGATIVE_INFINITY || Math.abs(numerator) < Double.NEGATIVE_INFINITY) {
                    return Double.NaN;
                }
                denominator = 1.0 / oddDenominator;
                double delta = denominator * numerator;
                fraction = partial * delta;
                double change = delta - 1.0;
                // Iteration stops when the last multiplier delta is within epsilon of 1, relative
                // to the current fraction.
                if (Math.abs(change) < 1e-323 || Math.abs(change) * fraction < epsilon) {
                    break;
                }
            }
            if (i >= 512) {
                return Double.NaN;
            }
            return fraction;
        }
        return Double.NaN;
    }

    /**
     * Resolves value one step at a time until it becomes a reference or resolving no longer
     * changes it; the last value reached is returned either way.
     */
    public static Selectable resolveReference(Traversal traversal, Selectable value) {
        if (value.isReference()) {
            return value;
        }
        Selectable current = value.resolve(traversal);
        if (current == value) {
            return current;
        }
        Selectable next;
        for (; !current.isReference(); current = next) {
            next = current.resolve(traversal);
            if (current == next) {
                return current;
            }
        }
        return current;
    }

    /** Ratio of two degree-7 polynomials evaluated at x. */
    public static double polynomialRatio(double[] numerator, double[] denominator, double x) {
        // Horner evaluation of two polynomials whose 8 coefficients are stored lowest degree
        // first. For example, numerator {1, 1, 0, ...} and denominator {2, 0, ...} at x = 3 give 4
        // / 2 = 2.
        int j = 7;
        double top = numerator[7];
        int k = 7;
        while (k > 0) {
            k--;
            top = top * x + numerator[k];
        }
        double bottom = denominator[7];
        while (j > 0) {
            j--;
            bottom = bottom * x + denominator[j];
        }
        return top / bottom;
    }

    /**
     * Chooses a sparse grid when twice the explicit cell count is below rows * columns, or below
     * it after the explicit span is subtracted. For example, 5 cells in a 4x3 grid give 10 < 12,
     * so it is sparse.
     */
    public static TiledRange gridRepeat(Worksheet range, int rows, int columns) {
        int doubled = range.getColumnWidth() << 1;
        int cells = rows * columns;
        if (doubled < cells) {
            return new RepeatingTileSequence(range, rows, columns);
        }
        int maxIndex = range.getFirstColumn();
        if (maxIndex > 0 && doubled - (maxIndex - range.getFillIndex() + 1) < cells) {
            return new RepeatingTileSequence(range, rows, columns);
        }
        return new ConstantRunCursor(range, rows, columns);
    }

    /** Counts criteria rows still active after testing blank cells in columns [from, to). */
    public static int countMatchingColumns(ArrayList rowCriteria, int from, int to, boolean[] rowActive) {
        // For every active criteria row, each node in the column span must accept a blank cell
        // according to matchesBlankCells, or the row is switched off in rowActive. Rows already
        // inactive are not counted, and columns without nodes impose nothing.
        int active;
        if (rowActive[0]) {
            ConditionRule[][] fields = (ConditionRule[][]) rowCriteria.get(0);
            active = 1;
            for (int col = from; col < to; col++) {
                ConditionRule[] nodes = fields[col];
                if (nodes != null) {
                    if (!matchesBlankCells(nodes[0])) {
                        rowActive[0] = false;
                        active--;
                        break;
                    }
                    if (nodes.length > 1) {
                        for (int n = 1; n < nodes.length; n++) {
                            if (!matchesBlankCells(nodes[n])) {
                                rowActive[0] = false;
                                active--;
                                break;
                            }
                        }
                        if (!rowActive[0]) {
                            break;
                        }
                    }
                }
            }
        } else {
            active = 0;
        }
        if (rowCriteria.size() > 1) {
            for (int row = 1; row < rowCriteria.size(); row++) {
                if (rowActive[row]) {
                    active++;
                    ConditionRule[][] fields = (ConditionRule[][]) rowCriteria.get(row);
                    for (int col = from; col < to; col++) {
                        ConditionRule[] nodes = fields[col];
                        if (nodes != null) {
                            if (!matchesBlankCells(nodes[0])) {
                                rowActive[row] = false;
                                active--;
                                break;
                            }
                            if (nodes.length > 1) {
                                for (int n = 1; n < nodes.length; n++) {
                                    if (!matchesBlankCells(nodes[n])) {
                                        rowActive[row] = false;
                                        active--;
                                        break;
                                    }
                                }
                                if (!rowActive[row]) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return active;
    }

    /**
     * Chooses RepeatedRangeIterator when twice the column count is below count, or when twice the column
     * count minus count, times the row count, is smaller than the explicit span; otherwise
     * SequenceCursor.
     */
    public static WrappedLayoutBase columnRepeat(int count, Worksheet range) {
        int doubled = range.getColumnCount() << 1;
        if (doubled < count) {
            return new RepeatedRangeIterator(count, range);
        }
        int maxIndex = range.getFirstColumn();
        if (maxIndex > 0 && (doubled - count) * range.getRowCount() < maxIndex - range.getFillIndex() + 1) {
            return new RepeatedRangeIterator(count, range);
        }
        return new SequenceCursor(count, range);
    }

    /** Counts criteria rows still active after testing a value against the criteria of one column. */
    public static int countMatches(ArrayList rowCriteria, Selectable value, int column, boolean[] rowActive) {
        // Applies one column's criteria to value for every active criteria row: all nodes must
        // match, or the row is switched off. Rows without nodes in that column stay active. A
        // return of 0 means no criteria row can still accept the data row.
        int active;
        counted: {
            rejected: {
                if (rowActive[0]) {
                    ConditionRule[] nodes = ((ConditionRule[][]) rowCriteria.get(0))[column];
                    if (nodes != null) {
                        if (!nodes[0].matches(value)) {
                            rowActive[0] = false;
                            break rejected;
                        }
                        if (nodes.length > 1) {
                            for (int n = 1; n < nodes.length; n++) {
                                if (!nodes[n].matches(value)) {
                                    rowActive[0] = false;
                                    break rejected;
                                }
                            }
                        }
                    }
                    active = 1;
                    break counted;
                }
            }
            active = 0;
        }
        if (rowCriteria.size() > 1) {
            for (int row = 1; row < rowCriteria.size(); row++) {
                if (rowActive[row]) {
                    active++;
                    ConditionRule[] nodes = ((ConditionRule[][]) rowCriteria.get(row))[column];
                    if (nodes != null) {
                        failed: {
                            if (nodes[0].matches(value)) {
                                if (nodes.length > 1) {
                                    for (int n = 1; n < nodes.length; n++) {
                                        if (!nodes[n].matches(value)) {
                                            rowActive[row] = false;
                                            break failed;
                                        }
                                    }
                                }
                                continue;
                            }
                            rowActive[row] = false;
                        }
                        active--;
                    }
                }
            }
        }
        return active;
    }

    /**
     * Reuses the shared ZERO and ONE instances for 0 and 1, so identity checks such as fill ==
     * NumberValue.ZERO in sumProduct recognise these results.
     */
    public static NumberValue numberFor(double value) {
        if (value == 0.0) {
            return NumberValue.ZERO;
        }
        if (value == 1.0) {
            return NumberValue.ONE;
        }
        return new NumberValue(value);
    }

    /**
     * Integer counterpart of numberFor, with the same shared instances for 0 and 1.
     */
    public static NumberValue numberForInt(int value) {
        if (value == 0) {
            return NumberValue.ZERO;
        }
        if (value == 1) {
            return NumberValue.ONE;
        }
        return new NumberValue(value);
    }

    /**
     * Resolves only while the value is not a reference and its resolved kind is 32. A value of any
     * other kind, or one that stops changing, is returned as reached.
     */
    public static Selectable resolveReferenceChain(Traversal traversal, Selectable value) {
        if (!value.isReference() && value.getFlags(traversal) == 32) {
            Selectable current = value.resolve(traversal);
            if (current == value) {
                return current;
            }
            Selectable next;
            for (; !current.isReference() && current.getFlags(traversal) == 32; current = next) {
                next = current.resolve(traversal);
                if (current == next) {
                    return current;
                }
            }
            return current;
        }
        return value;
    }

    /**
     * Long counterpart of numberFor; other values are converted through the NumberValue
     * constructor.
     */
    public static NumberValue numberForLong(long value) {
        if (value == 0L) {
            return NumberValue.ZERO;
        }
        if (value == 1L) {
            return NumberValue.ONE;
        }
        return new NumberValue(value);
    }

    /** SUBTOTAL: function number (1-11, or 101-111 to skip hidden rows) followed by references. */
    public static Selectable subtotal(Selectable[] args, Traversal traversal) {
        // Codes 101 to 111 choose the same aggregators as 1 to 11 but skip hidden rows through
        // SubtotalCheck; any other code gives #VALUE!.
        int i = 1;
        double[] code = new double[1];
        boolean skipHidden = false;
        ErrorValue error = readNumbers(args, traversal, 0, code, 7);
        if (error != null) {
            return error;
        }
        int function = (int) code[0];
        NodeRewriter aggregator;
        switch (function) {
            case 1:
            case 101:
                aggregator = new RunningMeanAccumulator(false, false);
                break;
            case 2:
            case 102:
                aggregator = new ContentCounter(false, false);
                break;
            case 3:
            case 103:
                aggregator = new ContentCounter(true, false);
                break;
            case 4:
            case 104:
                aggregator = new MaxValueAccumulator(false, false);
                break;
            case 5:
            case 105:
                aggregator = new MinAccumulator(false, false);
                break;
            case 6:
            case 106:
                aggregator = new SingleAccumulator(false);
                break;
            case 7:
            case 107:
                aggregator = new StatisticsFunction(12, false);
                break;
            case 8:
            case 108:
                aggregator = new StatisticsFunction(193, false);
                break;
            case 9:
            case 109:
                aggregator = new SumAccumulator4(false);
                break;
            case 10:
            case 110:
                aggregator = new VarianceAccumulator(false, false, false);
                break;
            case 11:
            case 111:
                aggregator = new VarianceAccumulator(true, false, false);
                break;
            default:
                return ErrorValue.VALUE;
        }
        boolean ignoreHidden = (int) code[0] > 100 ? true : skipHidden;
        SubtotalCheck check = new SubtotalCheck(traversal, aggregator, ignoreHidden);
        // Arguments that do not resolve to a reference (type 11) are skipped silently. A non-null
        // outcome from collectReference, either an error or a finished collector's value, ends the
        // function.
        for (; i < args.length; i++) {
            Selectable reference = args[i].resolve(traversal);
            if (reference.getType() == 11) {
                Selectable outcome = collectReference(aggregator, check, traversal, (ReferenceValue) reference);
                if (outcome != null) {
                    return outcome;
                }
            }
        }
        return aggregator.newLeaf();
    }

    /**
     * Chooses RepeatedSpan when twice the row count is below count, or when twice the row count
     * minus count, times the column count, is below the explicit span; otherwise RangeIterator.
     */
    public static TimedLayer rowRepeat(int count, Worksheet range) {
        int doubled = range.getRowCount() << 1;
        if (doubled < count) {
            return new RepeatedSpan(count, range);
        }
        int maxIndex = range.getFirstColumn();
        if (maxIndex > 0 && (doubled - count) * range.getColumnCount() < maxIndex - range.getFillIndex() + 1) {
            return new RepeatedSpan(count, range);
        }
        return new RangeIterator(count, range);
    }

    /**
     * Resolves value until resolveOnce returns the same instance, checking two steps per loop. The
     * stable value is returned whatever its type.
     */
    public static Selectable resolveChain(Traversal traversal, Selectable value) {
        Selectable current = value.resolve(traversal);
        if (current == value) {
            return current;
        }
        Selectable next;
        do {
            next = current.resolve(traversal);
            if (current == next) {
                return current;
            }
            current = next.resolve(traversal);
        } while (current != next);
        return current;
    }

    /**
     * Converts ranges.length arguments from offset into ranges. On a missing argument with missing
     * set, an error argument, or a range of data type 4, the ranges built so far are released and
     * that error is returned. Without missing, an empty argument becomes an ordinary range. On
     * success null is returned and the caller owns every range.
     */
    public static ErrorValue toRanges(Selectable[] args, Traversal traversal, int offset, Worksheet[] ranges, ErrorValue.NotAvailableError missing) {
        for (int i = 0; i < ranges.length; i++) {
            Selectable arg = args[i + offset];
            if (arg == EmptyValue.INSTANCE) {
                if (missing != null) {
                    if (i > 0) {
                        do {
                            i--;
                            ranges[i].setActive(true);
                        } while (i != 0);
                    }
                    return missing;
                }
                ranges[i] = arg.getSpan(traversal, false);
            } else {
                if (arg.isError()) {
                    if (i > 0) {
                        do {
                            i--;
                            ranges[i].setActive(true);
                        } while (i != 0);
                    }
                    return (ErrorValue) arg;
                }
                if ((ranges[i] = arg.getSpan(traversal, false)).getStyleIndex() == 4) {
                    ErrorValue error = (ErrorValue) ranges[i].getCellRange(0, 0);
                    if (i > 0) {
                        do {
                            i--;
                            ranges[i].setActive(true);
                        } while (i != 0);
                    }
                    return error;
                }
            }
        }
        return null;
    }

    /**
     * Every argument is walked as a range and its cells are appended with an empty separator and
     * the ignore-empty flag set; the first error stops the join.
     */
    public static Selectable concat(Selectable[] args, Traversal traversal) {
        NameMatcher joiner = new NameMatcher("", true);
        for (int i = 0; i < args.length; i++) {
            Worksheet range = args[i].getSpan(traversal, false);
            Selectable outcome = aggregateRange(range, joiner, traversal, true, true);
            range.setActive(true);
            if (outcome != null && outcome.isError()) {
                return outcome;
            }
        }
        return joiner.newLeaf();
    }

    /**
     * Reads flags with the same contract as readNumbers: the first error argument is returned, and
     * a value without a boolean form gives #VALUE!.
     */
    public static ErrorValue readBooleans(Selectable[] args, Traversal traversal, int offset, boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            Selectable value = args[i + offset].evaluate(traversal);
            if (value.isError()) {
                return (ErrorValue) value;
            }
            BoolValue bool = value.truthValue(traversal);
            if (bool == null) {
                return ErrorValue.VALUE;
            }
            flags[i] = bool.value();
        }
        return null;
    }

    /** IFS: returns the value after the first true condition. */
    public static Selectable ifs(Selectable[] args, Traversal traversal) {
        // Conditions are evaluated in pairs, and the value argument after the first TRUE condition
        // is returned unevaluated. An error or non-boolean condition stops the search, a trailing
        // unpaired argument is ignored, and no TRUE condition gives #N/A. For example, (FALSE, 1,
        // TRUE, 2) returns the argument 2.
        for (int i = 0; i < args.length - 1; i += 2) {
            Selectable value = args[i].evaluate(traversal);
            if (value.isError()) {
                return value;
            }
            BoolValue condition = value.truthValue(traversal);
            if (condition == null) {
                return ErrorValue.VALUE;
            }
            if (condition.value()) {
                i++;
                return args[i];
            }
        }
        return ErrorValue.NA;
    }

    /**
     * Formats a tag as its class name and number in square brackets. Class 64 prints APPLICATION,
     * 128 CONTEXT, 192 PRIVATE and anything else UNIVERSAL; for example, (128, 3) gives [CONTEXT
     * 3].
     */
    public static String describeTag(int tagClass, int number) {
        StringBuilder builder;
        String prefix;
        if (tagClass != 64) {
            if (tagClass != 128) {
                if (tagClass != 192) {
                    builder = new StringBuilder();
                    prefix = "[UNIVERSAL ";
                } else {
                    builder = new StringBuilder();
                    prefix = "[PRIVATE ";
                }
            } else {
                builder = new StringBuilder();
                prefix = "[CONTEXT ";
            }
        } else {
            builder = new StringBuilder();
            prefix = "[APPLICATION ";
        }
        return builder.append(prefix).append(number).append("]").toString();
    }

    /** Packs values[from, to) into a typed array when they share one type. */
    public static SegmentTree toArrayData(int from, int to, Selectable fill, Selectable[] values) {
        // The first value, or fill when the first slot is null, fixes the type, which must be
        // number (1) or boolean (3); every non-null value must share it. integral stays true only
        // while all numbers are integers. A null slot makes fill join the type check once.
        int hasFill;
        if (fill != null) {
            hasFill = 1;
        } else {
            hasFill = 0;
        }
        Selectable first = values[from];
        int pending;
        if (hasFill != 0 && first == null) {
            first = fill;
            pending = 0;
        } else {
            pending = hasFill;
        }
        int type = first.getType();
        boolean integral;
        if (type == 1) {
            integral = ((NumberValue) first).isInteger();
        } else {
            if (type != 3) {
                return toTokenArray(from, to, fill, values);
            }
            integral = false;
        }
        for (int i = from + 1; i < to; i++) {
            if (hasFill != 0 && values[i] == null) {
                if (pending != 0) {
                    if (fill.getType() != type) {
                        return toTokenArray(from, to, fill, values);
                    }
                    if (integral) {
                        integral = ((NumberValue) fill).isInteger();
                    }
                    pending = 0;
                }
            } else {
                if (type != values[i].getType()) {
                    return toTokenArray(from, to, fill, values);
                }
                if (integral) {
                    integral = ((NumberValue) values[i]).isInteger();
                }
            }
        }
        // fill is passed on only when a null slot needed it or it replaced the first slot.
        // Otherwise no null occurred, and null is passed so no fill is applied.
        return toTypedArray(values, from, to, pending != 0 ? null : fill, type, integral);
    }

    /** SWITCH: compares the expression with each case and returns the matching result or the default. */
    public static Selectable switchValue(Selectable[] args, Traversal traversal) {
        // The expression is evaluated once and wrapped in an operator-11 matcher. Case values are
        // evaluated in order, and the result argument after the first match is returned
        // unevaluated. An even argument count makes the last argument the default: (x, 1, a, 2, b,
        // z) returns z when x matches neither case. Without a default, EmptyValue is returned.
        Selectable expression = args[0].evaluate(traversal);
        if (expression.isError()) {
            return expression;
        }
        ConditionRule matcher = new FragmentFactory(0).create((byte) 11, expression, traversal);
        for (int i = 1; i < args.length - 1; i += 2) {
            Selectable value = args[i].evaluate(traversal);
            if (value.isError()) {
                return value;
            }
            if (matcher.matches(value)) {
                return args[i + 1];
            }
        }
        if (args.length % 2 == 0) {
            return args[args.length - 1];
        }
        return EmptyValue.INSTANCE;
    }

    /**
     * Converts sheet-stored cells. Unlike toLiteral, type 4 holds an IntHolder2 whose text is
     * used, and type 6 holds a packed integer decoded to a double by
     * ChartRenderer.decodePackedDouble. Zero results reuse NumberValue.ZERO.
     */
    public static Selectable fromCellValue(int type, Object value) {
        switch (type) {
            case 0:
                return EmptyValue.INSTANCE;
            case 1:
                {
                    double doubleValue = (Double) value;
                    if (doubleValue == 0.0) {
                        return NumberValue.ZERO;
                    }
                    return new NumberValue(doubleValue);
                }
            case 2:
                return ((Boolean) value).booleanValue() ? BoolValue.TRUE : BoolValue.FALSE;
            case 3:
                return ErrorValue.fromCode((Byte) value);
            case 4:
                return new TextValue(((IntHolder2) value).text);
            case 5:
                return toPlainValue(5, value);
            case 6:
                {
                    double decoded = ChartRenderer.decodePackedDouble((Integer) value);
                    if (decoded == 0.0) {
                        return NumberValue.ZERO;
                    }
                    return new NumberValue(decoded);
                }
            default:
                return new TextValue(StringUtil2.valueToString(value));
        }
    }

    /**
     * Returns the value supplied by the provider registered for type, or null when providerOf has
     * none.
     */
    @Override
    public Object lookup(Class type) {
        ProvidedValue provider = providerOf(type);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    /**
     * Casts whatever the set provider for type supplies to a Set.
     */
    @Override
    public Set getSetOf(Class type) {
        return (Set) setProviderOf(type).get();
    }
}
