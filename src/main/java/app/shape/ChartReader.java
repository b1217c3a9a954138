/*
 * Reads chart source data for a worksheet, using the context, the model and the styles given at
 * construction. mergeRanges resolves each range formula through the host workbook, using version
 * (the model's sheetIndex). It then folds each result into the ranges gathered so far by joining
 * adjacent areas, absorbing contained ones and splitting partial overlaps. A range is returned
 * only when everything collapses to exactly one. readStrings and readFormulas walk the children of
 * an XmlReader node. readFormulas also substitutes the context's variables into each formula text.
 */
package app.shape;

import androidx.appcompat.widget.n_2;
import text.FileNameFormatter;
import app.format.ColorNames;
import app.util.ListUtil;
import app.shape.StringIndex;
import app.util.StringUtil;
import chart.render2.ChartUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChartReader {
    public Chart chartSource;
    public NumbersContext context;
    public Worksheet2 model;
    public Annotation styles;
    public int version;

    public static final StringIndex PROPERTY_KEYS = new StringIndex("2",
                    "13", "geometry", "chart-model-object", "chart-legendInfo", "chart-column_names",
                    "chart-row_names", "chart-name", "value-title", "category-title", "data-formulas", "row-label-formulas",
                    "column-label-formulas");

    public ChartReader(NumbersContext context, Worksheet2 model, Annotation styles) {
        this.context = context;
        this.model = model;
        this.styles = styles;
        // version is later passed to resolveRange for every formula in mergeRanges, so it must
        // match the sheet the formulas refer to.
        version = model.sheetIndex;
    }

    // Resolves every range formula and merges the results; returns the single range they form, if any.
    public final StyleSink mergeRanges(ArrayList ranges) {
        // An empty list also ends with null, because tca never gets set.
        if (ranges == null)
            return null;

        // In these pairs, field a holds the StyleSink array and field b holds the workbook, as the
        // casts below show. tca carries the result accumulated over the formulas handled so far.
        n_2 ca, tca = null;
        for (int i = 0; i < ranges.size(); i++) {
            String r = (String) ranges.get(i);
            Workbook3 workbook = context.host.workbook;
            byte[] a1 = workbook.conditionals.resolveRange(version, r, 2, true);
            DefinedName n = new DefinedName(workbook);
            n.record.data = a1;
            // The evaluation may give null, meaning this formula contributed no ranges; the
            // branches below handle that.
            StyleSink[] t = (StyleSink[]) n.evaluate(17);
            ca = new n_2(workbook, t);

            // On the first formula tca is null, so ca is simply that formula's own result.
            if (tca != null) {
                // If the new formula gave nothing, the previous result is kept. If the previous
                // result was empty, the new one replaces it.
                if (t == null)
                    ca = new n_2((Workbook3) tca.b, (StyleSink[]) tca.a);
                else if ((StyleSink[]) tca.a == null)
                    ca = new n_2((Workbook3) tca.b, t);
                else {
                    ArrayList at = new ArrayList();

                    // Every new range z is paired with every accumulated range tt. Each pair
                    // yields a short candidate list lra, and its entries are then added to at.
                    for (int k = 0; k < t.length; k++) {
                        StyleSink[] d = (StyleSink[]) tca.a;
                        StyleSink z = t[k];

                        for (int j = 0; j < d.length; j++) {
                            StyleSink tt = d[j];

                            ArrayList lra = new ArrayList();
                            Worksheet4 sheet = tt.sheet;
                            // Ranges on different sheets are never merged. Both are kept as they
                            // are, in the else branch below.
                            if (sheet == z.sheet) {
                                CellArea p = tt.area, q = z.area;
                                int pTop = p.startRow, qTop = q.startRow;
                                // top is the larger start row and bottom the smaller end row, so
                                // top..bottom are the shared rows. For p rows 1-3 and q rows 5-8,
                                // top is 5 and bottom is 3, so they share none.
                                int top = pTop < qTop ? qTop : pTop;
                                int pBottom = p.endRow, qBottom = q.endRow;
                                int bottom = pBottom > qBottom ? qBottom : pBottom;

                                if (top > bottom) {
                                    // no shared rows
                                    int left, right;
                                    // ++bottom turns the smaller end row into the row just after
                                    // it. For p rows 1-4 and q rows 5-8, bottom becomes 5, which
                                    // equals top. With equal columns, the two join into rows 1-8.
                                    // left and right are assigned only inside this condition and
                                    // are read only when it holds.
                                    if (++bottom == top && (left = p.startColumn) == q.startColumn
                                            && (right = p.endColumn) == q.endColumn) {
                                        // vertically adjacent with the same columns: join them
                                        if (pTop <= qTop)
                                            qTop = pTop;
                                        if (pBottom < qBottom)
                                            pBottom = qBottom;
                                        // The StyleSink arguments here are start row, start
                                        // column, row count, column count and sheet. After the two
                                        // tests above, qTop is the smaller start and pBottom the
                                        // larger end.
                                        tt = new StyleSink(qTop, left, pBottom - qTop + 1, right - left + 1, sheet);
                                    } else {
                                        // If the ranges are neither overlapping nor adjacent, both
                                        // are kept: tt here, then z through the add after the
                                        // branch.
                                        ListUtil.addTo(tt, lra);
                                        tt = z;
                                    }
                                    ListUtil.addTo(tt, lra);
                                } else {
                                    int pLeft = p.startColumn, qLeft = q.startColumn;
                                    // left and right bound the shared columns, the same way top
                                    // and bottom bound the shared rows.
                                    int left = pLeft < qLeft ? qLeft : pLeft;
                                    int pRight = p.endColumn, qRight = q.endColumn;
                                    int right = pRight > qRight ? qRight : pRight;

                                    if (left <= right) {
                                        // The intersection equals p only when p fits wholly inside
                                        // q, so z alone is kept.
                                        if (top == pTop && bottom == pBottom && left == pLeft && right == pRight)
                                            ListUtil.addTo(z, lra);   // tt lies inside z
                                        else if (top == qTop && bottom == qBottom && left == qLeft && right == qRight)
                                            ListUtil.addTo(tt, lra);  // z lies inside tt
                                        else if (pTop == qTop && pBottom == qBottom) {   // same rows
                                            // In the same rows, qLeft and pRight widen to the
                                            // union of the columns. For example, columns 1-4 and
                                            // 3-7 give columns 1-7.
                                            if (pLeft <= qLeft)
                                                qLeft = pLeft;
                                            if (pRight < qRight)
                                                pRight = qRight;
                                            tt = new StyleSink(pTop, qLeft, pBottom - pTop + 1, pRight - qLeft + 1, sheet);
                                            ListUtil.addTo(tt, lra);
                                        } else if (pLeft == qLeft && pRight == qRight) {   // same columns
                                            // In the same columns, qTop and pBottom widen to the
                                            // union of the rows.
                                            if (pTop <= qTop)
                                                qTop = pTop;
                                            if (pBottom < qBottom)
                                                pBottom = qBottom;
                                            tt = new StyleSink(qTop, pLeft, pBottom - qTop + 1, pRight - pLeft + 1, sheet);
                                            ListUtil.addTo(tt, lra);
                                        } else {
                                            // partial overlap: split into the part above, the shared rows and the part below
                                            CellArea upper, lower;
                                            // upper is the area that starts higher. On equal start
                                            // rows, p is taken as upper.
                                            if (pTop > qTop) {
                                                upper = q;
                                                lower = p;
                                            } else {
                                                upper = p;
                                                lower = q;
                                            }
                                            int upperTop = upper.startRow;
                                            int lowerTop = lower.startRow;
                                            StyleSink xx;
                                            // The head strip covers upper's columns, from upper's
                                            // top down to the row above lower's top. For p rows
                                            // 1-5 columns 1-3 and q rows 3-8 columns 2-6, the head
                                            // is rows 1-2, columns 1-3. With equal starts there is
                                            // no head.
                                            if (upperTop < lowerTop) {
                                                int headLeft;
                                                xx = new StyleSink(upperTop, headLeft = upper.startColumn, lowerTop - upperTop,
                                                        upper.endColumn - headLeft + 1, sheet);
                                                ListUtil.addTo(xx, lra);
                                            } else
                                                xx = null;

                                            // minLeft and maxRight span both areas' columns. In
                                            // the example they give columns 1-6.
                                            int minLeft = p.startColumn, zLeft = q.startColumn;
                                            if (minLeft >= zLeft)
                                                minLeft = zLeft;
                                            int maxRight = p.endColumn, zRight = q.endColumn;
                                            if (maxRight <= zRight)
                                                maxRight = zRight;

                                            CellArea head;
                                            // If the head already spans minLeft..maxRight, it is
                                            // stretched down to the last shared row. Otherwise a
                                            // middle block over the shared rows is added; in the
                                            // example that is rows 3-5, columns 1-6.
                                            if (xx != null && (head = xx.area).startColumn == minLeft && head.endColumn == maxRight)
                                                head.endRow = bottom;   //extended!
                                            else {
                                                xx = new StyleSink(top, minLeft, bottom - top + 1, maxRight - minLeft + 1, tt.sheet);
                                                ListUtil.addTo(xx, lra);
                                            }

                                            // The tail covers the rows below the shorter area,
                                            // using the columns of the area that reaches further
                                            // down. In the example that is rows 6-8, columns 2-6.
                                            if (upper.endRow != lower.endRow) {
                                                CellArea ra1 = new CellArea();
                                                int upperBottom = upper.endRow;
                                                int lowerBottom = lower.endRow;
                                                if (upperBottom > lowerBottom) {
                                                    ra1.startRow = lowerBottom + 1;
                                                    ra1.endRow = upperBottom;
                                                    ra1.startColumn = upper.startColumn;
                                                    ra1.endColumn = upper.endColumn;
                                                } else {
                                                    ra1.startRow = upperBottom + 1;
                                                    ra1.endRow = lowerBottom;
                                                    ra1.startColumn = lower.startColumn;
                                                    ra1.endColumn = lower.endColumn;
                                                }

                                                // xx is the block added last, either the stretched
                                                // head or the middle block. If the tail has the same
                                                // columns, that block is stretched instead of adding
                                                // a separate tail.
                                                CellArea last = xx.area;
                                                if (last.startColumn == ra1.startColumn && last.endColumn == ra1.endColumn)
                                                    last.endRow = ra1.endRow;   //extended!
                                                else
                                                    ListUtil.addTo(new StyleSink(ra1.startRow, ra1.startColumn,
                                                            ra1.endRow - ra1.startRow + 1, ra1.endColumn - ra1.startColumn + 1,
                                                            tt.sheet), lra);
                                            }
                                        }
                                    } else {
                                        // no shared columns
                                        if (++right == left && pTop == qTop && pBottom == qBottom) {
                                            // horizontally adjacent with the same rows: join them
                                            if (pLeft <= qLeft)
                                                qLeft = pLeft;
                                            // qLeft and pRight become the union's column bounds.
                                            // For example, columns 1-2 and 3-5 over the same rows
                                            // give columns 1-5.
                                            if (pRight < qRight)
                                                pRight = qRight;
                                            tt = new StyleSink(pTop, qLeft, pBottom - pTop + 1, pRight - qLeft + 1, sheet);
                                        } else {
                                            ListUtil.addTo(tt, lra);
                                            tt = z;
                                        }
                                        ListUtil.addTo(tt, lra);
                                    }
                                }
                            } else {
                                ListUtil.addTo(tt, lra);
                                tt = z;
                                ListUtil.addTo(tt, lra);
                            }

                            // A candidate is added only when no range already in at, on the same
                            // sheet, contains its area. This removes duplicates and absorbed
                            // pieces from the pairwise comparisons.
                            for (int k1 = 0; k1 < lra.size(); k1++) {
                                StyleSink s = (StyleSink) lra.get(k1);
                                boolean ok = true;
                                for (int k2 = 0; k2 < at.size(); k2++) {
                                    StyleSink y = (StyleSink) at.get(k2);
                                    if (y.sheet == s.sheet && y.area.contains(s.area)) {
                                        ok = false;
                                        break;
                                    }
                                }
                                if (ok)
                                    at.add(s);
                            }
                        }
                    }

                    // With more than one range, the areas are regrouped per sheet and passed
                    // through ColorNames.normalize. Whatever t1 holds afterwards is wrapped back
                    // with that group's sheet.
                    if (at.size() > 1) {
                        // group the ranges by sheet and normalize each group
                        ArrayList sra = new ArrayList();
                        // Each round takes the first remaining range and pulls every other range
                        // on the same sheet out of at. k1-- keeps the index on the element that
                        // slid into the removed slot.
                        while (at.size() > 0) {
                            ArrayList t1 = new ArrayList();
                            StyleSink first = (StyleSink) at.get(0);
                            ListUtil.addTo(first.area, t1);
                            at.remove(0);
                            for (int k1 = 0; k1 < at.size(); k1++) {
                                StyleSink other = (StyleSink) at.get(k1);
                                if (other.sheet == first.sheet) {
                                    ListUtil.addTo(other.area, t1);
                                    at.remove(k1);
                                    k1--;
                                }
                            }

                            ColorNames.normalize(t1);
                            for (int k1 = 0; k1 < t1.size(); k1++) {
                                CellArea area = (CellArea) t1.get(k1);
                                sra.add(new StyleSink(area, first.sheet));
                            }
                        }
                        at = sra;
                    }

                    // The merged ranges are stored with the workbook from the previous result.
                    StyleSink[] all = new StyleSink[at.size()];
                    for (int k1 = 0; k1 < at.size(); k1++)
                        all[k1] = (StyleSink) at.get(k1);
                    ca = new n_2((Workbook3) tca.b, all);
                }
            }
            // The result so far becomes the base that the next formula is merged into.
            tca = ca;
        }

        // Only exactly one resulting range counts. Zero ranges, a null array or several disjoint
        // ranges all return null.
        if (tca != null) {
            StyleSink[] t = (StyleSink[]) tca.a;
            if ((t == null ? 0 : t.length) == 1) //continuous!
                return t[0];
        }

        return null;
    }

    /**
     * A null node is skipped and gives null, not an empty list, so callers can tell an absent list
     * from an empty one.
     */
    public static ArrayList readStrings(XmlReader r) {
        if (r.isNull()) {
            r.skip();
            return null;
        }

        ArrayList a = new ArrayList();
        r.enter();
        // Each round reads r.current while ChartUtils.readBoolean(r) returns true. r.skip()
        // advances past every child, including those not named "string".
        while (ChartUtils.readBoolean(r)) {
            String x = r.current.name;
            if ("string".equals(x))
                a.add(r.child("string"));
            r.skip();
        }

        return a;
    }

    /**
     * Like readStrings, a null node gives null and each child is skipped after it is read. Only
     * "fo" children contribute, each through its "fs" child.
     */
    public final ArrayList readFormulas(XmlReader r) {
        if (r.isNull()) {
            r.skip();
            return null;
        }

        ArrayList a = new ArrayList();
        r.enter();
        while (ChartUtils.readBoolean(r)) {
            String x = r.current.name;
            if ("fo".equals(x)) {
                x = FileNameFormatter.format(r.child("fs"), -1, 0, 0);
                // Each context variable name is replaced by its value with
                // StringUtil.replacePlaceholder, in the key set's iteration order.
                Iterator i = context.variables.keySet().iterator();
                String y;
                while (i.hasNext()) {
                    y = (String) i.next();
                    x = StringUtil.replacePlaceholder(x, y, (String) context.variables.get(y));
                }
                a.add(x);
            }
            r.skip();
        }

        return a;
    }
}
