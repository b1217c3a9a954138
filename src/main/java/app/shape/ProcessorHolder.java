/*
 * Holds three chart handlers, each built on first request from the chart given at construction and
 * from this holder, and then reused. mergeFrom copies another holder's handlers into this one.
 */
package app.shape;

public final class ProcessorHolder {
    public ColorStyle streamHandler;
    public RunProperties readerHandler;
    public ViewNode loaderHandler;
    public Chart context;

    public ProcessorHolder(Chart chart) {
        this.context = chart;
    }

    /**
     * Only handlers already built on other are copied. The getters build any missing handler here
     * first, so a handler that other never built leaves this holder unchanged. other must not be
     * null.
     */
    public final void mergeFrom(ProcessorHolder other, SheetMapper cloneContext) {
        if (other.streamHandler != null) {
            this.getStreamHandler().copyFrom(other.streamHandler, cloneContext);
        }
        if (other.readerHandler != null) {
            this.getReaderHandler().copyFrom(other.readerHandler);
        }
        if (other.loaderHandler != null) {
            this.getLoaderHandler().applyFrom(other.loaderHandler, cloneContext);
        }
    }

    /**
     * Each later call returns the same instance.
     */
    public final ViewNode getLoaderHandler() {
        if (this.loaderHandler == null) {
            this.loaderHandler = new ViewNode(this.context, this, 9);
        }
        return this.loaderHandler;
    }

    public final ColorStyle getStreamHandler() {
        if (this.streamHandler == null) {
            this.streamHandler = new ColorStyle(this.context, this);
        }
        return this.streamHandler;
    }

    public final RunProperties getReaderHandler() {
        if (this.readerHandler == null) {
            this.readerHandler = new RunProperties(this.context, this);
        }
        return this.readerHandler;
    }

    /** getStreamHandler under the name ChartWriter's error-bar records use (the linked values' text). */
    public final ColorStyle getSource() {
        return this.getStreamHandler();
    }
}
