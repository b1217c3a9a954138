/*
 * Handles an annotation by putting this handler's parent into the reader's lineMap under its
 * depth.
 */
package app.shape;

public final class MapPutRule extends FlowHandler {
    @Override
    public final void writeAnnotation(TableStore tableStore, ChartSeriesReader object) {
        object.lineMap.put(this.depth, this.parent);
    }
}
