/*
 * Keeps a sheet's conditional-format rows (ConditionalFormats) in the inherited items list and
 * tidies them before output. Rows are added either as given or newly created with this list as
 * owner, and both add methods return the new row's index. compactRows does the main work. It trims
 * out-of-range areas for format 5 and moves marked rules into a row of their own. It then drops
 * rules that are missing required parts and removes rows left with no rules, or with no areas and
 * enabled unset.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

public final class BlockList extends RecordList2 {
    public int mode;
    public Worksheet2 sheet;

    public BlockList(Worksheet2 sheet) {
        this.mode = 1;
        this.sheet = sheet;
    }

    /**
     * The new row is appended last, so its index is count() - 1.
     */
    public final int addRow(ConditionalFormats formats) {
        ListUtil.add(formats, this.items);
        return this.count() - 1;
    }

    public final ConditionalFormats getRow(int index) {
        return (ConditionalFormats) this.items.get(index);
    }

    public final int appendNewRow() {
        ArrayList items = this.items;
        ListUtil.add(new ConditionalFormats(this), items);
        return this.count() - 1;
    }

    /**
     * Returns true as soon as one row has a nonzero countRulesMatching(true). An empty list, or
     * one where every row returns 0, gives false.
     */
    public final boolean hasNonEmptyRow() {
        if (this.count() == 0) {
            return false;
        } else {
            Iterator iterator = this.iterator();

            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while(((ConditionalFormats)iterator.next()).countRulesMatching(true) == 0);

            return true;
        }
    }

    /**
     * Walks rows by index and rereads count() on each pass, so rows appended during the loop are
     * also visited. Each removal lowers index so the row shifted into that slot is not skipped.
     */
    public final void compactRows(CopyableOptions options) {
        for (int index = 0; index < this.count(); index++) {
            ConditionalFormats formats = this.getRow(index);
            CellAreaList areas = formats.ranges;
            int areaCount = areas.size;
            remove: {
                // A row with no areas at all goes straight to removal.
                if (areaCount != 0) {
                    // format 5 drops areas beyond 65536 rows or 256 columns
                    if (options != null && options.count == 5) {
                        // Walks areas from the end so that removeAt does not shift areas still
                        // waiting to be checked.
                        while (--areaCount >= 0) {
                            CellArea area = areas.get(areaCount);
                            if (area.endRow <= 65535 && area.endColumn <= 255) {
                                continue;
                            }
                            int previous = areaCount;
                            areas.removeAt(areaCount);
                            areaCount = previous;
                        }
                        // If every area was out of range, the labelled break jumps to removing the
                        // whole row.
                        if (areas.size == 0) {
                            break remove;
                        }
                    }
                    // When only some rules are marked, the marked ones move into a new row that
                    // shares this row's areas and its two flags (enabled, legacyFormat).
                    int matching = formats.countRulesMatching(false);
                    // Splitting happens only when some rules are marked and some are not; with
                    // none or all marked, the row keeps its rules.
                    if (matching != 0 && matching != formats.ruleCount) {
                        ConditionalFormats split = null;
                        for (int ruleIndex = 0; ruleIndex < formats.ruleCount; ruleIndex++) {
                            if (formats.rules[ruleIndex].isMarked(false)) {
                                if (split == null) {
                                    split = new ConditionalFormats(formats.sheet);
                                    // The split row holds the same ranges object, not a copy, so
                                    // later area edits on either row show on both.
                                    split.ranges = formats.ranges;
                                    split.enabled = formats.enabled;
                                    split.legacyFormat = formats.legacyFormat;
                                    // The capacity covers every rule from the first marked one to
                                    // the end, so the array never has to grow while the later
                                    // marked rules are moved.
                                    split.rules = new ConditionalFormatRule[Math.max(2, formats.ruleCount - ruleIndex)];
                                    formats.engine.getConditionalFormats().addRow(split);
                                }
                                ConditionalFormatRule[] target = split.rules;
                                int targetIndex = split.ruleCount++;
                                ConditionalFormatRule[] source = formats.rules;
                                target[targetIndex] = source[ruleIndex];
                                // The moved rule leaves this row: ruleCount shrinks and later
                                // rules shift left, and ruleIndex steps back so the rule shifted
                                // into this slot is checked next. Example: with rules A, B*, C and
                                // only B marked, B goes to the split row, the array becomes A, C
                                // with ruleCount 2, and index 1 is checked again, now as C.
                                int remaining = formats.ruleCount - 1;
                                formats.ruleCount = remaining;
                                // When the moved rule was the last one, nothing needs shifting and
                                // the scan ends.
                                if (ruleIndex == remaining) {
                                    break;
                                }
                                System.arraycopy(source, ruleIndex + 1, source, ruleIndex, remaining - ruleIndex);
                                ruleIndex--;
                            }
                        }
                    }
                    // Rows without areas are kept only when enabled is set.
                    if (formats.ranges.size != 0 || formats.enabled) {
                        int ruleIndex = 0;
                        int ruleCount;
                        while (true) {
                            // ruleCount is reread after each possible removal, so once the loop
                            // ends it holds the number of surviving rules, which the check below
                            // uses.
                            ruleCount = formats.ruleCount;
                            if (ruleIndex >= ruleCount) {
                                break;
                            }
                            ConditionalFormatRule rule = formats.getRule(ruleIndex);
                            if (rule != null) {
                                int type = rule.type;
                                // Types 0 and 1 need formula1, and type 0 with operator 0 or 7
                                // also needs formula2; otherwise the rule is dropped. Types 2, 3
                                // and 4 are left untouched.
                                if (type != 0 && type != 1) {
                                    if (type != 2 && type != 3 && type != 4) {
                                        // Type 5 over more than one area gets its style cleared.
                                        // Type 5 over at most one area, and any type outside 0 to
                                        // 5, gets the style resolveStyle returns.
                                        if (type != 5 || formats.ranges.size <= 1) {
                                            rule.setStyle(rule.resolveStyle());
                                        } else {
                                            rule.setStyle(null);
                                        }
                                    }
                                } else if (rule.formula1 != null) {
                                    if (type == 0) {
                                        int operator = rule.operator;
                                        if ((operator == 0 || operator == 7) && rule.formula2 == null) {
                                            // Each removal steps ruleIndex back so the rule that
                                            // moved into this slot is not skipped.
                                            formats.removeRule(ruleIndex);
                                            ruleIndex--;
                                        }
                                    }
                                } else {
                                    formats.removeRule(ruleIndex);
                                    ruleIndex--;
                                }
                            } else {
                                formats.removeRule(ruleIndex);
                                ruleIndex--;
                            }
                            ruleIndex++;
                        }
                        // Only a row that still has rules survives; a row left with none falls
                        // through to removal.
                        if (ruleCount != 0) {
                            continue;
                        }
                    }
                }
            }
            this.removeAt(index);
            index--;
        }
    }

    /** getRow under the names the writers and the workbook use. */
    public final ConditionalFormats elementAt(int index) {
        return getRow(index);
    }

    public final ConditionalFormats getFormat(int index) {
        return getRow(index);
    }

    /** The highest rule priority in the sheet's conditional formats (0 when there is no rule). */
    public final int maxPriority() {
        int max = 0;
        for (int i = 0; i < this.count(); i++) {
            ConditionalFormats formats = this.getRow(i);
            for (int r = 0; r < formats.ruleCount; r++) {
                max = Math.max(max, formats.rules[r].priority);
            }
        }
        return max;
    }
}
