/*
 * A LayerBase whose store writes through indexMap rather than to the slot it is given. bind also
 * resolves each source slot that no map entry names.
 */
package app.shape;

public final class IndexedLayer extends LayerBase {
    public final int[] indexMap;

    public IndexedLayer(Traversal traversal, FunctionCall call, Selectable[] expressions, int rows, int cols, int[] indexMap) {
        super(rows, cols, call, traversal, expressions);
        this.indexMap = indexMap;
    }

    @Override
    public final boolean store(int index, Selectable selectable) {
        // indexMap[index] must lie within results, and store always returns false.
        results[indexMap[index]] = selectable;
        return false;
    }

    @Override
    public final ExpressionNode copy(Traversal s) {
        Selectable[] newExpressions = new Selectable[sources.length];
        System.arraycopy(values, 0, newExpressions, 0, newExpressions.length);
        return new IndexedLayer(s == null ? traversal : s, call, newExpressions, rows, cols, indexMap);
    }

    @Override
    public final void bind(Traversal s) {
        super.bind(s);
        // Only when sources outnumber map entries can some slots be unmapped. Example: three
        // sources with indexMap {0,2} resolve slot 1 here.
        if (sources.length > indexMap.length) {
            for (int g = 0; g < sources.length; g++) {
                boolean unmapped = true;
                for (int j = 0; j < indexMap.length; j++) {
                    if (g == indexMap[j]) {
                        unmapped = false;
                        break;
                    }
                }
                if (unmapped) {
                    values[g] = sources[g].resolve(s);
                }
            }
        }
    }

}
