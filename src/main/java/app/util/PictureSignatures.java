package app.util;

import app.shape.ImageTypes;

/**
 * Tells the metafile pictures (kept compressed by ImageDecoder, picture types 2 to 4) from the
 * bitmaps (EncryptionState) when a picture enters the book's picture table (PictureTable.loadImage).
 */
public final class PictureSignatures {
    private PictureSignatures() {
    }

    /** A Windows metafile: EMF (type 2) or WMF, placeable or not (type 3). */
    public static boolean matchesPrimarySignature(byte[] bytes) {
        int type = ImageTypes.detectType(bytes);
        return type == 2 || type == 3;
    }

    /** A Macintosh PICT picture (type 4). */
    public static boolean matchesSecondarySignature(byte[] bytes) {
        return ImageTypes.detectType(bytes) == 4;
    }
}
