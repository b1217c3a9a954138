package app.shape;

import app.util.ListUtil;

/** The trendlines of a chart series (Sprite.lookups), in the order they were added (RowList's twin). */
public final class LookupSet extends RecordList2<PageChartTrendline> implements IndexLookup {
    public DocumentPage page;
    public Sprite owner;

    public LookupSet(DocumentPage page, Sprite owner) {
        this.page = page;
        this.owner = owner;
    }

    /** The trendline at index, or null past the end. */
    public final PageChartTrendline itemAt(int index) {
        return index < 0 || index >= this.items.size() ? null : (PageChartTrendline) this.items.get(index);
    }

    @Override
    public final PageChartTrendline getItem(int index) {
        return (PageChartTrendline) this.items.get(index);
    }

    /** Appends a new trendline for the row and returns its position in the list. */
    @Override
    public final int indexOf(int rowIndex) {
        PageChartTrendline entry = new PageChartTrendline(this.page, this);
        entry.row = rowIndex;
        ListUtil.append(entry, this.items);
        return this.items.size() - 1;
    }
}
