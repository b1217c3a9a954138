package app.shape;

/**
 * A chart series reference resolved onto the workbook (OfficeMathUtil.findRecordByRef, for
 * SeriesList.add): kind 0 cells of a sheet in this workbook (sheetOwner, area); kind 1 a reference
 * through an EXTERNSHEET index, not resolved to a sheet here (sheetOwner null).
 */
public final class ResolvedReference {
    public final int kind;
    public final Worksheet2 sheetOwner;
    public final CellArea area;

    public ResolvedReference(int kind, Worksheet2 sheetOwner, CellArea area) {
        this.kind = kind;
        this.sheetOwner = sheetOwner;
        this.area = area;
    }

    public int getKind() {
        return this.kind;
    }
}
