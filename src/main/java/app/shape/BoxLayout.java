/*
 * Turns a cell node's children into lines of text metrics and places them in the box, in three
 * steps that share the lines list and the contentWidth and contentHeight fields. buildLines breaks
 * the node's children into LineBreaker lines. measureLines keeps the largest ascent as
 * contentWidth and sums descents into contentHeight. alignLines reads those totals to set each
 * line's baseline shift and leading. Box sizes are turned into line units by dividing by
 * TextMeasurer.resolution and multiplying by 72.
 */
package app.shape;

import app.util.ListUtil;

/**
 * Lays out lines of text stacked vertically and aligns them inside the box.
 */
public final class BoxLayout extends LineLayoutRenderer
{
    public BoxLayout(final CellLayoutNode layoutNode3, final float width, final float height, final double[] values) {
        super(layoutNode3, width, height, 1.0f, values);
    }
    
    @Override
    public final float scale(final double value, final float factor) {
        return (float)(value * factor);
    }
    
    @Override
    public final void buildLines(final double[] values) {
        // The loop ends only once the node has no children left, so each LineBreaker pass has to
        // take children off the node. Its first argument is true only for a pass that starts with
        // no lines.
        while (this.node.children.size() > 0) {
            final boolean empty = this.lines.size() == 0;
            final boolean[] flags = this.flags;
            final float width = this.width;
            final CellLayoutNode node = this.node;
            final float available = androidx.activity.m_2.c(node.weight, TextMeasurer.resolution, 72.0f, width);
            final float height = this.height;
            final float spacing = this.gap;
            final LineBreaker boxSizingManager = new LineBreaker(empty, flags, available, height, node, spacing, values);
            boxSizingManager.breakLines();
            ListUtil.add(boxSizingManager, this.lines);
        }
    }
    
    @Override
    public final void measureLines() {
        // Box height in line units: a height of 144 at resolution 96 gives 144 / 96 * 72 = 108.
        final float n = this.height / TextMeasurer.resolution * 72.0f;
        int i = 0;
        while (i < this.lines.size()) {
            final TextMetrics textMetrics = (TextMetrics)this.lines.get(i);
            final float width = this.contentWidth;
            final float ascent = textMetrics.ascent;
            if (width < ascent) {
                this.contentWidth = ascent;
            }
            final float descent = textMetrics.descent;
            final float height = this.contentHeight + descent;
            this.contentHeight = height;
            // A node that is not selected keeps every line. A selected node stops at the first
            // line that pushes the running height past the limit. With limit 108 and descents of
            // 40, 40 and 40, the third line reaches 120, so its descent is taken back out (80) and
            // i stays at 2.
            if (!this.node.selected || !(height > n)) {
                ++i;
                continue;
            }
            // Keep at least the first line even when it overflows
            if (i == 0) {
                ++i;
            }
            else {
                this.contentHeight = height - descent;
            }
            break;
        }
        // Drops the size - i lines from index i on, so the example above goes from three lines to
        // two.
        if (this.node.selected && i < this.lines.size()) {
            ListUtil.removeRange(this.lines, i, this.lines.size() - i);
        }
    }
    
    @Override
    public final void alignLines(final CellLayoutNode layoutNode3) {
        this.contentWidth += layoutNode3.weight;
        float weight;
        float offset;
        // Mode 3 spreads the lines over the full height. With 108 available, 80 used and three
        // lines, each gap grows by (108 - 80 - 2) / 2 = 13. A single line is instead shifted by
        // half the spare room.
        if (this.verticalAlign == 3) {
            final float available = this.height / TextMeasurer.resolution * 72.0f;
            if (this.lines.size() > 1) {
                weight = (available - this.contentHeight - 2.0f) / (this.lines.size() - 1);
                offset = 0.0f;
            }
            else if (this.lines.size() == 1) {
                offset = (available - this.contentHeight - 2.0f) / 2.0f;
                weight = 0.0f;
            }
            else {
                weight = (offset = 0.0f);
            }
            this.contentHeight = available;
        }
        else {
            offset = (weight = 0.0f);
        }
        // Walks from the last line up. offset grows by each line's descent plus the gap, so each
        // earlier line is shifted by the sum for the lines after it.
        for (int i = this.lines.size() - 1; i >= 0; --i) {
            final TextMetrics textMetrics = (TextMetrics)this.lines.get(i);
            textMetrics.baseline -= offset;
            offset += textMetrics.descent + weight;
            final int align = this.alignment;
            float leading;
            // Codes 1 and 2 centre the line in contentWidth, 7 uses the node's weight, and 8 uses
            // contentWidth minus ascent and weight, or 0 when mirrored. Any other code leaves
            // leading unchanged.
            if (align != 1 && align != 2) {
                if (align == 3) {
                    textMetrics.leading = 1.0f;
                    final float n4 = this.width / TextMeasurer.resolution * 72.0f;
                    this.contentWidth = n4;
                    if (textMetrics.items.size() >= 2) {
                        // Spacing between items across the full width, clamped to 0 below when
                        // negative.
                        textMetrics.height = (this.contentWidth - 2.0f - textMetrics.ascent) / (textMetrics.items.size() - 1);
                    }
                    else if (textMetrics.items.size() == 1) {
                        textMetrics.leading = (n4 - textMetrics.ascent) / 2.0f;
                    }
                    if (!(textMetrics.height < 0.0f)) {
                        continue;
                    }
                    textMetrics.height = 0.0f;
                    continue;
                }
                if (align == 6) {
                    textMetrics.leading = 1.0f;
                    this.contentWidth = this.width / TextMeasurer.resolution * 72.0f;
                    if (textMetrics.items.size() >= 2 && !textMetrics.filled) {
                        textMetrics.height = (this.contentWidth - 2.0f - textMetrics.ascent) / (textMetrics.items.size() - 1);
                    }
                    // On the last line, a non-negative spread is set back to 0.
                    if (textMetrics.height < 0.0f || i != this.lines.size() - 1) {
                        continue;
                    }
                    textMetrics.height = 0.0f;
                    continue;
                }
                if (align != 7) {
                    if (align != 8) {
                        continue;
                    }
                    if (this.mirrored) {
                        textMetrics.leading = 0.0f;
                        continue;
                    }
                    leading = this.contentWidth - textMetrics.ascent - layoutNode3.weight;
                }
                else {
                    leading = layoutNode3.weight;
                }
            }
            else {
                leading = (this.contentWidth - textMetrics.ascent) / 2.0f;
            }
            textMetrics.leading = leading;
        }
    }
    
    @Override
    public final void finishLayout(final CellLayoutNode layoutNode3) {
    }
}
