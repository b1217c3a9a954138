/*
 * Describes a picture fill of type 4 with three parts: a handle into the owner's resource store,
 * the value bitDepth used as a picture type code, and a payload that is either a DefaultPaint or a
 * ScanParams. A handle of -1 means nothing is stored. findResource then registers a picture
 * generated from the type code unless that code is 24, which serves as no type. getBytes builds
 * the same bytes without storing them. setBytes imports raw bytes and reads their type back,
 * copyFrom copies another fill's picture and payload, and typeCodeOf derives a type code from a
 * stored codec.
 */
package app.shape;

import app.codec.DateFormatter;
import app.pdf.TimeSource;

public final class PictureFill extends FillState
{
    public Object payload;
    public int bitDepth;
    public String name;
    public int flags;
    public int handle;
    public int maxSize;
    public Workbook2 owner;
    
    /**
     * Starts with no stored picture, type 24 and a ScanParams payload, so getBlobData returns that
     * object until copyFrom installs a DefaultPaint.
     */
    public PictureFill(final Workbook2 owner) {
        this.bitDepth = 24;
        this.name = "";
        this.flags = 0;
        this.handle = -1;
        this.maxSize = 100000;
        this.owner = owner;
        this.payload = new ScanParams();
    }
    
    @Override
    public final int getType() {
        return 4;
    }
    
    /**
     * state must be a PictureFill, or the cast throws. Within one owner the handle is shared;
     * across owners the bytes are imported into this owner's store. A source with handle -1 leaves
     * this handle as it was.
     */
    @Override
    public final void copyFrom(final FillState state, final SheetMapper sheetMapper) {
        final PictureFill resourceEntry3 = (PictureFill)state;
        if (resourceEntry3.handle != -1) {
            if (resourceEntry3.owner == this.owner) {
                this.handle = resourceEntry3.handle;
                this.findResource().readAt(1);
            }
            else {
                this.setBytes(resourceEntry3.getBytes());
            }
        }
        // These are copied whatever the handle case was. name and flags keep this fill's own
        // values.
        this.bitDepth = resourceEntry3.bitDepth;
        this.maxSize = resourceEntry3.maxSize;
        // The source payload's class decides which kind this fill gets. A new object is filled
        // field by field, so the two fills never share one payload and later edits to either stay
        // apart.
        if (resourceEntry3.payload instanceof DefaultPaint) {
            final DefaultPaint listData = new DefaultPaint();
            this.payload = listData;
            final DefaultPaint listData2 = resourceEntry3.getListData();
            listData.tx = listData2.tx;
            listData.ty = listData2.ty;
            listData.scaleX = listData2.scaleX;
            listData.scaleY = listData2.scaleY;
            listData.flip = listData2.flip;
            listData.alignment = listData2.alignment;
        }
        else {
            final ScanParams blobData = new ScanParams();
            this.payload = blobData;
            final ScanParams blobData2 = resourceEntry3.getBlobData();
            blobData.width = blobData2.width;
            blobData.offset = blobData2.offset;
            blobData.scale = blobData2.scale;
            blobData.depth = blobData2.depth;
            blobData.left = blobData2.left;
            blobData.top = blobData2.top;
            blobData.bottom = blobData2.bottom;
            blobData.right = blobData2.right;
        }
    }
    
    public final Codec findResource() {
        // Register a generated resource for a known type on first use
        if (this.handle == -1 && this.bitDepth != 24) {
            final ImageDecoder decoder = new ImageDecoder();
            final byte[] header = DateFormatter.typeBytes(this.bitDepth);
            decoder.parseHeader((int)TimeSource.getDpi(), header);
            this.handle = this.owner.sheets.getResources().getStore().addCodec(decoder, true);
        }
        // The handle is still -1 here only when the type code is 24.
        if (this.handle == -1) {
            return null;
        }
        return this.owner.sheets.getResources().getStore().getCodec(this.handle);
    }
    
    public final byte[] getBytes() {
        // Unlike findResource, this builds the generated picture on every call and never stores
        // it, so the handle stays -1.
        if (this.handle == -1) {
            if (this.bitDepth != 24) {
                final ImageDecoder decoder = new ImageDecoder();
                final byte[] header = DateFormatter.typeBytes(this.bitDepth);
                decoder.parseHeader((int)TimeSource.getDpi(), header);
                return decoder.data();
            }
            return null;
        }
        return this.owner.sheets.getResources().getStore().getCodec(this.handle).data();
    }
    
    public final ScanParams getBlobData() {
        // The payload's runtime class decides which one of getBlobData and getListData returns an
        // object; the other returns null.
        if (this.payload instanceof DefaultPaint) {
            return null;
        }
        return (ScanParams)this.payload;
    }
    
    public final DefaultPaint getListData() {
        if (this.payload instanceof DefaultPaint) {
            return (DefaultPaint)this.payload;
        }
        return null;
    }
    
    public final void setBytes(final byte[] array) {
        // Replaces the handle with the imported entry's. The type is then read from the stored
        // bytes, and falls back to 24 when the store returns none.
        this.handle = this.owner.sheets.getResources().importBytes(array);
        final byte[] bytes = this.owner.sheets.getResources().getStore().getCodec(this.handle).readBytes();
        this.bitDepth = ((bytes != null) ? ShapeRecord.parseType(bytes) : 24);
    }
    
    public static int typeCodeOf(final Codec codec) {
        // Bytes 0 to 23 map one to one onto the codes 0 to 23 in a fixed order. Any other byte
        // keeps 24 and falls back to parsing the codec's bytes. For example, byte 16 gives 0,
        // while byte 40 gives ShapeRecord.parseType of the bytes, or 24 when there are none.
        int n = 24;
        switch (codec.readByte()) {
            case 0: {
                n = 13;
                break;
            }
            case 1: {
                n = 3;
                break;
            }
            case 2: {
                n = 5;
                break;
            }
            case 3: {
                n = 23;
                break;
            }
            case 4: {
                n = 21;
                break;
            }
            case 5: {
                n = 12;
                break;
            }
            case 6: {
                n = 6;
                break;
            }
            case 7: {
                n = 18;
                break;
            }
            case 8: {
                n = 8;
                break;
            }
            case 9: {
                n = 22;
                break;
            }
            case 10: {
                n = 2;
                break;
            }
            case 11: {
                n = 7;
                break;
            }
            case 12: {
                n = 10;
                break;
            }
            case 13: {
                n = 17;
                break;
            }
            case 14: {
                n = 14;
                break;
            }
            case 15: {
                n = 19;
                break;
            }
            case 16: {
                n = 0;
                break;
            }
            case 17: {
                n = 15;
                break;
            }
            case 18: {
                n = 16;
                break;
            }
            case 19: {
                n = 1;
                break;
            }
            case 20: {
                n = 4;
                break;
            }
            case 21: {
                n = 20;
                break;
            }
            case 22: {
                n = 11;
                break;
            }
            case 23: {
                n = 9;
                break;
            }
        }
        if (n == 24) {
            final byte[] bytes = codec.readBytes();
            if (bytes != null) {
                return ShapeRecord.parseType(bytes);
            }
        }
        return n;
    }

    /** ChartConverter's name for getBytes: the picture's bytes. */
    public final byte[] e() {
        return getBytes();
    }

    /** ChartConverter's name for getBlobData: the stretched picture's settings (mode, units per picture, insets). */
    public final ScanParams f() {
        return getBlobData();
    }
}
