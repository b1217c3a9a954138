/*
 * Filter that reports the name FlateDecode; each openWriter call wraps the given stream in a new
 * LayoutContext.
 */
package app.pdf;

import android.support.v4.media.g_2;

import app.io.ByteStream;

public final class FlateDecodeFilter extends g_2 {

    @Override
    public final StreamWriter openWriter(ByteStream stream) {
        return new LayoutContext(stream);
    }

    @Override
    public final String getName() {
        return "FlateDecode";
    }
}
