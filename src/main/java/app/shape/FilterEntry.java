package app.shape;

/** One calculated item of a pivot cache: the pivot-area conditions that say which field items it covers. */
public final class FilterEntry {
    public RecordList2<Condition> conditions;
}
