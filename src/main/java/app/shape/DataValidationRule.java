/*
 * Holds one data-validation rule's settings as plain fields: rule type, operator, up to two
 * formulas, help and error texts with their show flags, and list display.
 */
package app.shape;

import app.shape.StringIndex;

public final class DataValidationRule {
    /**
     * The first three names are the alert styles that messageType holds; the other nine name kinds
     * of content condition.
     */
    public static final StringIndex validationTypes;
    public String ruleType;
    public String errorTitle;
    public String formula1;
    public String formula2;
    public String operator;
    public String helpMessage;
    public String helpTitle;
    public String errorMessage;
    public boolean showErrorMessage;
    public boolean allowEmptyCell;
    public boolean enabled = true;
    public RunLengthTree conditions = new RunLengthTree(4);

    static {
        validationTypes = new StringIndex(new String[] { "stop", "warning", "information", "cell-content-is-time",
                "cell-content-is-date", "cell-content-is-whole-number", "cell-content-is-decimal-number",
                "cell-content-text-length", "cell-content-text-length-is-between",
                "cell-content-text-length-is-not-between", "cell-content-is-in-list", "is-true-formula" });
    }

    /** The alert style: stop, warning or information. */
    public String messageType;
    public String condition;
    public boolean showHelpMessage;
    public String displayList;
    public String name;
}
