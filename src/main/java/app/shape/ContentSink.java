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
}
