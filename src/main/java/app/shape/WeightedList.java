/*
 * Pairs an initially empty untyped list of items with a float weight.
 */
package app.shape;

import app.core.Disposable;
import java.util.ArrayList;

public final class WeightedList implements Disposable {
    public ArrayList items;
    public float weight;

    public WeightedList(float weight) {
        items = new ArrayList();
        this.weight = weight;
    }
}
