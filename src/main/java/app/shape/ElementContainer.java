/*
 * Keeps a list of ShapeNode3 series and answers queries over them: lookups, counts and
 * position-ordered subsets chosen by shape type and axis group, plus the connector links of all,
 * shown or hidden series. Most ordered queries start from getSortedCopy, which sorts a copy with
 * PositionComparator(1), so the stored order is never changed by a query. getCellAt appends new
 * nodes numbered by the current count. The two NodeList2 caches are handed out as the formula
 * table and set, and refresh later reads them to rebuild the category lists. The category getters
 * return whatever the last refresh or setter stored, so callers must refresh after the caches
 * change.
 */
package app.shape;

import java.util.ArrayList;
import app.columns.ColumnLists;
import java.util.Collections;
import java.util.Iterator;
import app.util.ListUtil;

public final class ElementContainer extends RecordList2<ShapeNode3> implements CellAccessor {
    /**
     * Starts as an empty list in the constructor and is replaced whole by setFrames or refresh.
     */
    public ArrayList frames;
    /**
     * Null until setGroupsA or refresh assigns it, so getGroupsA and getRowGroups can return null
     * before then; groupsD behaves the same way.
     */
    public ArrayList[] groupsA;
    public ArrayList[] groupsD;
    public ArrayList layers;
    /**
     * Passed to each node that getCellAt creates.
     */
    public DocumentView owner;
    /**
     * Returned by getFormulaTable; refresh sets dirty from its count and builds frames and groupsA
     * from it.
     */
    public NodeList2 primaryCache;
    /**
     * Returned by getFormulaSet; refresh sets locked from its count and builds layers and groupsD
     * from it.
     */
    public NodeList2 secondaryCache;
    public boolean dirty = false;
    public boolean locked = false;
    public ArrayList pending = new ArrayList();

    /**
     * Sorts a shallow copy, so items keeps its insertion order. Collections.sort is stable, so
     * nodes with equal positions stay in insertion order.
     */
    public final ArrayList getSortedCopy() {
        ArrayList copy = new ArrayList();
        copy.addAll(this.items);
        Collections.sort(copy, new PositionComparator(1));
        return copy;
    }

    /**
     * Gives target's rank among the nodes of one type on one axis group, in position order. It
     * returns -1 when target is not among them or the subset is empty. equals decides the match,
     * so the first equal node wins. Example: matching nodes that sort as A, B, C with target B
     * give 1.
     */
    public final int indexOfInSubset(ShapeNode3 target, int chartId, int type) {
        ArrayList branch = new ArrayList();
        Iterator it = this.iterator();

        while(it.hasNext()) {
            ShapeNode3 el = (ShapeNode3)it.next();
            if (el.shapeType == type && el.getAxisGroup() == chartId) {
                ListUtil.addTo(el, branch);
            }
        }

        if (branch.size() > 0) {
            Collections.sort(branch, new PositionComparator(1));

            for(int i = 0; i < branch.size(); ++i) {
                ShapeNode3 cmp = (ShapeNode3)branch.get(i);
                if (target.equals(cmp)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Collects the links node by node in stored order, not position order.
     */
    public final ArrayList collectAllLinks() {
        ArrayList list = new ArrayList();

        for(int i = 0; i < this.items.size(); ++i) {
            ShapeNode3 node = this.elementByIndex(i);

            for(int j = 0; j < node.connectorLinks.count(); ++j) {
                ListUtil.addTo(node.connectorLinks.get(j), list);
            }
        }

        return list;
    }

    /**
     * Works like indexOfInSubset, but a node qualifies when its type equals any entry of types.
     * The break adds a node only once even when its type appears twice in types. An empty types
     * array gives -1.
     */
    public final int indexOfInTypes(ShapeNode3 target, int chartId, int[] types) {
        ArrayList branch = new ArrayList();
        Iterator it = this.iterator();

        while(it.hasNext()) {
            ShapeNode3 el = (ShapeNode3)it.next();
            for (int type : types) {
                if (el.shapeType == type && el.getAxisGroup() == chartId) {
                    ListUtil.addTo(el, branch);
                    break;
                }
            }
        }

        if (branch.size() > 0) {
            Collections.sort(branch, new PositionComparator(1));

            for(int j = 0; j < branch.size(); ++j) {
                ShapeNode3 cmp = (ShapeNode3)branch.get(j);
                if (target.equals(cmp)) {
                    return j;
                }
            }
        }

        return -1;
    }

    /**
     * Takes the links of nodes whose hidden flag is false. collectMarked takes the rest, so the
     * two together walk the same links as collectAllLinks.
     */
    public final ArrayList collectUnmarked() {
        ArrayList list = new ArrayList();

        for(int i = 0; i < this.items.size(); ++i) {
            ShapeNode3 node = this.elementByIndex(i);
            if (!node.hidden) {
                for(int j = 0; j < node.connectorLinks.count(); ++j) {
                    ListUtil.addTo(node.connectorLinks.get(j), list);
                }
            }
        }

        return list;
    }

    public final ArrayList collectMarked() {
        ArrayList list = new ArrayList();

        for(int i = 0; i < this.items.size(); ++i) {
            ShapeNode3 node = this.elementByIndex(i);
            if (node.hidden) {
                for(int j = 0; j < node.connectorLinks.count(); ++j) {
                    ListUtil.addTo(node.connectorLinks.get(j), list);
                }
            }
        }

        return list;
    }

    // At least the element count; grows when a z-order (or the level index of type 75) reaches past it.
    public final int computeMaxSlot() {
        // Example: three nodes with zOrders 0, 1 and 5 give 6. A type-75 node with levelIndex 7
        // would raise that to 8.
        int maxSlot = this.items.size();
        Iterator it = this.items.iterator();

        while(it.hasNext()) {
            ShapeNode3 nd = (ShapeNode3)it.next();
            if (nd.zOrder + 1 > maxSlot) {
                maxSlot = nd.zOrder + 1;
            }

            if (nd.shapeType == 75 && maxSlot < nd.levelIndex + 1) {
                maxSlot = nd.levelIndex + 1;
            }
        }

        return maxSlot;
    }

    /**
     * Returns the first match in stored order, or null when nothing matches. Unlike getAt, it does
     * not sort first.
     */
    public final ShapeNode3 findByKindAndKey(int chartId, int type) {
        Iterator it = this.iterator();

        ShapeNode3 el;
        do {
            if (!it.hasNext()) {
                return null;
            }

            el = (ShapeNode3)it.next();
        } while(el.shapeType != type || chartId != el.getAxisGroup());

        return el;
    }

    @Override
    public final Session getCellAt(int index) {
        // Always creates and appends a new node; index only goes to the constructor. textOffsetX,
        // rotation and zOrder take the count before the append, so the first node gets 0 and the
        // nth node gets n-1.
        ShapeNode3 node = new ShapeNode3(this.owner, this, index);
        node.textOffsetX = this.count();
        node.rotation = this.count();
        node.zOrder = this.count();
        ListUtil.addTo(node, this.items);
        return node;
    }

    public final int countByKind(int chartId, int type) {
        int count = 0;
        Iterator it = this.iterator();

        while(it.hasNext()) {
            ShapeNode3 el = (ShapeNode3)it.next();
            if (el.shapeType == type && chartId == el.getAxisGroup()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Works as findByKindAndKey with the type fixed at 14.
     */
    public final ShapeNode3 findMarkerAt(int chartId) {
        Iterator it = this.iterator();

        ShapeNode3 node;
        do {
            if (!it.hasNext()) {
                return null;
            }

            node = (ShapeNode3)it.next();
        } while(node.shapeType != 14 || node.getAxisGroup() != chartId);

        return node;
    }

    /**
     * Works as countByKind with the type fixed at 14.
     */
    public final int countMarkers(int chartId) {
        int count = 0;
        Iterator it = this.iterator();

        while(it.hasNext()) {
            ShapeNode3 node = (ShapeNode3)it.next();
            if (node.shapeType == 14 && chartId == node.getAxisGroup()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Both caches start with a null owner node.
     */
    public ElementContainer(DocumentView spreadsheet) {
        this.owner = spreadsheet;
        this.primaryCache = new NodeList2((SettingNode)null);
        this.secondaryCache = new NodeList2((SettingNode)null);
        this.frames = new ArrayList();
        this.layers = new ArrayList();
    }

    /**
     * Returns the backing list itself, so changes made through it change the container.
     */
    public final ArrayList getElements() {
        return this.items;
    }

    /**
     * Insertion sort by getTextStyleIndex over the position-ordered copy. Each node goes before
     * the first entry with a larger index, so ties keep position order. Example: A(2), B(1), C(2)
     * give B, A, C. The cost grows with the square of the count.
     */
    public final ArrayList sortedByDepth() {
        ArrayList list = this.getSortedCopy();
        ArrayList result = new ArrayList();
        if (list.size() > 0) {
            ListUtil.addTo(list.get(0), result);
        }

        for(int j = 1; j < list.size(); ++j) {
            ShapeNode3 nd = (ShapeNode3)list.get(j);
            boolean inserted = false;

            for(int idx = 0; idx < result.size(); ++idx) {
                ShapeNode3 other = (ShapeNode3)result.get(idx);
                if (nd.getTextStyleIndex() < other.getTextStyleIndex()) {
                    result.add(idx, nd);
                    inserted = true;
                    break;
                }
            }

            if (!inserted) {
                ListUtil.addTo(nd, result);
            }
        }

        return result;
    }

    /**
     * The inner do-while skips nodes whose types matchesAnyType rejects. The outer loop keeps
     * those on axis group chartId and returns once the iterator runs out.
     */
    public final ArrayList filterByRoute(int chartId, int[] types) {
        ArrayList list = this.getSortedCopy();
        ArrayList result = new ArrayList();
        Iterator it = list.iterator();

        while(true) {
            ShapeNode3 el;
            do {
                if (!it.hasNext()) {
                    return result;
                }

                el = (ShapeNode3)it.next();
            } while(!el.matchesAnyType(types));

            if (el.getAxisGroup() == chartId) {
                ListUtil.addTo(el, result);
            }
        }
    }

    public final ShapeNode3 getAt(int index, int chartId, int type) {
        ArrayList target = this.filterByTypeKey(chartId, type);
        // Returns null when fewer than index+1 nodes match. A negative index passes the size test
        // and makes ArrayList.get throw.
        return target.size() > index ? (ShapeNode3)target.get(index) : null;
    }

    public final void setFrames(ArrayList list) {
        this.frames = list;
    }

    public final void addElement(ShapeNode3 node) {
        // Unlike getCellAt, this leaves zOrder, rotation and textOffsetX as the node already has
        // them.
        ListUtil.addTo(node, this.items);
    }

    @Override
    public final Session getCell(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..count-1.
        return (Session)this.items.get(index);
    }

    @Override
    public final ContentSink getFormulaSet() {
        return this.secondaryCache;
    }

    @Override
    public final ContentSink getFormulaTable() {
        return this.primaryCache;
    }

    public final void setGroupsA(ArrayList[] groups) {
        this.groupsA = groups;
    }

    public final void setLayers(ArrayList layers) {
        this.layers = layers;
    }

    public final void setGroupsD(ArrayList[] groups) {
        this.groupsD = groups;
    }

    public final ArrayList getFrames() {
        return this.frames;
    }

    /**
     * Keeps nodes for which isType(type) holds and whose axis group is chartId, in position order.
     * The result is empty when none match.
     */
    public final ArrayList filterByTypeKey(int chartId, int type) {
        ArrayList list = this.getSortedCopy();
        ArrayList resultList = new ArrayList();
        Iterator it = list.iterator();

        while(it.hasNext()) {
            ShapeNode3 el = (ShapeNode3)it.next();
            if (el.isType(type) && el.getAxisGroup() == chartId) {
                ListUtil.addTo(el, resultList);
            }
        }

        return resultList;
    }

    public final ShapeNode3 elementByIndex(int idx) {
        return (ShapeNode3)this.items.get(idx);
    }

    public final ArrayList getLayers() {
        return this.layers;
    }

    public final ArrayList[] getGroupsA() {
        return this.groupsA;
    }

    public final ArrayList[] getGroupsD() {
        return this.groupsD;
    }

    /**
     * Returns the largest child count over all cells, or 0 when there are none. Each cell's
     * children must be a RecordList2.
     */
    public final int maxChildCount() {
        new ArrayList();
        int result = 0;

        for(int i = 0; i < this.count(); ++i) {
            Session descendant = this.getCell(i);
            // A cell whose getMode is not a RecordList2 makes this cast throw ClassCastException.
            RecordList2 childList = (RecordList2)descendant.getMode();
            // Example: child counts 2, 5 and 3 give 5.
            result = Math.max(result, childList.count());
        }

        return result;
    }

    /** The series of one type on one axis group, in position order (a stack's members). */
    public final ArrayList seriesOfGroup(int chartId, int type) {
        return this.filterByTypeKey(chartId, type);
    }

    public final int indexInGroup(ShapeNode3 target, int chartId, int type) {
        return this.indexOfInSubset(target, chartId, type);
    }

    public final ShapeNode3 seriesInGroup(int index, int chartId, int type) {
        return this.getAt(index, chartId, type);
    }

    public final ShapeNode3 seriesAt(int index) {
        return this.elementByIndex(index);
    }

    // The category lists under the axis renderer's names: rows are the primary axes' categories
    // (frames, with their levels groupsA), columns the secondary axes' (layers, groupsD).

    public final ArrayList getRowSeries() {
        return this.frames;
    }

    public final ArrayList[] getRowGroups() {
        return this.groupsA;
    }

    public final ArrayList getColumnSeries() {
        return this.layers;
    }

    public final ArrayList[] getColumnGroups() {
        return this.groupsD;
    }

    /**
     * Rebuilds the category lists from the two category trees: the primary and secondary
     * categories (frames, layers) and the group levels above them (groupsA, groupsD). dirty and
     * locked then tell whether the primary and the secondary category trees hold entries, as
     * AxisRenderer.arrangeLayout marks a page's NodeCollection (frozen, locked).
     */
    public final void refresh() {
        // The counts are read at this call, so the flags do not follow later changes to the caches
        // until refresh runs again.
        this.dirty = this.primaryCache.getCount() > 0;
        this.locked = this.secondaryCache.getCount() > 0;
        // The four fields are reassigned from ColumnLists on every call, which discards anything
        // setFrames, setGroupsA, setLayers or setGroupsD stored earlier.
        this.frames = ColumnLists.buildMarkList(this.primaryCache);
        this.groupsA = ColumnLists.buildSortedList(this.primaryCache);
        this.layers = ColumnLists.buildMarkList(this.secondaryCache);
        this.groupsD = ColumnLists.buildSortedList(this.secondaryCache);
    }

    /** The series that are shown (not hidden), in position order. */
    public final ArrayList getVisibleSeries() {
        ArrayList result = new ArrayList();
        // Works on the sorted copy, so the hidden filter keeps position order.
        for (Object item : this.getSortedCopy()) {
            ShapeNode3 series = (ShapeNode3) item;
            if (!series.hidden) {
                ListUtil.addTo(series, result);
            }
        }
        return result;
    }

    public final ArrayList visibleSeries() {
        return this.getVisibleSeries();
    }

    /** The drawing passes' names for refresh: rebuild the category lists before reading them. */
    public final void prepare() {
        refresh();
    }

    /**
     * Has the same effect as prepare, since both only call refresh.
     */
    public final void reset() {
        refresh();
    }
}
