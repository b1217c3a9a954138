package app.shape;

import java.util.ArrayList;

/**
 * A chart's own theme colour list: ManifestEntryInfo entries (a colour key and its count), in
 * order. WidgetCopier rebuilds it entry by entry when a chart is copied.
 */
public final class KeyedList extends ArrayList<ManifestEntryInfo> {
}
