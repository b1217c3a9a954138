/*
 * A shape of type 4 that starts with fresh ExtendedControlData and maps pin counts to flag bits
 * through ExtendedControlData.flagBitOf.
 */
package app.shape;

public final class IndexedMapper
    extends ShapeBase
  {
    
    public IndexedMapper(SheetShape sessionHost) {
      super(sessionHost);
      data = new ExtendedControlData();
    }
    
    @Override
    public final int getFlagBit(int pinCount) {
      return ExtendedControlData.flagBitOf(pinCount);
    }
  
    @Override
    public final int getType() {
      return 4;
    }
    
  } // IndexedMapper
