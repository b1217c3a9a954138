/*
 * A LimitChecker built on a document's context that passes each handled row and style event to
 * that document's event dispatcher.
 */
package app.shape;

public final class ListenerProxy extends LimitChecker {

	public Document document;

	public ListenerProxy(Document document, Flushable flushable) {
		super(document.context, flushable);
		this.document = document;
	}

	@Override
	public final void handleEvent(int row, CellStyle2 cellStyle2) {
		this.document.events.dispatch(row, cellStyle2);
	}
}
