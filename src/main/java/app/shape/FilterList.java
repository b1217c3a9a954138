package app.shape;

/**
 * The calculated items of a pivot cache (PivotTableModel.filters): each names, through the
 * conditions of its pivot areas, the field items it is computed from. SheetPaginator looks for
 * special (calculated) items only when the list is not empty and hides the items a calculated item
 * refers to (isHiddenKey). The readers do not read calculated items yet, so the list stays null.
 */
public final class FilterList extends RecordList2<FilterEntry> {
}
