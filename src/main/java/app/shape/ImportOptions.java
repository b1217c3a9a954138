/*
 * Holds import settings, with the Workbook3 passed to the constructor kept in writer.
 */
package app.shape;

public final class ImportOptions {
  public boolean     trimSpaces, skipEmpty, quoted, strict, hasHeader;
  public String      locale, delimiter, encoding;
  public SymbolEntry   reader;
  public int         columnCount;

  public Workbook3   writer;
  
  
  public ImportOptions(Workbook3 document) {
    writer = document;
  }

}
