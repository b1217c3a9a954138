package app.chart3;

import java.util.Iterator;

/* Stand-in for the string splitter's strategy: the pieces of input, for the given splitter. */
public interface SplitterSource {
    Iterator split(Object splitter, CharSequence input);
}
