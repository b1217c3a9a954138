package app.shape;

public final class CounterNode extends PptPart {
  public int               index4;
  public CellArea          owner;

  @Override
  public final int getKind() {
    return 10;
  }
  
} // CounterNode
