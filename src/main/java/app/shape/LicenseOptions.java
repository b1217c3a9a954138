package app.shape;

/**
 * The licence state a workbook carries (Workbook3.options): flag 0 is set while the library runs
 * as an evaluation copy (FormulaFunctions.checkEvaluationLimit then limits the files opened), and
 * the notice is the text FormulaFunctions.addEvaluationWarning writes on its "Evaluation Warning"
 * sheet (null: no notice sheet). Nothing in the program applies a licence, so a workbook starts as
 * an evaluation copy; the notice's text is nowhere in the tree and stays null.
 */
public final class LicenseOptions {
    private final boolean[] flags = {true};
    private String notice;

    public boolean[] getFlags() {
        return this.flags;
    }

    public String getNotice() {
        return this.notice;
    }

    public void setEvaluation(boolean evaluation, String notice) {
        this.flags[0] = evaluation;
        this.notice = notice;
    }
}
