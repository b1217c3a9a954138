/*
 * Callback interface receiving a stream of integer-coded events, some with a Selectable value, and
 * giving a result object at the end.
 */
package app.shape;

public interface EventSink {
    Object result();

    void emitInt(int val);

    void emitIntPair(int op, int arg);

    void emitTripleWide(int op, int arg, int ref);

    void emitTriple(int op, int start, int end);

    void emitOffset(int start, int delta);

    void emitValue(int op, Selectable val);

    void emitRepeat(int op, int count);
}
