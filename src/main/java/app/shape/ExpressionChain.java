/*
 * Resolves a list of range and criterion pairs one slot at a time, then merges the results of the
 * slots. Each resolveNode call takes the next slot and returns null once the slot is filled. A
 * non-reference value, a range whose row and column counts differ from the first, or criterion
 * text over 255 characters stops the chain: earlier results are re-activated and the value or
 * ErrorValue.VALUE is returned. A result comes from a view the reference builds itself, a cursor
 * kept in nodes from an earlier pass, a string-keyed cache in the traversal context, or a fresh
 * evaluation wrapped in CachedView. applyFormat refreshes the kept cursors and resets the slot
 * counter.
 */
package app.shape;

import calc.CriteriaState;

import app.pdf.CommentShape;

import app.util.TextUtil;

import chart.render2.ChartUtils;

import java.util.HashMap;
import java.util.Iterator;

public final class ExpressionChain implements Activatable {

    /**
     * Cursors kept for each slot between passes, or ChartUtils.SHARED_INSTANCE as a marker that
     * makes the next pending pass evaluate with mode 0.
     */
    public final CellCursor[] nodes;

    public final Worksheet[] results;

    /**
     * Row count of the first reference range, which each later range must match; -1 until set.
     */
    public int cachedSheet = -1;

    /**
     * Column count of the first reference range, checked the same way.
     */
    public int cachedRow = -1;

    public int index = -1;

    public ExpressionChain(int count) {
        nodes = new CellCursor[count];
        results = new Worksheet[count];
    }

    public ExpressionChain(int count, int sheet, int row) {
        nodes = new CellCursor[count];
        results = new Worksheet[count];
        cachedSheet = sheet;
        cachedRow = row;
    }

    public final Selectable resolveNode(Selectable expression, Selectable operator, Traversal traversal) {
        // The first call after construction or applyFormat uses slot 0.
        ++index;
        var value = android.support.v4.media.FormulaFunctions.dereferenceValue(traversal, expression);
        if (value.kind() != 11) {
            // Walks back from index - 1 to 0 and re-activates each earlier result, leaving index
            // at -1. On slot 0 nothing is walked and index stays 0.
            int last = index;
            if (last > 0) {
                while (true) {
                    index = last - 1;
                    if (index <= -1)
                        return value;
                    results[index].setActive(true);
                    last = index;
                }
            }
            return value;
        }
        var reference = (ReferenceValue) value;
        var area = reference.area;
        // The first reference fixes the shape; the three-argument constructor presets it, so that
        // the first range is checked too.
        if (cachedSheet < 0) {
            cachedSheet = area.rowCount();
            cachedRow = area.columnCount();
        } else if (area.rowCount() != cachedSheet
                || area.columnCount() != cachedRow) {
            int last = index;
            if (last > 0) {
                while (true) {
                    index = last - 1;
                    if (index <= -1)
                        break;
                    results[index].setActive(true);
                    last = index;
                }
            }
            return ErrorValue.VALUE;
        }
        var cursor = operator.resolve(traversal);
        if (cursor.isText() && ((TextValue) cursor).text.length() > 255) {
            int last = index;
            if (last > 0) {
                while (true) {
                    index = last - 1;
                    if (index <= -1)
                        break;
                    results[index].setActive(true);
                    last = index;
                }
            }
            return ErrorValue.VALUE;
        }
        var rule = CommentShape.parseRelation(cursor, traversal, new CriteriaState());
        var view = reference.createView(traversal, rule, rule.getOperator() == 11 && rule.getFlags() != 2 ? 0 : 1);
        // A view built by the reference itself is used directly and never cached.
        if (view != null) {
            results[index] = view;
            return null;
        }
        var node = nodes[index];
        // Reuses the cursor that an earlier pass stored for this slot, and reformats it first when
        // it is inactive.
        if (node != null && (view = node.getCell(traversal)) != null) {
            if (!view.isActive()) view = view.withFormat(traversal);
            view.applyFormat(traversal);
            results[index] = view;
            return null;
        }
        String cacheKey = null;
        // Restored once the pending branch has stored its result.
        int savedMode = traversal.mode;
        if (traversal.pending) {
            // A slot marked shared earlier evaluates with mode 0. Otherwise the mode is narrowed
            // to the operator's result kind, and the original expression is evaluated rather than
            // its dereferenced value.
            if (nodes[index] == ChartUtils.SHARED_INSTANCE) {
                traversal.mode = 0;
            } else {
                traversal.updateKind();
                traversal.mode = traversal.mode & operator.getResultKind(traversal, false);
            }

            view = expression.evaluateWith(traversal, false);
        } else {
            String cacheKey_ = null;
            // The string cache is tried only when either stored dimension exceeds 100.
            if (cachedSheet > 100 || cachedRow > 100) {
                var origin = area.getOrigin();
                if (origin == null)
                    origin = traversal.frame;
                var range = area.toCellArea();
                var context = traversal.context;
                // Large ranges are cached unless a cached cell lies inside the area.
                boolean cacheAllowed = true;
                if (context.cacheEnabled) {
                    // Only the low 16 bits of the sheet index are compared, and the low 16 bits of
                    // a cache key are taken as its column.
                    int sheetIndex = origin.firstSheet & 0xffff;
                    Iterator iterator = context.renderCache.index.keySet().iterator();
                    while (iterator.hasNext()) {
                        long adr = (Long) iterator.next();
                        if (Cell7.columnOf(adr) == sheetIndex
                                && range.containsRow(Cell7.rowOf(adr))
                                && range.containsColumn((int) (adr & 0xffffL))) {
                            cacheAllowed = false;
                            break;
                        }
                    }
                }
                if (cacheAllowed) {
                    // Token type 8 checks the conditional format rule's ranges and type 9 the
                    // validation's areas; any other type skips this check.
                    int kind = traversal.tokenType;
                    var cellAreas = kind == 8 ?
                            ((ConditionalFormatRule) traversal.value).rule.ranges
                            : kind == 9
                            ? ((CellValidation) traversal.value).cache : null;
                    if (cellAreas != null) {
                        Iterator j = cellAreas.iterator();
                        // Bit 1 marks an area spanning more than one row and bit 2 an area
                        // spanning more than one column, and the loop stops once both are set.
                        // Caching then needs at least one bit, and the result kinds of both
                        // operator and expression must cover every set bit.
                        int flags = 0;
                        while (j.hasNext()) {
                            var cellArea = (CellArea) j.next();
                            if (!cellArea.isSingleRow()) {
                                flags |= 1;
                                if (flags == 3)
                                    break;
                            }
                            if (cellArea.isSingleColumn())
                                continue;
                            flags |= 2;
                            if (flags == 3)
                                break;
                        }
                        if (flags == 0
                                || (operator.getResultKind(traversal, false) & flags) != flags
                                || (expression.getResultKind(traversal, true) & flags) != flags)
                            cacheAllowed = false;
                    }
                }
                if (cacheAllowed) {
                    // The key joins book index, sheet index, the range text, the operator symbol
                    // and the criterion value; for example book 0, sheet 2 and operator 11 give
                    // 0-2-, then the range, then = and the value.
                    var builder = new StringBuilder(32);
                    builder.append(Integer.toString(origin.bookIndex & 0xffff));
                    builder.append('-');
                    builder.append(Integer.toString(origin.firstSheet & 0xffff));
                    builder.append('-');
                    CellNames.appendRange(builder, range.startRow, range.startColumn, range.endRow,
                            range.endColumn);
                    String operatorText;
                    switch (rule.getOperator()) {
                        case 9:
                            operatorText = "<";
                            break;
                        case 10:
                            operatorText = "<=";
                            break;
                        case 11:
                            operatorText = "=";
                            break;
                        case 12:
                            operatorText = ">=";
                            break;
                        case 13:
                            operatorText = ">";
                            break;
                        case 14:
                            operatorText = "<>";
                            break;
                        default:
                            operatorText = "";
                            break;
                    }
                    builder.append(operatorText);
                    rule.getValue().appendTo(builder, traversal.getTrail());
                    cacheKey_ = TextUtil.asString(builder);
                    var cacheContext = traversal.context;
                    var cache2 = cacheContext.stringCache;
                    // The map is created on first use, so a hit can only occur on a later call.
                    if (cache2 == null)
                        cacheContext.stringCache = new HashMap<>();
                    else {
                        Object view_ = cache2.get(cacheKey_);
                        if (view_ != null) {
                            // An unchanged active cursor is marked inactive and reused, and an
                            // unchanged inactive one is reformatted and stored back. A different
                            // sub-cursor replaces the entry.
                            CellCursor r = (Worksheet) view_;
                            view = (Worksheet) r.subCursor(traversal);
                            if (view == r) {
                                if (view.isActive()) {
                                    view.setActive(false);
                                } else {
                                    view = view.withFormat(traversal);
                                    traversal.context.stringCache.put(cacheKey_, view);
                                }
                            } else
                                traversal.context.stringCache.put(cacheKey_, view);
                            results[index] = view;
                            return null;
                        }
                    }
                }
            }
            // An italic result drops the key, so that result is not cached.
            view = value.evaluateWith(traversal, false);
            if (cacheKey_ != null && view.isItalic())
                cacheKey_ = null;
            cacheKey = cacheKey_;
        }
        Worksheet result = new CachedView(view, new ViewContext(traversal, rule, traversal.row, traversal.column, false), traversal);
        if (traversal.pending) {
            // Modes 1 and 2 mirror each other with the state's column and row counts swapped; a single state
            // stores the result directly, more states need a StateCell.
            switch (traversal.mode) {
                case 1: {
                    if (traversal.state.columnCount() <= 1) {
                        nodes[index] = ChartUtils.SHARED_INSTANCE;
                    } else {
                        result = android.support.v4.media.FormulaFunctions.cursorFor(traversal, result);
                        if (traversal.state.rowCount() <= 1) {
                            nodes[index] = result;
                        } else {
                            if (nodes[index] == null)
                                nodes[index] = new StateCell(traversal, false);

                            nodes[index].setCell(traversal, result);
                        }
                    }
                    break;
                }
                case 2: {
                    if (traversal.state.rowCount() <= 1)
                        nodes[index] = ChartUtils.SHARED_INSTANCE;
                    else {
                        result = android.support.v4.media.FormulaFunctions.cursorFor(traversal, result);
                        if (traversal.state.columnCount() <= 1) {
                            nodes[index] = result;
                        } else {
                            if (nodes[index] == null)
                                nodes[index] = new StateCell(traversal, true);

                            nodes[index].setCell(traversal, result);
                        }
                    }
                    break;
                }
                // Mode 3 always stores the cursor; any other mode only marks the slot as shared.
                case 3: {
                    result = android.support.v4.media.FormulaFunctions.cursorFor(traversal, result);
                    nodes[index] = result;
                    break;
                }
				default: {
					nodes[index] = ChartUtils.SHARED_INSTANCE;
				}

            }

            traversal.mode = savedMode;
        } else if (cacheKey != null) {
            result = android.support.v4.media.FormulaFunctions.cursorFor(traversal, result);
            traversal.context.stringCache.put(cacheKey, result);
        }
        results[index] = result;
        return null;
    }

    @Override
    public final void setActive(boolean b) {
        var a = nodes;
        var e = a.length;
        for (int i = 0; i < e; ++i) {
            var node = a[i];
            if (node != null)
                node.setActive(b);

        }
    }

    @Override
    public final void applyFormat(Traversal traversal) {
        // The field index doubles as the loop counter; a node whose sub-cursor differs is replaced
        // by that sub-cursor, which is activated.
        for (index = 0; index < nodes.length; index++) {
            var node = nodes[index];
            if (node != null) {
                var newNode = node.subCursor(traversal);
                if (newNode != node) {
                    newNode.setActive(true);
                    nodes[index] = newNode;
                }
            }
        }

        // Clearing the stored dimensions lets the next pass fix a new shape.
        index = -1;
        cachedSheet = -1;
        cachedRow = -1;
    }

    public final Worksheet combine(Traversal traversal) {
        // One result is returned as is and two are joined by combineRanges. More results go to
        // BoundsGroup, or to GroupNode when either stored dimension is 1, such as ranges one row
        // tall.
        if (results.length == 1) return results[0];
        if (results.length == 2)
            return android.support.v4.media.FormulaFunctions.combineRanges(traversal, new DefaultResolver(traversal, true)
                    , results[0], results[1]);
        return cachedSheet != 1 && cachedRow != 1 ?
                new BoundsGroup(results, new DefaultResolver(traversal, true), traversal)
                : new GroupNode(results, new DefaultResolver(traversal, true), traversal);
    }

    /** Whether every node held so far is active. */
    @Override
    public final boolean isActive() {
        // Empty slots are skipped, so a chain with no nodes reports true.
        for (CellCursor node : nodes) {
            if (node != null && !node.isActive()) return false;
        }
        return true;
    }
}
