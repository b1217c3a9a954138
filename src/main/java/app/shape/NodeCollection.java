/*
 * Holds a page's sprites in list order and answers queries over them by axis key (getVersion) and
 * type code, mostly by scanning the items. Queries that return positions filter first, then sort
 * the matches with RecordComparator(0), so a result is a rank within that sorted subset rather
 * than a list index. Two category trees, leftBreaks and rightBreaks, feed refresh, which rebuilds
 * the mark, note, sorted and grouped lists from them. Many public methods are alternative names
 * that forward to a few core queries.
 */
package app.shape;

import java.util.ArrayList;
import app.columns.ColumnLists;
import java.util.Collections;
import java.util.Iterator;
import app.util.ListUtil;

public final class NodeCollection extends RecordList2 implements CellAccessor {
	public boolean frozen;
	public CellList2 leftBreaks;
	public CellList2 rightBreaks;
	public DocumentPage owner;
	public boolean locked;
	public ArrayList nodes;
	public ArrayList marks;
	public ArrayList notes;
	public ArrayList[] sortedNodes;
	public ArrayList[] groupedNodes;

	/**
	 * Sorts a new list, so the collection's own items keep their insertion order.
	 */
	public final ArrayList sortedCopy() {
		ArrayList list = new ArrayList();
		list.addAll(this.items);
		Collections.sort(list, new RecordComparator(0));
		return list;
	}

	/**
	 * Returns target's rank among sprites whose version equals key and typeCode equals type, after
	 * sorting them; -1 when nothing matches or target, compared with equals, is not among them.
	 */
	public final int indexOfNode(Sprite target, int key, int type) {
		ArrayList matches = new ArrayList();
		Iterator iter = this.iterator();
		Sprite node;
		while (iter.hasNext()) {
			node = (Sprite) iter.next();
			if ((node.getVersion()) == key && node.typeCode == type && (key == node.getVersion())) {
				ListUtil.add(node, matches);
			}
		}

		if (matches.size() > 0) {

			Collections.sort(matches, new RecordComparator(0));

			for (int i = 0; i < matches.size(); ++i) {
				node = (Sprite) matches.get(i);
				if (target.equals(node)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Walks the owning page's sprites in sorted order and appends each one's costumes sorted by
	 * SpanComparator, so output is grouped by sprite, then ordered within each group.
	 */
	public final ArrayList collectSortedChildren() {
		ArrayList nodeList = new ArrayList();
		ArrayList nodes = this.owner.pageList.sortedCopy();

		for (int i = 0; i < nodes.size(); ++i) {
			Sprite n1 = (Sprite) nodes.get(i);
			RecordList2 children = n1.costumes;
			ArrayList sorted = new ArrayList();
			sorted.addAll(children.items);
			Collections.sort(sorted, new SpanComparator());
			nodeList.addAll(sorted);
		}

		return nodeList;
	}

	/**
	 * Gathers costumes of shown sprites only, in list then costume order; collectFolded is the
	 * counterpart for hidden sprites.
	 */
	public final ArrayList collectUnfolded() {
		ArrayList grouped = new ArrayList();
		node: for (int index = 0; index < this.items.size(); ++index) {
			Sprite sprite = this.getNodeAt(index);
			if (!sprite.hidden) {
				int child = 0;

				while (true) {
					if (child >= sprite.costumes.count()) {
						continue node;
					}

					ListUtil.add(sprite.costumes.get(child), grouped);
					++child;
				}
			}
		}

		return grouped;
	}

	/**
	 * Like indexOfNode, but a sprite qualifies when its typeCode equals any entry of flags; the
	 * break keeps a sprite from being added twice when flags repeats a value. An empty flags array
	 * matches nothing and gives -1.
	 */
	public final int indexOfFiltered(Sprite y, int key, int[] flags) {
		ArrayList grouped = new ArrayList();
		Iterator node = this.iterator();

		while (true) {
			Sprite n;
			do {
				do {
					if (!node.hasNext()) {
						if (grouped.size() <= 0) {
							return -1;
						}

						Collections.sort(grouped, new RecordComparator(0));

						for (int index = 0; index < grouped.size(); ++index) {
							n = (Sprite) grouped.get(index);
							if (y.equals(n)) {
								return index;
							}
						}

						return -1;
					}

					n = (Sprite) node.next();
				} while (n.getVersion() != key);

				int[] flagsInt = flags;
				int len = flags.length;

				for (int i = 0; i < len; ++i) {
					int flag = flagsInt[i];
					if (n.typeCode == flag && n.getVersion() == key) {
						ListUtil.add(n, grouped);
						break;
					}
				}
			} while (n.getVersion() != key);
		}
	}

	public final ArrayList collectFolded() {
		ArrayList list = new ArrayList();

		label44: for (int index = 0; index < this.items.size(); ++index) {
			Sprite sprite = this.getNodeAt(index);
			if (sprite.hidden) {
				int child = 0;

				while (true) {
					if (child >= sprite.costumes.count()) {
						continue label44;
					}

					ListUtil.add(sprite.costumes.get(child), list);
					++child;
				}
			}
		}

		return list;
	}

	/**
	 * Returns the first sprite in list order with this type and version, or null.
	 */
	public final Sprite findNode(int key, int type) {
		Iterator node = this.iterator();

		Sprite n;
		do {
			if (!node.hasNext()) {
				return null;
			}

			 n = (Sprite) node.next();
		} while ((n.typeCode) != type || key != n.getVersion());

		return n;
	}

	@Override
	public final Session getCellAt(int i) {
		// offsetX, rotation and layer take the count before the append, which is the new sprite's
		// own index: with three items they become 3 and it lands at index 3.
		Sprite s = new Sprite(this.owner, this, i);
		s.offsetX = this.count();
		s.rotation = this.count();
		s.layer  = this.count();
		ListUtil.add(s, this.items);
		return s;
	}

	public final void addNode(Sprite sprite) {
		this.items.size();
		// An existing collection link is kept, while page is always set to this collection's
		// owner.
		if (sprite.collection == null) {
			sprite.collection = this;
		}

		sprite.page = this.owner;
		ListUtil.add(sprite, this.items);
		this.items.size();
	}

	public final int countMatching(int key, int type) {
		Iterator node = this.iterator();
		int count = 0;

		while (node.hasNext()) {
			Sprite sprite = (Sprite) node.next();
			if ((sprite.typeCode) == type && key == sprite.getVersion()) {
				++count;
			}
		}

		return count;
	}

	/**
	 * Same search as findNode with the type fixed at 14; countMarked counts those same sprites.
	 */
	public final Sprite findMarkedNode(int key) {
		Iterator node = this.iterator();

		Sprite n;
		do {
			if (!node.hasNext()) {
				return null;
			}

			 n = (Sprite) node.next();
		} while (!(n.typeCode == 14) || key!= n.getVersion());

		return n;
	}

	public final int countMarked(int key) {
		Iterator node = this.iterator();
		int count = 0;

		while (node.hasNext()) {
			Sprite s = (Sprite) node.next();
			if ((s.typeCode == 14) && key == s.getVersion()) {
				++count;
			}
		}

		return count;
	}

	public final Sprite getNodeAt(int i) {
		return (Sprite) this.items.get(i);
	}

	/**
	 * Despite the name, returns the largest costume count over all sprites, hidden ones included,
	 * by sorting the counts and taking the last. An empty collection makes list.get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	public final int maxIndex() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.count(); ++i) {
			Sprite s = (Sprite) this.getCell(i);
			ListUtil.add(s.costumes.count(), list);
		}

		Collections.sort(list);
		return (int) list.get(list.size() - 1);
	}

	/**
	 * sortedNodes and groupedNodes stay null until refresh or their setters run.
	 */
	public NodeCollection(DocumentPage document) {
		this.locked = false;
		this.frozen = false;
		this.nodes = new ArrayList();
		this.owner = document;
		this.leftBreaks = new CellList2(1, (CellAccessor) null);
		this.rightBreaks = new CellList2(1, (CellAccessor) null);
		this.marks = new ArrayList();
		this.notes = new ArrayList();
	}
	public final ArrayList getNodes() {
		return this.items;
	}
	@Override
	public final Session getCell(int index) {
		return (Sprite) this.items.get(index);
	}
	/**
	 * The CellAccessor formula table and formula set are the left and right break lists.
	 */
	@Override
	public final ContentSink getFormulaTable() {
		return this.leftBreaks;
	}
	@Override
	public final ContentSink getFormulaSet() {
		return this.rightBreaks;
	}
	/**
	 * These setters store the caller's list itself, so later changes to that list show through
	 * here.
	 */
	public final void setMarks(ArrayList marks) {
		this.marks = marks;
	}
	public final ArrayList getMarks() {
		return this.marks;
	}
	public final void setNotes(ArrayList origins) {
		this.notes = origins;
	}
	public final ArrayList getNotes() {
		return this.notes;
	}
	public final void setSortedLists(ArrayList[] lists) {
		this.sortedNodes = lists;
	}

	public final void setGroupedLists(ArrayList[] lists) {
		this.groupedNodes = lists;
	}
	public final ArrayList[] getSortedLists() {
		return this.sortedNodes;
	}
	public final ArrayList[] getGroupedLists() {
		return this.groupedNodes;
	}

	/**
	 * Filters the sorted copy, so results come in sorted order; the type is tested through isType
	 * rather than typeCode.
	 */
	public final ArrayList nodesWithFlag(int key, int type) {
		ArrayList list = this.sortedCopy();
		ArrayList grouped = new ArrayList();
		Iterator iter = list.iterator();

		while (true) {
			Sprite n;
			do {
				if (!iter.hasNext()) {
					return grouped;
				}

				n = (Sprite) iter.next();
			} while (!(n.isType(type)) || key!= n.getVersion());

			ListUtil.add(n, grouped);
		}
	}
	/**
	 * Same filter, testing the type against the whole flags array with matchesAnyType.
	 */
	public final ArrayList filterNodes(int key, int[] flags) {
		ArrayList list = this.sortedCopy();
		ArrayList grouped = new ArrayList();
		Iterator iter = list.iterator();

		while (true) {
			Sprite n;
			do {
				if (!iter.hasNext()) {
					return grouped;
				}

				n = (Sprite) iter.next();
			} while (!(n.matchesAnyType(flags)) || key!= n.getVersion());

			ListUtil.add(n, grouped);
		}
	}
	public final Sprite nodeAt(int index, int key, int type) {
		ArrayList matches = this.nodesWithFlag(key, type);
		// Returns null when index is past the last match.
		return matches.size() > index ? (Sprite) matches.get(index) : null;
	}

	/**
	 * The accessors from here to getGroup are alternative names that forward to the core methods
	 * above.
	 */
	public final ArrayList getSeriesList() {
		return getNodes();
	}

	public final ArrayList getSprites() {
		return getNodes();
	}

	public final Sprite seriesAt(int index) {
		return getNodeAt(index);
	}

	public final Sprite getItem(int index) {
		return getNodeAt(index);
	}

	public final Sprite getSprite(int index) {
		return getNodeAt(index);
	}

	public final int getSeriesCount() {
		return count();
	}

	public final int nodeCount() {
		return count();
	}

	public final int indexOf(Sprite target, int key, int type) {
		return indexOfNode(target, key, type);
	}

	public final int indexInGroup(Sprite target, int key, int type) {
		return indexOfNode(target, key, type);
	}

	public final int positionOf(Sprite target, int key, int[] flags) {
		return indexOfFiltered(target, key, flags);
	}

	public final int countSeries(int key, int type) {
		return countMatching(key, type);
	}

	public final int countOfType(int key, int type) {
		return countMatching(key, type);
	}

	public final ArrayList listMatching(int key, int type) {
		return nodesWithFlag(key, type);
	}

	public final ArrayList seriesFor(int key, int type) {
		return nodesWithFlag(key, type);
	}

	public final ArrayList getGroup(int key, int type) {
		return nodesWithFlag(key, type);
	}

	/** The sprite at a place in the list (a chart page's list holds its series' sprites in order). */
	public final Sprite getAt(int index) {
		return (Sprite) this.get(index);
	}

	/** The primary category tree (the categories of the first axis group). */
	public final CellList2 getFirstRange() {
		return this.leftBreaks;
	}

	/** The secondary category tree. */
	public final CellList2 getSecondRange() {
		return this.rightBreaks;
	}

	/** The group levels above the primary categories, innermost first (null for one level). */
	public final ArrayList[] getLevels() {
		return this.sortedNodes;
	}

	/**
	 * Rebuilds the category lists from the two category trees: the categories (marks, notes) and
	 * the group levels above them (sorted, grouped lists).
	 */
	public final void refresh() {
		setSortedLists(ColumnLists.buildSortedList(this.leftBreaks));
		setGroupedLists(ColumnLists.buildSortedList(this.rightBreaks));
		setMarks(ColumnLists.buildMarkList(this.leftBreaks));
		setNotes(ColumnLists.buildMarkList(this.rightBreaks));
	}

	/** The drawing passes' names for refresh: rebuild the category lists before reading them. */
	public final void prepare() {
		refresh();
	}

	public final void reset() {
		refresh();
	}

	/** The sprite at a place in the list, under the data-label passes' names. */
	public final Sprite getEntry(int index) {
		return getNodeAt(index);
	}

	public final Sprite getElement(int index) {
		return getNodeAt(index);
	}

	/** The series of the axis group key whose type is one of types, in series order. */
	public final ArrayList getSeriesOfTypes(int key, int[] types) {
		return filterNodes(key, types);
	}

	public final int indexOfSeries(Sprite target, int key, int[] types) {
		return indexOfFiltered(target, key, types);
	}

	/**
	 * The number of categories of the page's series (the most points a shown series has), which
	 * arrangeLayout passes with the category axis as its label count.
	 */
	public final int getStyleId() {
		// Hidden series are skipped, so the count is 0 when the page is empty or every series is
		// hidden.
		int count = 0;
		for (int i = 0; i < this.items.size(); i++) {
			Sprite s = (Sprite) this.items.get(i);
			if (!s.hidden) {
				count = Math.max(count, s.costumes.getCount());
			}
		}
		return count;
	}

	/**
	 * The trendlines of every series, series by series (ElementContainer.collectAllLinks' twin):
	 * the log axis pass rescales their x and value with the points.
	 */
	public final ArrayList getAnnotations() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < this.items.size(); ++i) {
			// Trendlines are appended series by series in list order, so each series' entries stay
			// adjacent.
			LookupSet lookups = ((Sprite) this.items.get(i)).lookups;
			for (int j = 0; j < lookups.size(); ++j) {
				list.add(lookups.getItem(j));
			}
		}
		return list;
	}
}
