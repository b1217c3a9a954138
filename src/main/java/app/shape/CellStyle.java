package app.shape;

public class CellStyle {
}
