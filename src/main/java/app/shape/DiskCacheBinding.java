/*
 * Carries two untyped fields whose meaning depends on the method called. onComplete casts them to
 * a call tracker and a pending call, and removes that call. open and release manage a byte source
 * for a path under the key prefix. run hands a message to a dispatcher's receiver. Callers must
 * fill key and registry with the types the chosen method casts them to.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.chart3.Dispatcher;
import app.chart3.EventMessage;
import app.chart3.PendingAction;
import app.io.FileInfo;
import app.io.ByteSource;
import app.io.SeekableSource;
import app.task.CallResult;
import app.task.CompletionListener;
import app.task.PendingCall;
import app.tracking.CallTracker;

import java.io.File;
import java.util.HashMap;

public final class DiskCacheBinding extends SourceHandler implements CompletionListener, PendingAction {

	public Object key;
	public Object registry;
	
	public DiskCacheBinding(Object key, Object registry) {
		this.key = key;
		this.registry = registry;
	}
	
	@Override
	public final void onComplete(CallResult result) {
		CallTracker tracker = (CallTracker) registry;
		tracker.pendingCalls.remove((PendingCall) key);
	}

	@Override
	public final void open(LoadRequest stream) {
		// The request path is appended to the key with no separator added.
		String path = (String) key + stream.path;
		String resolvedPath = FileInfo.getDirectory(path);
		new File(resolvedPath).mkdirs();

		ByteSource source = SeriesLayout.createSpanStyle(path);
		stream.stream = source;
	}

	@Override
	public final void run() {
		Dispatcher dispatcher = (Dispatcher) key;
		EventMessage message = (EventMessage) registry;
		dispatcher.receiver.handle(message);
	}

	public DiskCacheBinding() {
		this.key = new HashMap<>();
		this.registry = new HashMap<>();
	}

	public DiskCacheBinding(CallTracker tracker, PendingCall call) {
		this.registry = tracker;
		this.key = call;
	}

	@Override
	public final void release(LoadRequest stream) {
		ByteSource source = stream.stream;
		if (source != null) {
			source.close();
		}
		// Clearing the field means a later release finds null and closes nothing.
		stream.stream = null;
	}
}
