/*
 * Abstract content source: subclasses supply read and open, and closed starts out false.
 */
package app.pdf;

import app.io.ByteSource;

public abstract class ContentSource {

    public boolean closed;

    public ContentSource() {
        this.closed = false;
    }

    public abstract boolean read();

    public abstract ByteSource open();
}
