/*
 * Keeps ConditionalRule entries in a list ordered by ascending priority. insertSorted replaces an
 * entry of equal priority, and getOrInsert returns the matching entry or creates one. Both keep
 * the order, and one entry per priority, only if the list already holds them that way.
 */
package app.shape;

import app.util.ListUtil;

public final class SpanList extends RecordList2
{
	public final int mode;
	public Object payload;

	public SpanList(int mode, Object payload)
	{
		this.mode = mode;
		this.payload = payload;
	}

	@Override
	public final void removeAt(int index)
	{
		// Mode 0 removes straight from items; other modes use the base class's removal.
		switch (mode) {
			case 0:
				items.remove(index);
				break;

			default:
				super.removeAt(index);
		}
	}

	public final ConditionalRule get(int index)
	{
		return (ConditionalRule)items.get(index);
	}

	public final void insertSorted(ConditionalRule entry)
	{
		int idx;
		if (items.size() == 0) {
			ListUtil.append(entry, items);
			return;
		}

		// Scans from the end, so entries added in rising priority find their place at once.
		// Example: priorities {1, 3, 5} and a new 4 stop at 3 and insert after it, giving {1, 3,
		// 4, 5}.
		for (idx = items.size(); --idx >= 0;) {
			ConditionalRule existing = (ConditionalRule)items.get(idx);
			if (existing.priority == entry.priority) {
				items.set(idx, entry);
				return;
			}
			if (existing.priority < entry.priority) {
				if (idx == items.size() - 1) {
					ListUtil.append(entry, items);
				} else {
					items.add(idx + 1, entry);
				}
				return;
			}
		}
		// Lower than every entry, so it goes first.
		items.add(0, entry);
	}

	public final ConditionalRule getOrInsert(int priority)
	{
		int idx = 0;
		// Scans from the front and stops at the first priority not below the one asked for.
		while (idx < items.size()) {
			ConditionalRule existing = (ConditionalRule)items.get(idx);
			if (existing.priority == priority) {
				return existing;
			}
			if (existing.priority > priority) {
				// The new rule goes before the first higher priority, which keeps the order.
				ConditionalRule newRule = new ConditionalRule(this, priority);
				items.add(idx, newRule);
				return newRule;
			}
			++idx;
		}

		ConditionalRule newRule = new ConditionalRule(this, priority);
		ListUtil.append(newRule, items);
		return newRule;
	}

	/** The entry at a position of the list (get). */
	public final ConditionalRule itemAt(int index)
	{
		return get(index);
	}
}
