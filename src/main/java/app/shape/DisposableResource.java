package app.shape;

import app.chart.geom.Font;
import app.core.Disposable;

public class DisposableResource implements Disposable {
    public Font owner;
    public boolean disposed = false;
    public InputState handle;
    public Object payload;
    public int index;
    public boolean active;
    public Color2 color;
    public String name;
    public int slot;

    @Override
    public final void dispose() {
        release(true);
    }

    public final void release(boolean fromManagedApi) {
        // Only the first call has any effect. Disposal is marked even when the call does not come
        // from dispose().
        if (!this.disposed) {
            if (fromManagedApi) {
                Font owner = this.owner;
                if (owner != null)
                    owner.getClass();
            }
            this.disposed = true;
        }
    }

    public void attach(Font owner) {
        throw null;
    }

    public void onAttach(CellStyle style) {}

    public void bind(Color2 color) {
        throw null;
    }

    /* ChartConverter's names for a legend entry's style, font and colour setters. */
    public final void a(CellStyle style) {
        onAttach(style);
    }

    public final void n0(Font font) {
        attach(font);
    }

    public final void f0(Color2 color) {
        bind(color);
    }

    /**
     * Marks the legend entry deleted (the chart's legend entry record: a deleted entry stays in
     * the list and is not drawn); the entry kinds keep it as ShapeProxy.hidden and Series.removed.
     */
    public void setDeleted(boolean deleted) {
    }
}
