package app.shape;

import app.chart.math.MathStringHelpers;
import app.pdf.DrawingUtils;
import app.util.StringUtil;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.HashMap;
import app.core.Disposable;
import app.shape.StringIndex;
import text.FileNameFormatter;

public final class OdfSheetWriter implements Disposable {

  public Workbook2 document;
  public CountedNode settings;
  public int[] indexes;
  public String[] sheetNames;
  public DataCollection buffer;
  public FormulaDecompiler formulaResolver;
  public String version, formulaPrefix;
  public boolean strictMode;

  public ArrayList styleList, rules, pendingStyles, cellList;

  public ArrayList entries;
  public ArrayList dataRows;
  public ArrayList mappingList;

  public int count;

  public OdfSheetWriter(Workbook2 document, CountedNode settings) {
    this.document = document;
    this.settings = settings;

    this.styleList = new ArrayList();
    this.mappingList = new ArrayList();
    this.buffer = new DataCollection(2);
    this.dataRows = new ArrayList();

    this.mappingList = new ArrayList();

    this.rules = new ArrayList();
    this.entries = new ArrayList();
    new HashMap();

    // The array is sized to the sheet count, but the constructor leaves every entry null.
    sheetNames = new String[document.sheets.size()];
    this.cellList = new ArrayList();
    this.formulaResolver = new FormulaDecompiler(document.sheets);

    if (this.settings instanceof CountedNode) {
    }

    version = "1.2";
    formulaPrefix = "of:";
    strictMode = true;

    this.pendingStyles = new ArrayList();

    // When the workbook names an application, its producer type is compared with the settings. If
    // settings.enabled, a name whose producer type differs from settings.depth is discarded so
    // that a default replaces it. Otherwise the detected type is stored in depth and the
    // constructor returns, leaving NameOfApplication unchanged.
    String appName = document.getSummary().getApplicationName();
    if (!StringUtil.isEmpty(appName)) {
      int producerType = OdsSupport.getProducerType(appName);
      if (this.settings.enabled) {
        if (producerType != this.settings.depth) appName = null;
      } else {
        this.settings.depth = OdsSupport.getProducerType(appName);
        return;
      }
    }
    // With no usable name, settings.depth picks one of two fixed producer strings: a non-zero
    // depth selects the first and zero the second.
    if (StringUtil.isEmpty(appName)) {
      if (this.settings.depth != 0) {
        appName = "OpenOffice/4.1.5$Win32 OpenOffice.org_project/415m1$Build-9789";
      } else {
        appName = "LibreOffice/6.2.2.2$Windows_X86_64 LibreOffice_project/2b840030fec2aae0fd2658d8d4f9548af4e3518d";
      }
    }

    // The chosen name overwrites the summary's NameOfApplication property.
    document.getSummary().getProperty("NameOfApplication").setValue(appName);
  }

  /**
   * Returns the formula text for a cell, or null when the cell has no formula tokens or a shared
   * formula cannot be resolved.
   */
  public final String resolveFormula(Cell7 cell) {
    byte[] formulaBytes = null;
    // Only a value of type 5 is read as a BoxedValue with tokens; any other type returns null.
    if (cell.value.valueType == 5) formulaBytes = ((BoxedValue) cell.value.value).tokens;
    if (formulaBytes == null) return null;

    if (document.sheets.sharedFormulas.contains(formulaBytes)) {
      // These one-element arrays act as out-parameters that getAnchor fills with the anchor's row
      // and column.
      int[] row = {0};
      int[] column = {0};
      document.sheets.sharedFormulas.getAnchor(formulaBytes, row, column);
      Cell7 cellB = null;
      // If this cell is itself the anchor, it is used directly instead of being fetched again from
      // the sheet.
      if (row[0] == cell.getRowIndex() && column[0] == cell.value.code) {
        cellB = cell;
      } else {
        cellB = cell.sheet.getCellAt(row[0], column[0]);
      }

      if (cellB.hasFormula()) {
        BoxedValue cvB = (BoxedValue) cellB.value.value;
        if (cvB instanceof RawCell) {
          // The anchor's sharedTokens are decoded with this cell's row and value.code, not the
          // anchor's.
          return formulaResolver.decodeFormula(
              !cvB.isShared(), cell.getRowIndex(), cell.value.code, ((RawCell) cvB).sharedTokens);
        }
      }
      // An anchor with no formula, or whose value is not a RawCell, gives null.
      return null;
    } else {
      return formulaResolver.decodeFormula(false, cell.getRowIndex(), cell.value.code, formulaBytes);
    }
  }

  /**
   * Builds a style named from "N" and sIndex, with kind 1 and one child element of type 4 whose
   * min-integer-digits is 1. The style is appended before it is filled in; the list holds the same
   * object, so it receives the later settings.
   */
  public static void addDefaultNumberStyle(int sIndex, ArrayList styles) {
    NumberStyle style = new NumberStyle();
    ListUtil.add(style, styles);
    style.name = FileNameFormatter.concat("N", sIndex);
    style.kind = 1;
    StyleElement p = new StyleElement(4, null);
    ListUtil.add(p, style.children);
    ListUtil.add(new String[] {"min-integer-digits", "1"}, p.attributes);
  }

  public static void writeNumberStyles(ArrayList nfsList, ArrayList styles, Workbook2 hb) {
    // N0 is always added first, so an entry with index 0 and an empty code needs no style of its
    // own.
    addDefaultNumberStyle(0, styles);
    for (int a = 0; a < nfsList.size(); a++) {
      IndexedLabel entry = (IndexedLabel) nfsList.get(a);
      int index = entry.index;

      String code = entry.label;
      if (StringUtil.isEmpty(code)) {
        // An empty label with a positive index falls back to the workbook formatter's code for
        // that index.
        if (index > 0) code = hb.settings.formatter.getCode(index);
      }
      if (!StringUtil.isEmpty(code)) {
        // Any code containing "General", even inside a longer code, maps to the default style.
        if (code.indexOf("General") != -1) {
          addDefaultNumberStyle(index, styles);
        } else {
          ArrayList cList = new ArrayList();
          int index2 = 0;
          // Splits the code on ';' into sections, skipping quoted text and bracketed parts so that
          // a ';' inside them does not split. "0.00;[Red]-0.00" gives "0.00" and "[Red]-0.00", and
          // ";;" yields an empty section.
          for (int b = 0; b < code.length(); b++) {
            char c = code.charAt(b);
            switch (c) {
              case ';':
                int length = b - index2;
                String text = "";
                if (length > 0) text = code.substring(index2, index2 + length);
                ListUtil.add(text, cList);
                index2 = b + 1;
                break;
              case '"':
                // A quote or bracket in the last position is left alone. Otherwise scanning stops
                // on the closing mark or at the end, and the loop's increment then steps past it.
                if (b == code.length() - 1) break;
                do {
                  b++;
                } while (b < code.length() && code.charAt(b) != '"');
                break;
              case '[':
                if (b == code.length() - 1) break;
                do {
                  b++;
                } while (b < code.length() && code.charAt(b) != ']');
                break;
            }
          }
          // Adds the text after the last ';'; a trailing ';' adds no empty section.
          if (index2 < code.length()) {
            String text = code.substring(index2);
            ListUtil.add(text, cList);
          }
          String[] sList = new String[cList.size()];
          for (int b = 0; b < cList.size(); b++) sList[b] = (String) cList.get(b);

          // Every section except the last becomes a volatile style named from "N", the index, "P"
          // and the section number. The last section takes the plain N name and carries the
          // condition maps that pick the others.
          if (sList.length > 1) {
            NumberStyle style = null;
            for (int b = 0; b < sList.length; b++) {
              String name = null;
              if (b == sList.length - 1) {
                name = FileNameFormatter.concat("N", index);
              } else {
                name = MathStringHelpers.concatInts("N", index, "P", b);
              }

              style = new NumberStyle();
              style.define(index, name, sList[b]);
              if (b != sList.length - 1) {
                ListUtil.add(new String[] {"style:volatile", "true"}, style.attributes);
              }

              ListUtil.add(style, styles);
            }
            if (style != null) {
              style.conditional = true;
              // With two sections, values >= 0 use P0 and all others fall to the last section; for
              // index 5 the map targets N5P0.
              if (sList.length == 2) {
                StyleElement p = new StyleElement(5, null);
                ListUtil.add(new String[] {"condition", "value()>=0"}, p.attributes);
                ListUtil.add(
                    new String[] {
                      "apply-style-name", DrawingUtils.newBuilder("N").append(style.index).append("P").append(0).toString()
                    },
                    p.attributes);
                ListUtil.add(p, style.children);

              } else if (sList.length == 3 || sList.length == 4) {
                // With three or four sections, > 0 uses P0 and < 0 uses P1, and with four sections
                // = 0 also uses P2; the last section applies when no condition matches. With five
                // or more sections the style is marked conditional but gets no maps.
                StyleElement p = new StyleElement(5, null);
                ListUtil.add(new String[] {"condition", "value()>0"}, p.attributes);
                ListUtil.add(
                    new String[] {
                      "apply-style-name", DrawingUtils.newBuilder("N").append(style.index).append("P").append(0).toString()
                    },
                    p.attributes);
                ListUtil.add(p, style.children);

                p = new StyleElement(5, null);
                ListUtil.add(new String[] {"condition", "value()<0"}, p.attributes);
                ListUtil.add(new String[] {"apply-style-name", DrawingUtils.newBuilder("N").append(style.index).append("P").append(1).toString()}, p.attributes);
                ListUtil.add(p, style.children);
                if (sList.length == 4) {

                  p = new StyleElement(5, null);
                  ListUtil.add(new String[] {"condition", "value()=0"}, p.attributes);
                  ListUtil.add(new String[] {"apply-style-name", DrawingUtils.newBuilder("N").append(style.index).append("P").append(2).toString()}, p.attributes);
                  ListUtil.add(p, style.children);
                }
              }
            }
          } else {
            // A single section keeps the whole code as the style's content under its N name.
            NumberStyle style = new NumberStyle();
            style.define(index, "N" + index, code);
            ListUtil.add(style, styles);
          }
        }
      } else {
        // With no code at all, a positive index still gets an empty named style, while index 0 is
        // already covered by N0.
        if (index > 0) {
          NumberStyle style = new NumberStyle();
          style.index = index;
          style.name = FileNameFormatter.concat("N", index);
          ListUtil.add(style, styles);
        }
      }
    }
  }

  @Override
  public final void dispose() {
    settings = null;
    mappingList = null;
    entries = null;

    formulaResolver = null;

    rules = null;
    styleList = null;
    formulaPrefix = null;
    cellList = null;
    dataRows = null;
    buffer = null;
    indexes = null;
    document = null;
    sheetNames = null;
  }
}
