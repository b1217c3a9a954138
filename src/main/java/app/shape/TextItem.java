package app.shape;

import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;

/**
 * One piece of a rich text laid out by TextLayout2: a word (kind 2), white space (kind 1) or a
 * line break (kind 0), with its font, colour, run style, measured size and placed bounds. A word
 * cut to fit keeps the rest of its text in remainder, which text() returns.
 */
public final class TextItem implements ChartSource {
   public String remainder;
   public Font font;
   public Color2 paint;
   public InputState style;
   public int kind;
   public Size3 size = new Size3();
   public Rect2 bounds = new Rect2();

   public TextItem(String text, Font font, Color2 paint, InputState style, int kind) {
      this.remainder = text;
      this.font = font;
      this.paint = paint;
      this.style = style;
      this.kind = kind;
   }

   public final String text() {
      return remainder;
   }

   /* ChartConverter's names for a run's text (read and replaced), font, colour and effects. */
   public final String e() {
      return text();
   }

   public final void l(String text) {
      this.remainder = text;
   }

   public final Font c() {
      return font;
   }

   public final Color2 i() {
      return paint;
   }

   public final InputState n() {
      return style;
   }

   /* ChartRenderer.renderPieLabels' names: a label run's text, read and replaced in place. */
   public final String getText() {
      return remainder;
   }

   public final void setText(String text) {
      this.remainder = text;
   }

   /* The run under the ChartSource contract EventList hands its runs out by (getOrNull): its kind,
      font, colour, text and effects. A run holds nothing to free: dispose is the contract's. */
   @Override
   public final int getId() {
      return kind;
   }

   @Override
   public final Font getFont() {
      return font;
   }

   @Override
   public final Color2 getColor() {
      return paint;
   }

   @Override
   public final void setName(String text) {
      this.remainder = text;
   }

   @Override
   public final String getName() {
      return remainder;
   }

   @Override
   public final InputState getInputState() {
      return style;
   }
}
