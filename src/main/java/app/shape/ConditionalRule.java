package app.shape;

/**
 * One rule of a rule list (SpanList), kept in ascending priority order: SpanList.insertSorted
 * replaces a rule of equal priority, getOrInsert creates a missing one. The rule carries its id
 * (TableStyleBuilder groups rules by it), its type and the type's value: a DateFormatRule for
 * date rules; for the pivot filter criteria SheetPaginator reads, type 5 holds an OptionSet
 * (top/bottom N: filled = top, outlined = percent, weight = the limit).
 */
public final class ConditionalRule {

    /** The list the rule belongs to. */
    public final SpanList owner;
    /** Position in the owner's order; unique within the owner. */
    public final int priority;
    public int ruleId;
    public int type;
    public Object value;

    public ConditionalRule(SpanList owner, int priority) {
        this.owner = owner;
        this.priority = priority;
    }

    /** The range the rule spans, copied with it (TableList); no reader or writer sets them yet. */
    public int start;
    public int end;
}
