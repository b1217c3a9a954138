package app.shape;

/** Hands out the workbook whose reference tables a token is resolved against. */
public interface WorkbookProvider {
    Workbook3 getWorkbook();
}
