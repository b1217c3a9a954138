/*
 * A record output stream that, with measuring on, adds each byte to counter instead of passing it
 * to the underlying stream.
 */
package app.emf;

import java.io.ByteArrayOutputStream;

public class MeasuringOutputStream extends RecordOutputStream {
    public boolean measuring = false;
    /**
     * Must be set before measuring is turned on, or write throws NullPointerException.
     */
    public Counter counter = null;

    public static final class Counter {
        public int count = 0;
    }

    public MeasuringOutputStream(ByteArrayOutputStream out) {
        super(out);
    }

    // while measuring, bytes are only counted instead of written
    @Override
    public final void write(int b) {
        if (!this.measuring) {
            super.write(b);
        } else {
            this.counter.count++;
        }
    }

}
