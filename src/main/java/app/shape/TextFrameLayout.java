package app.shape;

import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import java.util.ArrayList;

/**
 * Lays the runs of a text box into lines inside its area. Each run (a ShapeProperties with text,
 * font and colour) is copied, cut at line breaks and, with word wrap, at the last word that still
 * fits; each piece gets its bounds. Lines are stacked from the top and moved by the vertical
 * alignment; each line is moved by the horizontal alignment or, when justified or distributed,
 * spread over the width word by word.
 */
public final class TextFrameLayout {
    public BaseDrawingContext canvas;
    public boolean wordWrap;
    public Rect2 area;
    public RunOptions options;
    public Font font;
    public boolean complexLayout;
    /** The laid-out pieces, in reading order; before layout, copies of the given runs. */
    public ArrayList runs = new ArrayList();
    public int horizontalOverflow;
    public int verticalOverflow;
    public boolean autoFit;
    /** The runs the last layout was made from, and the pieces it produced. */
    private ArrayList sourceRuns;
    private ArrayList laidOutRuns;

    public TextFrameLayout(BaseDrawingContext canvas, boolean wordWrap, Rect2 area, RunOptions options, ArrayList runs, Font font, boolean complexLayout) {
        this.canvas = canvas;
        this.wordWrap = wordWrap;
        this.area = area;
        this.options = options;
        this.complexLayout = complexLayout;
        this.font = font;
        for (int i = 0; i < runs.size(); i++) {
            ShapeProperties run = (ShapeProperties) runs.get(i);
            this.runs.add(copy(run, run.text));
        }
    }

    private static ShapeProperties copy(ShapeProperties run, String text) {
        ShapeProperties piece = new ShapeProperties(text, run.font, run.color, run.textFormat, run.kind, run.edgeMask);
        piece.copyFrom(run);
        // the pieces of a run share its character style
        piece.textFormat = run.textFormat;
        return piece;
    }

    private Size3 measure(ShapeProperties run, String text) {
        Font f = run.font != null ? run.font : this.font;
        // An empty piece still takes the height of its font.
        Size3 size = this.canvas.measureText(text.length() == 0 ? " " : text, f);
        return new Size3(text.length() == 0 ? 0.0f : size.width, size.height);
    }

    /** Words with the spaces after them: "ab  cd" gives "ab  " and "cd". */
    private static ArrayList<String> words(String text) {
        ArrayList<String> words = new ArrayList<>();
        int start = 0;
        for (int i = 1; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) != ' ' && text.charAt(i - 1) == ' ') {
                words.add(text.substring(start, i));
                start = i;
            }
        }
        if (words.isEmpty()) {
            words.add("");
        }
        return words;
    }

    public final void layout() {
        boolean spread = this.options != null && (this.options.justified || this.options.distributed);
        float maxWidth = this.wordWrap ? this.area.width : Float.MAX_VALUE;
        ArrayList input = this.runs == this.laidOutRuns ? this.sourceRuns : this.runs;
        ArrayList<ArrayList<ShapeProperties>> lines = new ArrayList<>();
        ArrayList<Boolean> paragraphEnds = new ArrayList<>();
        ArrayList<ShapeProperties> line = new ArrayList<>();
        float x = 0.0f;
        ShapeProperties last = null;
        for (int i = 0; i < input.size(); i++) {
            ShapeProperties run = (ShapeProperties) input.get(i);
            String[] parts = (run.text == null ? "" : run.text).split("\n", -1);
            for (int p = 0; p < parts.length; p++) {
                if (p > 0) {
                    lines.add(line);
                    paragraphEnds.add(true);
                    line = new ArrayList<>();
                    x = 0.0f;
                    last = null;
                }
                for (String word : words(parts[p])) {
                    float width = measure(run, word).width;
                    if (x + width > maxWidth && !line.isEmpty()) {
                        lines.add(line);
                        paragraphEnds.add(false);
                        line = new ArrayList<>();
                        x = 0.0f;
                        last = null;
                    }
                    // Pieces of one run on one line join, unless each word must be spread.
                    if (last != null && !spread && last.font == run.font && last.color == run.color && last.textFormat == run.textFormat && last.kind == run.kind) {
                        last.text += word;
                    } else {
                        last = copy(run, word);
                        line.add(last);
                    }
                    x += width;
                }
            }
        }
        lines.add(line);
        paragraphEnds.add(true);

        float[] heights = new float[lines.size()];
        float total = 0.0f;
        for (int l = 0; l < lines.size(); l++) {
            for (ShapeProperties piece : lines.get(l)) {
                heights[l] = Math.max(heights[l], measure(piece, piece.text).height);
            }
            total += heights[l];
        }
        float y = this.area.y;
        int vertical = this.options != null ? this.options.verticalAlign : 0;
        if (vertical == 1) {
            y += (this.area.height - total) / 2.0f;
        } else if (vertical == 2) {
            y += this.area.height - total;
        }
        ArrayList placed = new ArrayList();
        for (int l = 0; l < lines.size(); l++) {
            ArrayList<ShapeProperties> pieces = lines.get(l);
            float[] widths = new float[pieces.size()];
            float lineWidth = 0.0f;
            for (int k = 0; k < pieces.size(); k++) {
                ShapeProperties piece = pieces.get(k);
                // Trailing spaces at a line end take no room.
                widths[k] = measure(piece, k == pieces.size() - 1 ? piece.text.replaceAll(" +$", "") : piece.text).width;
                lineWidth += widths[k];
            }
            float free = this.area.width - lineWidth;
            float gap = 0.0f;
            float left = this.area.x;
            boolean spreadLine = spread && pieces.size() > 1 && free > 0.0f
                    && (this.options.distributed || !paragraphEnds.get(l));
            if (spreadLine) {
                gap = free / (pieces.size() - 1);
            } else if (this.options != null && this.options.horizontalAlign == 1) {
                left += free / 2.0f;
            } else if (this.options != null && this.options.horizontalAlign == 2) {
                left += free;
            }
            float px = left;
            for (int k = 0; k < pieces.size(); k++) {
                ShapeProperties piece = pieces.get(k);
                piece.bounds = new Rect2(px, y, widths[k], heights[l]);
                px += widths[k] + gap;
                placed.add(piece);
            }
            y += heights[l];
        }
        this.sourceRuns = input;
        this.laidOutRuns = placed;
        this.runs = placed;
    }

    /** The box round all laid-out pieces; empty when nothing has been laid out. */
    public final Rect2 measureBounds() {
        if (this.runs.isEmpty()) {
            return new Rect2(0.0f, 0.0f, 0.0f, 0.0f);
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (int i = 0; i < this.runs.size(); i++) {
            Rect2 b = ((ShapeProperties) this.runs.get(i)).bounds;
            left = Math.min(left, b.x);
            top = Math.min(top, b.y);
            right = Math.max(right, b.x + b.width);
            bottom = Math.max(bottom, b.y + b.height);
        }
        return new Rect2(left, top, right - left, bottom - top);
    }

    /** Lays the runs out and gives the box round them (measureBounds after layout). */
    public final Rect2 measure() {
        layout();
        return measureBounds();
    }
}
