/*
 * Holds one pivot cache's name and data, plus a definition tile list that the constructor creates
 * from the reader's sheets; FIELD_NAMES is a shared StringIndex of attribute names.
 */
package app.shape;

import app.shape.StringIndex;

public final class PivotCacheHolder {
    public static final StringIndex FIELD_NAMES = new StringIndex("uri", "column", "tableId", "sortOrder", "customListSort", "crossFilter", "showMissing", "pivotCacheId", "x", "s", "nd", "tabId", "name", "sourceName");
    public CacheData cacheData;
    public String cacheName;
    public TileList cacheDefinition;

    public PivotCacheHolder(WorkbookReader reader, String cacheName) {
        this.cacheName = cacheName;
        cacheDefinition = reader.source.sheets.createTileList();
    }
}
