/*
 * Filter that reports the name LZWDecode; each openWriter call wraps the given stream in a new
 * LzwStreamWriter.
 */
package app.pdf;

import android.support.v4.media.g_2;

import app.io.ByteStream;

public final class LzwDecodeFilter extends g_2 {


    @Override
    public final StreamWriter openWriter(ByteStream stream) {
        return new LzwStreamWriter(stream);
    }

    @Override
    public final String getName() {
        return "LZWDecode";
    }
}
