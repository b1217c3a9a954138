/*
 * An observer that, on each event, writes the source's value into the target at index. onEvent
 * casts source to BindingSource. The IntRect constructor builds a CellSize from the bounds as the
 * source.
 */
package app.shape;

import app.chart3.BindingConstants;

import app.chart3.BindingSource;

import app.chart3.BindingTarget;

import app.chart3.Observer;

import app.core.Disposable;

import app.chart.geom.IntRect;

public final class IndexedBinding implements Disposable, Observer {

	public Object source;

	public int index;

	public IndexedBinding(BindingSource source, int index) {
		this.source = source;
		this.index = index;
	}

	public IndexedBinding(IntRect bounds, int type) {
		index = type;
		source = new CellSize(bounds, index);
	}

	@Override
	public final void onEvent(Object target) {
		int base = BindingConstants.BASE;
		((BindingTarget) target).set(index, ((BindingSource) source).value);
	}
}
