package app.shape;

public class FormulaRecord
{
}
