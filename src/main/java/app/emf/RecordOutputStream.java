package app.emf;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * The stream EMF records write themselves to (EmfRecord.writeTo): the bytes go into the given
 * buffer. MeasuringOutputStream, its subclass, only counts them while it measures a record's size.
 */
public class RecordOutputStream extends OutputStream {
    public final ByteArrayOutputStream out;

    public RecordOutputStream(ByteArrayOutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) {
        this.out.write(b);
    }
}
