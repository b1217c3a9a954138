package app.shape;

import app.chart3.EventDispatcher;
import app.pdf.Scope;
import java.util.ArrayList;

public abstract class BaseCell {
    public ConnectionList connections;
    public int typeCode;
    public int index;
    public String text;
    public boolean hidden;
    public String name;
    public String label;
    public boolean selected = false;
    public byte alignment;
    public int outlineLevel;
    public int zoom;
    public boolean locked;
    public int scale = 1;
    public byte fontIndex = 1;
    public byte visibility = (byte)1;
    public Scope scope;
    public ProgressOptions progressOptions;
    public Object payload;
    public int rowLevel;
    public short flags;
    public EventDispatcher dispatcher;
    public String formula;
    public String caption;
    public ArrayList children;

    /**
     * Created on first access, so this never returns null.
     */
    public final ProgressOptions getPattern() {
        if (this.progressOptions == null) {
            this.progressOptions = new ProgressOptions();
        }
        return this.progressOptions;
    }

    public final Scope getFillStyle() {
        if (this.scope == null) {
            this.scope = new Scope(0, this);
        }
        return this.scope;
    }

    public final String getDisplayText() {
        // Kind 6 cells must be TextConnection instances, or the cast throws.
        if (this.getKind() == 6) {
            return ((TextConnection)this).sourceFile;
        }
        return this.text;
    }

    public BaseCell(ConnectionList connections) {
        this.connections = connections;
        this.outlineLevel = 0;
        this.zoom = 1;
        this.alignment = 0;
        this.locked = false;
        this.rowLevel = 0;
    }

    public final int getKind() {
        return this.typeCode;
    }

    public final void setLocked(boolean value) {
        // Bit 16 only; -17 is ~16, so the other flags are kept. The locked field itself is not
        // changed.
        this.flags = value ? (short)(this.flags | 16) : (short)(this.flags & -17);
    }

    public final void setVisibleFlag(boolean value) {
        // Bit 64 only; -65 is ~64.
        this.flags = value ? (short)(this.flags | 64) : (short)(this.flags & -65);
    }
}
