package com.rallatix.office.ebook.pdf.reader.office.libviewer.common;

import android.graphics.Bitmap;

/**
 * Picture callback the host gives the viewer: getBitmap hands out the bitmap to draw the current
 * view into, callBack receives it once drawn.
 */
public interface IOfficeToPicture {

    void callBack(Bitmap bitmap);

    void dispose();

    Bitmap getBitmap(int width, int height);

    byte getModeType();

    boolean isZoom();

    void setModeType(byte modeType);
}
