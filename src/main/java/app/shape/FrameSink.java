/*
 * Disposable receiver that handles events from byte sources and flushes.
 */
package app.shape;

import app.io.ByteSource;
import app.core.Disposable;

public interface FrameSink extends Disposable {
	public void flush();
	public void handleEvent(ByteSource source);
}
