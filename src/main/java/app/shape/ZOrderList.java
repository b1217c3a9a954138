/*
 * Keeps the shape proxies of a document view and builds a drawing order from them. buildOrder
 * splits the items by level 1 or 2 and by the anchor's hidden flag. Depending on its flags, the
 * tab locks and whether a list holds line or arrow shapes, it may reverse runs of level-1 items
 * and reverse the level-2 lists. It then joins the lists, with the hidden or visible half first
 * according to the layout's first sorted child, and reorders the level-1 part by text anchor.
 * Other members add, count and look up proxies.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ZOrderList extends RecordList2<ShapeProxy> implements ShapeListener {

    public DocumentView layout;

    /**
     * Filters by exact level and by the anchor's hidden flag, not the proxy's own hidden field
     * that the count methods use. List order is kept.
     */
    public final ArrayList collectByLevel(final int level, final boolean hidden) {
        ArrayList<ShapeProxy> list = new ArrayList<ShapeProxy>();
        for (int i = 0; i < this.size(); ++i) {
            final ShapeProxy value = this.getItem(i);
            if (value.level == level && value.anchor.hidden == hidden) {
                ListUtil.add(value, list);
            }
        }
        return list;
    }

    /**
     * Splits the list into runs of consecutive items whose anchors share the child count of the
     * run's first item, reverses the runs (all of them, or only those with a line or arrow shape
     * when complexOnly is set), and rejoins them in run order. For example, child counts 2,2,3,3,3
     * for a..e give b,a,e,d,c.
     */
    public final ArrayList reverseGroups(ArrayList list, final boolean complexOnly) {
        final ArrayList groups = new ArrayList<>();
        if (list.size() > 0) {
            int j = 0;
            ShapeNode3 current = ((ShapeProxy) list.get(0)).anchor;
            ArrayList group = new ArrayList<>();
            ListUtil.add(list.get(0), group);
            ListUtil.add(group, groups);
            for (int i = 1; i < list.size(); ++i) {
                final ShapeNode3 next = ((ShapeProxy) list.get(i)).anchor;
                // The comparison is against the first item of the current run, not the previous
                // item.
                if (next.childCount == current.childCount) {
                    final ArrayList lastGroup = (ArrayList) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(groups, 1);
                    ListUtil.add(list.get(i), lastGroup);
                } else {
                    group = new ArrayList<>();
                    ListUtil.add(list.get(i), group);
                    ListUtil.add(group, groups);
                    current = next;
                }
            }
            // Empty input skips all of this and returns the original list.
            list = new ArrayList<>();
            for (; j < groups.size(); ++j) {
                final ArrayList groupItems = (ArrayList) groups.get(j);
                final boolean hasComplexItems = this.hasComplexItems(groupItems);
                if (!complexOnly || hasComplexItems) {
                    Collections.reverse(groupItems);
                }
                list.addAll(groupItems);
            }
        }
        return list;
    }

    public final ArrayList buildOrder(final boolean reverseAll, final boolean checkFirst, final boolean checkSecond) {
        ArrayList level1 = this.collectByLevel(1, false);
        ArrayList level1Hidden = this.collectByLevel(1, true);
        final ArrayList level2 = this.collectByLevel(2, false);
        final ArrayList level2Hidden = this.collectByLevel(2, true);
        final DocumentView layout = this.layout;
        // A reversed tab blocks the full reversal that checkFirst or checkSecond would otherwise
        // apply to its half.
        final boolean firstLocked = layout.firstTab.isReversed();
        final boolean secondLocked = layout.secondTab.isReversed();
        final ArrayList anchors = layout.children.getSortedCopy();
        // hiddenFirst is 0 when the first sorted child anchor is hidden, which puts the hidden
        // lists first. With no children it is 1, and the visible lists lead.
        final int hiddenFirst = anchors.size() > 0 && ((ShapeNode3) anchors.get(0)).hidden ? 0 : 1;
        final boolean hasComplexItems = this.hasComplexItems(level1);
        final boolean hasComplexItems2 = this.hasComplexItems(level1Hidden);
        // With checkFirst, every visible level-1 run and the level-2 list are reversed only when
        // there are no line or arrow shapes and the first tab is not reversed. Without checkFirst,
        // reversal needs such shapes plus reverseAll, and then only the runs holding them are
        // reversed.
        if (checkFirst) {
            if (!hasComplexItems && !firstLocked) {
                level1 = this.reverseGroups(level1, false);
                Collections.reverse(level2);
            }
        } else if (hasComplexItems && reverseAll) {
            level1 = this.reverseGroups(level1, true);
            Collections.reverse(level2);
        }
        // The same choice is made for the hidden lists, using checkSecond and the second tab.
        if (checkSecond) {
            if (!hasComplexItems2 && !secondLocked) {
                level1Hidden = this.reverseGroups(level1Hidden, false);
                Collections.reverse(level2Hidden);
            }
        } else if (hasComplexItems2 && reverseAll) {
            level1Hidden = this.reverseGroups(level1Hidden, true);
            Collections.reverse(level2Hidden);
        }
        final ArrayList result = new ArrayList<>();
        if (hiddenFirst != 0) {
            result.addAll(level1);
            result.addAll(level1Hidden);
            // Only the level-1 part is reordered by text anchor. The level-2 lists are appended
            // afterwards in their own order.
            this.sortByDepth(result);
            result.addAll(level2);
            result.addAll(level2Hidden);
        } else {
            result.addAll(level1Hidden);
            result.addAll(level1);
            this.sortByDepth(result);
            result.addAll(level2Hidden);
            result.addAll(level2);
        }
        return result;
    }

    /**
     * Single pass in ascending getTextAnchor order. When an item is smaller than its predecessor,
     * it is moved back to just after the nearest earlier item whose anchor value is equal or
     * smaller. At index 1 it goes straight to the front. For example, anchors 1,3,2 become 1,2,3.
     */
    public final void sortByDepth(final ArrayList list) {
        if (list.size() < 2) {
            return;
        }
        for (int i = 1; i < list.size(); i++) {
            int previous = i - 1;
            final ShapeProxy shapeProxy = (ShapeProxy) list.get(previous);
            final ShapeProxy shapeProxy2 = (ShapeProxy) list.get(i);
            if ((shapeProxy.anchor.getTextAnchor() == shapeProxy2.anchor.getTextAnchor() ? 0
                    : shapeProxy.anchor.getTextAnchor() > shapeProxy2.anchor.getTextAnchor() ? 1 : -1) > 0) {
                if (previous != 0) {
                    int position = previous;
                    while (position >= 0) {
                        final ShapeProxy shapeProxy3 = (ShapeProxy) list.get(position);
                        int order;
                        if (shapeProxy3.anchor.getTextAnchor() == shapeProxy2.anchor.getTextAnchor()) {
                            order = 0;
                        } else if (shapeProxy3.anchor.getTextAnchor() > shapeProxy2.anchor.getTextAnchor()) {
                            order = 1;
                        } else {
                            order = -1;
                        }
                        // An equal value places the moved item after the existing one, so ties
                        // keep their original order.
                        if (order == 0) {
                            previous++;
                            list.remove(previous);
                            position++;
                        } else {
                            if (order >= 0) {
                                position--;
                                continue;
                            }
                            previous++;
                            list.remove(previous);
                            position++;
                        }
                        list.add(position, shapeProxy2);
                        break;
                    }
                    continue;
                }
                previous++;
                list.remove(previous);
                list.add(0, shapeProxy2);
            }
        }
    }

    /**
     * True if any item is at level 2, or is at level 1 with a text body: an entry whose legend key
     * is a line (a trendline, or a line, radar or scatter series that draws its line), which
     * LayoutHelper gives the wide key. A null item list gives false.
     */
    public final boolean hasCheckboxes() {
        final ArrayList items = this.items;
        if (items == null) {
            return false;
        }
        for (final ShapeProxy shapeProxy : (ArrayList<ShapeProxy>) items) {
            final int level = shapeProxy.level;
            if (level == 2) {
                return true;
            }
            if (level == 1 && shapeProxy.anchor.hasTextBody()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a new proxy for n, bound to the layout and its toolbar. findById later returns the
     * first proxy with a matching index.
     */
    @Override
    public final DisposableResource createItem(final int n) {
        final ShapeProxy shapeProxy = new ShapeProxy(this.layout, this.layout.toolbar, n);
        ListUtil.add(shapeProxy, this.items);
        return shapeProxy;
    }

    /**
     * Returns true as soon as any anchor is a line or arrow shape; an empty list gives false.
     */
    public final boolean hasComplexItems(final ArrayList list) {
        for (int i = 0; i < list.size(); ++i) {
            final ShapeProxy shapeProxy = (ShapeProxy) list.get(i);
            if (shapeProxy.anchor.isLineShape() || shapeProxy.anchor.isArrowShape()) {
                return true;
            }
        }
        return false;
    }

    public ZOrderList(final DocumentView layout) {
        this.layout = layout;
    }

    /**
     * Counts proxies whose own hidden flag is clear, the same result getVisibleCount reaches
     * through getItem.
     */
    public final int countVisible() {
        int count = 0;
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            final ShapeProxy shapeProxy = (ShapeProxy) iterator.next();
            if (!shapeProxy.hidden) {
                count++;
            }
        }
        return count;
    }

    public final void addItem(final ShapeProxy shapeProxy) {
        ListUtil.add(shapeProxy, this.items);
    }

    /**
     * Indices at or past the size give null; a negative index is passed on to items.get.
     */
    public final ShapeProxy getItem(final int n) {
        if (n < this.size()) {
            return (ShapeProxy) this.items.get(n);
        }
        return null;
    }

    /**
     * Linear search by proxy index. The first match wins, and no match gives null.
     */
    public final ShapeProxy findById(final int n) {
        for (final ShapeProxy shapeProxy : (ArrayList<ShapeProxy>) this.items) {
            if (shapeProxy.index == n) {
                return shapeProxy;
            }
        }
        return null;
    }

    /** The number of entries the legend shows (those not deleted). */
    public final int getVisibleCount() {
        int count = 0;
        for (int i = 0; i < this.size(); ++i) {
            if (!this.getItem(i).hidden) {
                ++count;
            }
        }
        return count;
    }
}
