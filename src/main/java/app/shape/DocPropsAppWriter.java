/*
 * Writes the application-properties XML of a workbook. The Properties root holds the application
 * name and version, the security value, optional sheet heading pairs and titles, template, manager
 * and company, document counts and link settings. Values come from the workbook's sheet property
 * collection. Counts are written only when positive, and several entries only when present.
 * Nothing is written when the workbook's default presenter is disabled.
 */
package app.shape;

import app.parse.IntParser;
import app.util.Texts;
import app.util.Values;
import java.util.Iterator;

// Application properties
public final class DocPropsAppWriter extends AbstractPainter {
  /**
   * Supplies the namespace URIs. document is its workbook, read once by the constructor.
   */
  public Document       context;
  public Workbook2      document;
  
  @Override
  public final void paintShape(XmlWriter sink) {
    // Returns before startDocument, so the sink receives nothing for this part.
    if (document.defaultPresenter.isDisabled()) {
      return;
    }
    // Set before the document starts, so all the output is formatted.
    sink.formatted = true;
    sink.startDocument(true);
    sink.startElement(null, "Properties");
    sink.setPrefix("", context.namespaces.namespaceUri());
    sink.namespace("", "", context.namespaces.typesUri());
    
    GenericInverseLeaf hints = document.sheets.getProperties();
    sink.element("Application", hints.getApplication());
    // A missing Version yields an empty string, and the check below keeps it empty.
    String appVer = hints.contains("Version") ? Values.asString(hints.get("Version")) : "";
    // Only a version with a major number of at least 12 is written
    int cut = appVer.indexOf(".");
    // Keeps only text whose part before the first dot parses to 12 or more. "16.0300" splits at
    // index 2 and is kept; "11.5" gives 11, and "16" has no dot, so both become empty.
    if (cut == -1 || IntParser.parse(appVer.substring(0, cut)) < 12) {
      appVer = "";
    }
    // AppVersion is always written, even when empty.
    sink.element("AppVersion", !Texts.isEmpty(appVer) ? appVer : "");
    
    // DocSecurity is always written, from the Security entry's integer value.
    sink.element("DocSecurity", NumberParser.format(hints.get("Security").intValue()));
    if (hints.contains("ScaleCrop")) {
      sink.element("ScaleCrop", ((Boolean)hints.get("ScaleCrop").value).booleanValue() ? "true" : "false");
    }
    
    // The heading pairs and the title list appear together, and only when listsSheets is set.
    if (hints.listsSheets) {
      sink.startElement(null, "HeadingPairs");
      // Holds two variants: the label "Worksheets" and the sheet count.
      sink.startElement(null, "vt:vector");
      sink.attribute("size", "2");
      sink.attribute("baseType", "variant");
      sink.startElement(null, "vt:variant");
      sink.element("vt:lpstr",  "Worksheets");
      sink.endElement();
      sink.startElement(null, "vt:variant");
      sink.element("vt:i4", NumberParser.format(document.sheets.size()));
      sink.endElement();
      sink.endElement();
      sink.endElement();

      sink.startElement(null, "TitlesOfParts");
      sink.startElement(null, "vt:vector");
      // The size attribute equals the number of vt:lpstr entries written next, one per sheet name
      // in iteration order.
      sink.attribute("size", NumberParser.format(document.sheets.size()));
      sink.attribute("baseType", "lpstr");
      Iterator sheetIterator = document.sheets.iterator();
      while (sheetIterator.hasNext()) {
        sink.element("vt:lpstr", ((Worksheet2) sheetIterator.next()).name);
      }
      sink.endElement();
      sink.endElement();
    }
    
    // These three elements are always written, even when their values are empty.
    sink.element("Template",  Values.asString(hints.get("Template")));
    sink.element("Manager",   Values.asString(hints.get("Manager")));
    sink.element("Company",   Values.asString(hints.get("Company")));
    
    // Each count is skipped when it is zero or negative.
    if (hints.get("Pages").intValue() > 0) {
      sink.element("Pages", NumberParser.format(hints.get("Pages").intValue()));
    }
    if (hints.get("Words").intValue() > 0) {
      sink.element("Words", NumberParser.format(hints.get("Words").intValue()));
    }
    if (hints.get("Characters").intValue() > 0) {
      sink.element("Characters", NumberParser.format(hints.get("Characters").intValue()));
    }
    if (hints.get("Lines").intValue() > 0) {
      sink.element("Lines", NumberParser.format(hints.get("Lines").intValue()));
    }
    if (hints.get("Paragraphs").intValue() > 0) {
      sink.element("Paragraphs", NumberParser.format(hints.get("Paragraphs").intValue()));
    }
    // The stored editing time is multiplied by 60 and truncated, so 1.5 becomes TotalTime 90,
    // while 0 leaves the element out.
    if ((Double)hints.get("TotalEditingTime").value > 0) {
      sink.element("TotalTime", NumberParser.format((int)((Double)hints.get("TotalEditingTime").value*60)));
    }
    if (hints.get("CharactersWithSpaces").intValue() > 0) {
      sink.element("CharactersWithSpaces", NumberParser.format(hints.get("CharactersWithSpaces").intValue()));
    }
    
    // Written only when present and not empty.
    if (hints.contains("HyperlinkBase") && !"".equals(Values.asString(hints.get("HyperlinkBase")))) {
      sink.element("HyperlinkBase", Values.asString(hints.get("HyperlinkBase")));
    }
    if (hints.contains("LinksUpToDate")) {
      // Boolean flags are written as the literal text true or false.
      sink.element("LinksUpToDate", !((Boolean)hints.get("LinksUpToDate").value).booleanValue() ? "false" : "true");
    }
    
    // Closes the document after the last element.
    android.support.v4.media.a_2.finishDocument(sink);
  }
  
  /**
   * Both fields are fixed here, so later changes to client.workbook are not seen by this writer.
   */
  public DocPropsAppWriter(Document client) {
    context = client;
    document = context.workbook;
  }

}
