package app.shape;

import app.core.Disposable;

import app.chart.PivotCacheValues;
import java.util.ArrayList;

public abstract class ImageStreamBase implements Disposable {
    public int index;
    public int size;

    public TrackNameResolverList imageInfo;
    public byte[] rawData;
    public boolean isEncoded;

    public ImageSettings settings;
    public int objectId;

    public int maxLength;
    public int dataOffset;
    public boolean isDirty;
    public boolean isCloned;
    public boolean isReadOnly;
    public boolean isClosed;

    public ArrayList items;
    public FilterList filters;
    public boolean isValid;

    public TrackNameResolverList parent;
    public RawRecordList resources;

    public double scale;
    public byte rawType;
    public String producer;
    public String title;
    public String subject;

    public String format;
    public int depth;
    public boolean isLoaded;
    public int version;

    public String name;
    public ArrayList children;
    public Cell4 resolver;
    public ArrayList pending;

    public byte[] extraData;
    public PivotCacheValues renderState;
    public byte flags;
    public NameList document;

    public ImageStreamBase() {
        this.isClosed = false;
        this.isValid = true;
        this.objectId = -1;
        this.index = -1;
        this.name = null;
        this.scale = -1.0;
        this.producer = "Acme";
        this.format = "3";
        this.title = null;
        this.subject = null;
        this.maxLength = 2730;
        this.size = -1;
        this.isReadOnly = false;
        this.parent = null;
        this.depth = -1;
        this.pending = null;
    }

    public abstract byte getFlags();

    public abstract int getCount();

    public abstract String[] getNames(FormulaTextBuilder builder);

    public abstract void setFlag(int bit, boolean on);

    public abstract boolean isEmpty();

    public abstract int getSize();

    public abstract String getName(int index);

    public abstract boolean applyFilter(PivotTable2 p0);

    public abstract boolean isComplete();

    public abstract void appendInfo(int level, StringBuilder sb);

    public abstract void flushCache();

    public abstract boolean hasEntry(int index);

    public abstract void setItems(ArrayList items);

    public abstract Object resolveValue(Object value, Cell4 resolver, boolean[] visited, boolean[] resolved);

    public abstract int getLength();

    public abstract void accept(android.support.v4.media.g_2 visitor);

    public abstract int lookupId(String key);

    public abstract void releaseBuffers();

    public abstract void setEncrypted(boolean encrypted);

    public abstract void resetPosition();

    /**
     * Decodes rawData into parsed state. A first byte of 0xC1 marks XLSB records (not read, see below); any other
     * value goes through PivotCacheRecords. rawData is cleared only after a parse completes, so a
     * failure or a cancellation leaves the bytes in place for a later attempt.
     */
    public final void decodeStream() {
        try {
            if (this.isEmpty()) return;
            if ((this.rawData[0] & 0xFF) == 0xC1) {
                // XLSB pivot cache records (0xC1 BrtBeginPivotCacheRecords): no XLSB pivot record
                // reader in the tree, so the part is not read and its bytes stay as they are.
                return;
            }
            app.io.ByteStream byteBuffer = new app.io.ByteStream(this.rawData, true);
            try {
                PivotCacheRecords parser = new PivotCacheRecords(this);
                // Returning here still closes byteBuffer through the finally block and keeps
                // rawData for a retry.
                if (this.document.book.book.defaultPresenter.P())
                    return;
                parser.read(new XmlReader(byteBuffer), this.dataOffset);
                this.rawData = null;
            } finally {
                byteBuffer.close();
            }
        } catch (Exception e) {
            // decoding failures are ignored; the raw data stays in place
        }
    }

    /**
     * While raw bytes remain, state 5 always decodes. State 6 decodes only 0xC1 streams and
     * reports other formats ready without decoding. State 16 does the reverse. Any other state
     * never decodes. Otherwise the result is true only when renderState and its values are both
     * present.
     */
    public final boolean isReady(int state) {
        // Empty streams are never decoded; they count as ready only while raw bytes remain.
        if (this.isEmpty()) return this.rawData != null;
        
        if (this.rawData != null) {
            switch (state) {
                case 5:
                    this.decodeStream();
                    break;
                case 6:
                    if ((this.rawData[0] & 0xFF) == 0xC1) this.decodeStream();
                    else return true;
                    break;
                case 16:
                    if ((this.rawData[0] & 0xFF) == 0xC1) return true;
                    this.decodeStream();
                    break;
            }
        }

        return this.renderState == null || this.renderState.rows == null ? false : true;
    }

    /**
     * Decodes lazily on first access. The result is still null if decoding fails or is cancelled.
     */
    public final PivotCacheValues getRenderState() {
        if (this.renderState == null && !this.isEmpty() && this.rawData != null) {
            this.decodeStream();
        }
        return this.renderState;
    }

    /** The entry's id in its NameList, as findById compares it (ShapeList.updateLinks' styleRef key). */
    public final int getKey() {
        return this.index;
    }
}
