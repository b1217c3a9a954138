/*
 * Keeps a labeled list of NodeReference entries, each pointing at a CellStyle2 by its index in its
 * context's style table, plus visible and enabled flags. elements always refers to the same list
 * as items, and each method that replaces items also reassigns elements. copyFrom rebuilds the
 * list from another set and looks styles up again when the context differs.
 */
package app.shape;

import app.util.ListUtil;

public final class RecordSet {
    public StyleCatalog owner;
    public String label;
    public boolean visible = true;
    public boolean enabled = true;
    public EntryList2 items;

    public RecordSet(StyleCatalog owner, String string) {
        this.label = string;
        this.owner = owner;
        this.items = new EntryList2(2, this);
        this.elements = this.items;
    }

    public final void addItem(int n, CellStyle2 style) {
        // items is rebuilt if null, and elements is reset with it so the two stay the same list.
        if (this.items == null) {
            this.items = new EntryList2(2, this);
            this.elements = this.items;
        }
        NodeReference node = new NodeReference(this.items, n);
        node.level = 1;
        node.cached = style;
        // The node both caches the style and records its position in the context's styles table.
        node.index = node.getContext().styles.indexOf(style);
        EntryList2 list = this.items;
        ListUtil.append(node, list.items);
        list.size();
    }

    public final void copyFrom(RecordSet other) {
        this.label = other.label;
        this.visible = other.visible;
        this.enabled = other.enabled;
        // A new list replaces the old one, so entries this set held before are dropped.
        EntryList2 list = new EntryList2(2, this);
        this.items = list;
        this.elements = list;
        EntryList2 source = other.items;
        for (int n2 = 0; n2 < source.size(); ++n2) {
            NodeReference original = source.getItemAt(n2);
            int n = original.position;
            NodeReference copy = new NodeReference(list, n);
            // Copies carry no cached style, and an index of -1 stays -1 even across contexts.
            copy.level = original.level;
            copy.position = n;
            // a style from another context is looked up again in the new one
            copy.index = original.index != -1 && copy.getContext() != original.getContext()
                    ? copy.getContext().styles.indexOf(original.copy())
                    : original.index;
            ListUtil.append(copy, list.items);
        }
    }

    /** The elements of the style: items, under the name the pivot styler reads them by. */
    public EntryList2 elements;
}
