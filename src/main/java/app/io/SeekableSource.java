package app.io;

/** A stream that can be positioned and duplicated. */
public interface SeekableSource {
}
