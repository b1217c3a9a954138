/*
 * Holds two untyped fields whose meaning depends on the constructor and on which interface method
 * is called. buildIndex fills them with a deduplicated style list and a map from style index to
 * list position. visit expects a TableList and a cache map, onStart a MessageEvent and a
 * Throwable, and zza a j8.ya0 and a j8.ValueFactory.
 */
package app.shape;

import app.chart3.Callback;
import app.util.ListUtil;
import app.chart3.MessageEvent;
import app.chart3.EventOrigin;
import app.chart3.EventFailureListener;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemIndex implements Visitor, Callback, j8.ValueFactory, j8.cq0 {
	public Object items;
	public Object indexByKey;
	public ItemIndex(int mode) {
		// mode 3 leaves both fields unset
		if (mode != 0x3) {
			this.items = new ArrayList();
			this.indexByKey = new HashMap();
		}
	}
	public static ItemIndex buildIndex(Workbook2 workbook) {
		ItemIndex index = new ItemIndex(0x1);
		// A style matches an earlier one only if isSameAs holds and the groups are equal; the
		// first position recorded for a style index is kept.
		styles: for (CellStyle style : workbook.sheets.fontTable) {
			boolean found = false;
			search: for (int position = 0x0; position < ((ArrayList) index.items).size(); position += 0x1) {
				CellStyle existing = (CellStyle) ((ArrayList) index.items).get(position);
				if (!style.isSameAs(existing) || style.getGroup() != existing.getGroup()) {
					continue search;
				}
				if (!((HashMap) index.indexByKey).containsKey(style.index)) {
					((HashMap) index.indexByKey).put(style.index, position);
				}
				found = true;
				break search;
			}
			if (!found) {
				// Unmatched styles go through findOrAppend, and its returned position is what gets
				// mapped.
				int added = ListUtil.findOrAppend(style, (ArrayList) index.items);
				if (!((HashMap) index.indexByKey).containsKey(style.index)) {
					((HashMap) index.indexByKey).put(style.index, added);
				}
			}
		}
		return index;
	}
	@Override
	public final void visit(int table, int styleIndex, VisitTarget context) {
		if (context.flag) {
			// cache key combines table, group and style index
			long cacheKey = (long) table << 0x30 | ((long) context.group << 0x18) | (long) styleIndex;
			Object cached = ((HashMap) this.indexByKey).get(cacheKey);
			CellStyle2 merged;
			CellStyle2 source;
			if (cached != null) {
				merged = (CellStyle2) cached;
			}
			else {
				NamedRange2.BorderGrid grid = ((TableList) this.items).getTable(table).grid;
				// A negative style index merges with no source style, leaving only the base style
				// and the workbook default.
				source = (styleIndex < 0) ? null : grid.store.getStyle(styleIndex);
				merged = new CellStyle2(context.style.workbook);
				merged.apply(context.style, null);
				StringUtil.merge(merged, source, merged.workbook.getDefaultStyle());
				((HashMap) this.indexByKey).put(cacheKey, merged);
			}
			// Clearing the flag sends later visits with this context to the else branch, which
			// merges into context.style directly.
			context.flag = false;
			// The context receives a fresh style built from the cached one rather than the cached
			// object itself.
			context.style = new CellStyle2(context.style.workbook);
			context.style.apply(merged, null);
		}
		else {
			NamedRange2.BorderGrid firstGrid = ((TableList) this.items).getTable(table).grid;
			CellStyle2 initial = (styleIndex < 0) ? null : firstGrid.store.getStyle(styleIndex);
			CellStyle2 source;
			NamedRange2.BorderGrid grid = ((TableList) this.items).getTable(table).grid;
			source = (styleIndex < 0) ? null : grid.store.getStyle(styleIndex);
			StringUtil.merge(context.style, source, context.style.workbook.getDefaultStyle());
		}
	}
	@Override
	public final void onStart(Object listener) {
		// Here the fields must hold the event and its error, as set by the two-argument
		// constructor.
		MessageEvent event = (MessageEvent) this.items;
		Throwable error = (Throwable) this.indexByKey;
		EventFailureListener target = (EventFailureListener) listener;
		Object origin = event.origin;
		String message = event.message;
		target.onFailure((EventOrigin) origin, message, error);
	}
	@Override
	public final j8.FactoryValue zza() {
		j8.ya0 source = (j8.ya0) this.items;
		j8.ValueFactory inner = (j8.ValueFactory) this.indexByKey;
		return new j8.ra0(source.c, inner.zza(), source.P, source.Q, source, new j8.wa0(0, source));
	}
	/**
	 * Gives visit the TableList it looks up grids in and an empty cache map.
	 */
	public ItemIndex(TableList list) {
		super();
		this.items = list;
		this.indexByKey = new HashMap();
	}
	public ItemIndex(Object items, Object indexByKey) {
		super();
		this.items = items;
		this.indexByKey = indexByKey;
	}
}
