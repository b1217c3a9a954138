/*
 * Gives each attached load request a byte source. When basePath is empty the source is an
 * in-memory ByteStream. Otherwise it is a file source built from basePath plus the request path,
 * after the parent folders are created. Requests are kept in entries, which only grows because
 * detach does nothing.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.util.StringUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.FileInfo;

public final class FolderStore implements EntryListener {

    public String basePath = null;

    public ArrayList entries = new ArrayList<>();

    @Override
    public void attach(LoadRequest sampleRequest) {
        // The request is stored before the path check, so a request rejected with
        // IllegalArgumentException still stays in entries.
        this.entries.add(sampleRequest);

        if (sampleRequest.shouldResolve)
            sampleRequest.resolvedName = FileInfo.fullPath(sampleRequest.path);

        ByteSource source;
        if (StringUtil.isEmpty(this.basePath)) {
            source = new ByteStream();
        } else {
            // This is plain concatenation, so a separator must end basePath or start the request
            // path.
            String filePath = this.basePath + sampleRequest.path;
            if (!isInside(this.basePath, filePath))
                throw new IllegalArgumentException("Entry path outside base folder: " + sampleRequest.path);
            String dirName = FileInfo.getDirectory(filePath);
            (new File(dirName)).mkdirs();

            source = SeriesLayout.createSpanStyle(filePath);
        }
        sampleRequest.stream = source;
    }

    private static boolean isInside(String base, String path) {
        try {
            String root = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/outside from matching base
            // /data/out. Canonicalization has already removed any ../ parts, and an IOException
            // counts as outside.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void detach(LoadRequest sampleRequest) {

    }

}
