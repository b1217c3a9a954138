/*
 * Holds drawing state for a render pass: a clip rectangle, the current DrawState, a stack that
 * saves both, and a table of objects. With a non-empty source the table is filled with one null
 * slot per header entry. With an empty source it gets a fixed set of default brushes, stroke
 * states, text styles and other entries, and only in that case is styleCache created.
 */
package app.pdf;

import app.emf.PointBuffer;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.shape.Color2;
import java.util.HashMap;
import java.util.Stack;

public final class RenderContext {
    public final HashMap styleCache;
    public final ObjectSource source;
    public final ObjectTable commands;
    public Rect2 clipBox;
    public FloatPoint canvas;
    public DrawState graphicsState;
    public PointBuffer clipRegion = null;
    public final Stack stateStack;

    public RenderContext(ObjectSource source) {
        this.source = source;
        this.graphicsState = new DrawState(this);
        this.clipBox = new Rect2(0.0F, 0.0F, 1024.0F, 1024.0F);
        this.stateStack = new Stack<>();
        if (!source.isEmpty()) {
            this.styleCache = null;
            this.commands = new ObjectTable(false);

            // The index is compared as an unsigned 32-bit value against the header count,
            // inserting that many null slots.
            for (long index = 0L; (index & 4294967295L) < (long) (this.source.isEmpty() ? 0 : this.source.header.count); ++index) {
                this.commands.insert(null);
            }

        } else {
            // Defaults are inserted in a fixed order: six fill brushes, four stroke states, five
            // text styles, one indirect entry, two more text styles and two slice chunks, twenty
            // in all.
            this.commands = new ObjectTable(true);
            this.addFillCommand(Color2.white());
            this.addFillCommand(Color2.black());
            this.addFillCommand(Color2.fromRgb(128, 128, 128));
            this.addFillCommand(Color2.fromRgb(64, 64, 64));
            this.addFillCommand(Color2.black());
            this.addFillCommand(new Color2());
            this.addStrokeCommand(Color2.white());
            this.addStrokeCommand(Color2.black());
            this.addStrokeCommand(new Color2());
            this.addStrokeCommand(new Color2());
            this.setFontName("MS Sans Serif");
            this.setFontName("Courier");
            this.setFontName("MS Sans Serif");
            this.setFontName("Tahoma");
            this.setFontName("MS Sans Serif");
            this.commands.insert(new IndirectObjectEntry());
            this.setFontName("MS Sans Serif");
            this.setFontName("MS Sans Serif");
            this.commands.insert(new SliceChunk());
            this.commands.insert(new SliceChunk());
            this.styleCache = new HashMap<>();
        }
    }

    public final void saveState() {
        // Pushes the clip box and then the graphics state, so each state sits above its clip box;
        // the current clip box is replaced by a copy, so later setSize calls leave the saved one
        // unchanged.
        this.stateStack.push(this.clipBox);
        Rect2 previous = this.clipBox;
        this.clipBox = new Rect2(previous.x, previous.y, previous.width, previous.height);
        this.stateStack.push(this.graphicsState);
        this.graphicsState = this.graphicsState.saveState();
    }

    /**
     * Adds a new text style entry holding the name to the table; nothing current is changed.
     */
    public final void setFontName(String fontName) {
        TextStyle2 style = new TextStyle2();
        style.fontName = fontName;
        this.commands.insert(style);
    }

    public final void setSize(Size3 size) {
        // Edits the current clip box in place and keeps its x and y.
        Rect2 box = this.clipBox;
        box.width = size.width;
        box.height = size.height;
    }

    public final void addFillCommand(Color2 color) {
        BrushRecord brush = new BrushRecord();
        // Colors flagged with alpha are recorded only as style 1, without the color itself.
        if (color.hasAlpha) {
            brush.style = 1;
        } else {
            brush.color = color;
        }

        this.commands.insert(brush);
    }

    public final void addStrokeCommand(Color2 color) {
        RenderState state = new RenderState();
        // Colors flagged with alpha set flags to 5 and refresh visibility, without storing the
        // color.
        if (color.hasAlpha) {
            state.flags = 5;
            state.updateVisible();
        } else {
            state.style = color;
        }

        this.commands.insert(state);
    }
}
