package app.shape;

import app.util.ListUtil;

public final class RowList extends RecordList2<RowEntry> implements IndexLookup {

	public DocumentView view;
	public ShapeNode3 node;

	public RowList(DocumentView view, ShapeNode3 node) {
		this.view = view;
		this.node = node;
	}

	public final RowEntry getRowAt(int index) {
		return get(index);
	}

	@Override
	public final RowEntry getItem(int index) {
		return (RowEntry) items.get(index);
	}

	// appends a new entry for the row and returns its position in the list
	@Override
	public final int indexOf(int rowIndex) {
		// Existing entries are never searched, so every call grows the list. Asking twice for one
		// row gives two entries.
		RowEntry query = new RowEntry(view, this);
		query.row = rowIndex;
		ListUtil.append(query, items);
		// This assumes append puts the entry last.
		return items.size() - 1;
	}
}
