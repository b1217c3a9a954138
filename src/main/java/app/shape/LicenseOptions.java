package app.shape;

/**
 * The licence state a workbook carries (Workbook3.options): flag 0 is set while the library runs
 * as an evaluation copy (FormulaFunctions.checkEvaluationLimit then limits the files opened), and
 * the notice is the text FormulaFunctions.addEvaluationWarning writes on its "Evaluation Warning"
 * sheet (null: no notice sheet). Whoever applies a licence sets them.
 */
public final class LicenseOptions {
    private final boolean[] flags = new boolean[1];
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
