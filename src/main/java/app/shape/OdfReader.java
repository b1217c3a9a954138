/*
 * Reads an OpenDocument-style XML stream into a workbook in two passes over the same bytes. Input
 * that cannot be rewound is first copied into memory. The first pass sends the top-level elements
 * (meta, font faces, styles, automatic styles, master styles, body) to readers that share one
 * SheetContext2. The second pass reads body again with its flag set to true and loads settings.
 * Both switches depend on the order of STYLE_NAMES.
 */
package app.shape;

import app.util.TextUtil;
import chart.render2.ChartUtils;
import app.shape.StringIndex;
import app.io.ByteSource;
import app.io.ByteStream;

public final class OdfReader {

  /**
   * The position of each name is the case number used in both passes. Names are matched against
   * the lowercased element name, so entries must stay lowercase.
   */
  public static final StringIndex STYLE_NAMES =
      new StringIndex("meta",
          "font-face-decls",
          "styles",
          "automatic-styles",
          "master-styles",
          "body",
          "settings");

  public Workbook2 document = null;
  public SheetContext2 context = null;
  public ByteSource input = null;

  public final void read(ByteSource source) {
    input = source;

    // The second pass seeks back to the start, so a stream that cannot seek is copied into a
    // ByteStream and rewound to byte 0.
    if (!source.isRandomAccess()) {
      ByteStream tempOutputStream = new ByteStream();
      TextUtil.copyStream(source, tempOutputStream);
      tempOutputStream.seek(0, 0);
      input = tempOutputStream;
    }

    XmlReader nmr = new XmlReader(input);
    nmr.moveToContent();
    nmr.enter();

    while (ChartUtils.readBoolean(nmr)) {
      int index = STYLE_NAMES
          .indexOf(nmr.current.name.toLowerCase());

      switch (index) {
        case 0: // meta
          new MetaReader(context).readMetaElement(nmr);
          context.rowCount = NumberUtil.toInt(
              document.getSummary().getTitle());
          break;
        case 1: // font-face-decls
          new StylesReader(context).readNode(nmr);
          break;
        case 2: // styles
          new SectionReader(context, true, context.styleFactory).readTextBlock(nmr);
          break;
        case 3: // automatic-styles
          // automatic-styles is read once as text and parsed twice with fresh readers, first for
          // sections and then for cells, because each parse consumes its reader.
          String contentString = nmr.readText();
          XmlReader textReader = new XmlReader(contentString);
          textReader.moveToContent();
          new SectionReader(context, false, context.styleFactory).readSection(textReader);
          textReader = new XmlReader(contentString);
          textReader.moveToContent();
          new SectionReader(context, false, context.styleFactory).readCell(textReader);
          break;
        case 4: // master-styles
          new StyleGroupReader(context).read(nmr);
          break;
        case 5: // body
          new OdsSheetReader(context, false).readBody(nmr);
          break;
        default:
          nmr.skip();
          break;
      }
    }
    
    // Starts the second pass from byte 0. This works because input was made seekable above.
    input.seek(0, 0);
    nmr = new XmlReader(input);
    nmr.moveToContent();
    nmr.enter();
    
    while (ChartUtils.readBoolean(nmr)) {
      int index = STYLE_NAMES
          .indexOf(nmr.current.name.toLowerCase());

      switch (index) {
        case 5: // body
          new OdsSheetReader(context, true).readBody(nmr);
          break;
        case 6: // settings
          new SettingsLoader(context).read(nmr);
          break;
        default:
          nmr.skip();
          break;
      }
    }
  }

  /**
   * The context wraps this document, so every reader that shares it writes into the same workbook.
   */
  public OdfReader(Workbook2 document, TextStyle properties) {
    this.document = document;
    this.context = new SheetContext2(this.document, properties);
  }
}
