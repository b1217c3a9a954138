/*
 * Gives indexed and keyed access to Setting entries, with bulk replacement. Short-named defaults
 * forward each call unchanged to the matching named method.
 */
package app.shape;

import java.util.ArrayList;

public interface ContentSink
{
    void putAt(int index, Setting entry);

    Setting getAt(int index);

    void removeAt(int index);

    void moveEntry(int from, int to);

    Setting findEntry(Object key);

    void setAll(ArrayList entries);

    /** ChartConverter's names for the entries of a category level. */
    default Setting c(int index) { return getAt(index); }
    default void f(int index) { removeAt(index); }
    default void A(int index, Setting entry) { putAt(index, entry); }
    default void k(int from, int to) { moveEntry(from, to); }
    default void y0(ArrayList entries) { setAll(entries); }
    default Setting m0(Object key) { return findEntry(key); }
}
