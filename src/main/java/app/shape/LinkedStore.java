package app.shape;

import app.cache.CacheStore;
import app.core.Guid;
import app.io.ByteStream;
import app.util.StringUtil;

public final class LinkedStore extends CacheStore {
public Guid registry;
/**
 * Returns null when the name is absent or maps to something other than a stream. A found stream is
 * rewound to offset 0 before it is returned.
 */
public final ByteStream findCell(final String name) {
	final Object entry = getEntry(name);
	final ByteStream cell = entry instanceof ByteStream ? (ByteStream) entry : null;
	if(cell != null) cell.seek(0L);

	return cell;
}
public LinkedStore() {
	this(Guid.EMPTY);
}
public LinkedStore(final Guid registry) {
	super(new MultiComparator(1));
	this.registry = registry;
}
/**
 * Empty names are ignored, so no entry is stored under them.
 */
public final void putCell(final String s, final ByteStream b) {
	if(!StringUtil.isEmpty(s))
		putEntry(s, b);
}
/** The stream stored under name, rewound (findCell under the name the VBA reader uses). */
public final ByteStream openStream(final String name) {
	return findCell(name);
}
/** Drops the stream stored under name once it has been read. */
public final void closeStream(final String name) {
	remove(name);
}
}
