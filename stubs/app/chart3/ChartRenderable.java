package app.chart3;

import android.net.Uri;
import java.util.Map;

/* Stand-in for the media SDK's extractor-factory role that PieChartRenderer carries: the extractors for a media URI and its response headers. */
public interface ChartRenderable {
    Extractor[] createExtractors(Uri uri, Map map);
}
