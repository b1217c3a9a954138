package calc;

import app.shape.Workbook3;

/**
 * A workbook file being opened, with the workbook it loads into. FormulaFunctions
 * .checkEvaluationLimit counts the files opened while the workbook's licence options mark an
 * evaluation copy.
 */
public final class WorkbookFile {
    public final Workbook3 workbook;

    public WorkbookFile(Workbook3 workbook) {
        this.workbook = workbook;
    }
}
