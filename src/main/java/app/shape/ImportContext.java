/*
 * Holds one import's state: each instance is labelled with a fresh GUID string and gets new
 * settings, while the remaining fields start null.
 */
package app.shape;

import app.core.Guid;
import app.util.TextUtil;

public final class ImportContext {

    public String label;
    public AssemblyInfo settings;
    public EventList events;
    public byte[] payload;
    public PictureTable pictures;
    public RawRecordList records;

    public ImportContext() {
        String id = TextUtil.asString(Guid.newGuid());
        label = id;
        settings = new AssemblyInfo();
    }
}
