/*
 * Serves a load request by matching attachment names against its path as a suffix. The first entry
 * whose name ends with that path is rewound and handed on; if none matches, the request gets null.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;
import app.io.ByteStream;

public final class SuffixSourceResolver implements SourceResolver {
  @Override
  public final void resolveByName(LoadRequest request) {
    ByteStream byteStream = null;
    String path = request.path;

    for (Iterator<AttachmentInfo> iterator = this.entries.iterator(); iterator.hasNext(); ) {
      AttachmentInfo info = iterator.next();

      if (info.name != null && info.name.endsWith(path)) {
        // The same stream object is handed out on every lookup, so it is rewound each time.
        info.data.seek(0, 0L);
        byteStream = info.data;

        break;
      }
    }
    request.stream = byteStream;
  }

  @Override
  public final void reset(LoadRequest request) {}

  public ArrayList entries;
}
