/*
 * Reads an element's style-name attribute and its text into a StyledRun, and applyRuns joins the
 * runs into a TextDocument with one span per run. readRuns works on the element current in reader,
 * so reader must be set first, and styles are looked up by name in context.styles.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;
import app.shape.StringIndex;
import app.util.StringUtil2;

public final class TextRunParser
{
  /**
   * readRuns acts only on index 1, "style-name"; other attributes are read past.
   */
  public static final StringIndex STYLE_ATTRIBUTE_NAMES = new StringIndex("display", "style-name", "text-style-name", "x", "y", "width", "height", "p", "span");
  public XmlReader reader;
  public SheetContext2 context;

  public TextRunParser(SheetContext2 context)
  {
    this.context = context;
  }

  public final void readRuns(ArrayList target)
  {
    // An empty element yields no run and is skipped whole.
    if (reader.isEmptyElement())
    {
      reader.skip();
      return;
    }

    StyledRun entry = new StyledRun();

    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        switch (STYLE_ATTRIBUTE_NAMES.indexOf(reader.current.name)) {
        case 1:
          entry.style = ((CellStyle)context.styles.get(reader.current.value));
          break;
        }
      }
      reader.endAttributes();
    }

    // Checked again after the attributes, since an element with attributes may still have no
    // content.
    if (reader.isEmptyElement())
    {
      reader.skip();
      return;
    }

    // Text from every TEXT token is concatenated into one run until an END_ELEMENT token
    // appears.
    for (reader.enter(); reader.current.index != XmlReader.END_ELEMENT; ) {
      reader.moveToContent();

      if (reader.current.index == XmlReader.TEXT) {
        entry.text = (entry.text == null ? reader.current.value : entry.text + reader.current.value);
      }

      reader.skip();
    }

    // Runs once the END_ELEMENT token is current.
    reader.enter();

    // An element without text adds nothing, even when it has a style.
    if (entry.text != null)
      ListUtil.append(entry, target);
  }

  public static void applyRuns(ArrayList runs, TextDocument document, CellStyle defaultStyle)
  {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < runs.size(); i++) {
      StyledRun run = (StyledRun)runs.get(i);
      // Each span starts at the builder's current length, e.g. runs "ab" and "cde" give spans (0,
      // 2) and (2, 3).
      CellRecord span = document.appendSpan(builder.length(), run.text.length());
      builder.append(run.text);
      // Runs without a style of their own take defaultStyle.
      if (run.style == null)
        span.getStyle().setStyle(defaultStyle, null);
      else {
        span.getStyle().setStyle(run.style, null);
      }
    }
    document.text = StringUtil2.asString(builder);
    // After all runs, the first span's style field is also set to defaultStyle directly.
    document.getFirstSpan().style = defaultStyle;
  }
}
