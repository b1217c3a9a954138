/*
 * Extends ZipInputStream over a SeekableSource so that entry headers can be located and revisited.
 * When the config flag is on, the pushback stream that ZipInputStream wraps its input in is
 * replaced by PushbackBuffer, whose count of unread pushed-back bytes turns the source position
 * into the true stream position. fileIndex, entryRequested and entryEnded record which file entry
 * is current and whether its reader is done.
 */
package app.archive;

import app.io.SeekableSource;
import app.io.SystemConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PushbackZipInputStream extends ZipInputStream {
    public final SeekableSource source;
    public final boolean usePushback;

    public int fileIndex = -1;
    public boolean entryRequested = false;
    public boolean entryEnded = false;

    public PushbackZipInputStream(SeekableSource source) {
        this(source, source.asInputStream());
    }

    private PushbackZipInputStream(SeekableSource source, InputStream stream) {
        super(stream);
        this.source = source;

        // ZipInputStream wraps its input in a 512-byte PushbackInputStream; the replacement keeps
        // that size but lets the buffer be inspected and emptied.
        if (SystemConfig.usePushback && in instanceof PushbackInputStream) {
            in = new PushbackBuffer(stream);
            usePushback = true;
        } else {
            usePushback = false;
        }
    }

    public long getPosition() {
        // Valid only when usePushback is true. Bytes the zip reader pushed back are still in the
        // buffer, so they are subtracted: a source at 1,000 with 30 bytes pushed back gives 970.
        return source.position() - ((PushbackBuffer) in).getRemaining();
    }

    public void seekTo(final long pos) {
        ((PushbackBuffer) in).skipToEnd();
        source.seek(pos);
    }

    @Override
    public void close() {
        // Only ends the current entry; the underlying source stays open, so a caller closing a
        // returned stream leaves it usable for the next entry.
        closeEntry();
    }

    @Override
    public void closeEntry() {
        try {
            super.closeEntry();
            entryEnded = true;
            entryRequested = false;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Closes the current entry once nothing is left to read from it and reports whether it was closed.
    public boolean isAtEntryEnd() throws IOException {
        if (entryEnded) {
            return true;
        } else if (entryRequested) {
            if (available() < 1) {
                closeEntry();
                return true;
            } else {
                return false;
            }
        } else {
            closeEntry();
            return true;
        }
    }

    @Override
    public ZipEntry getNextEntry() {
        try {
            final ZipEntry nextEntry = super.getNextEntry();
            if (nextEntry == null) {
                return null;
            }
            if (!nextEntry.isDirectory()) {
                // Directories do not advance fileIndex, so the first file entry gets 0.
                fileIndex++;
            }
            entryEnded = false;
            return nextEntry;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final class PushbackBuffer extends PushbackInputStream {
        public PushbackBuffer(InputStream in) {
            super(in, 512);
        }

        public long getRemaining() {
            // pos reaches buf.length when the buffer is empty, so this is the number of
            // pushed-back bytes not yet read.
            return buf.length - pos;
        }

        public void skipToEnd() {
            pos = buf.length;
        }
    }
}
