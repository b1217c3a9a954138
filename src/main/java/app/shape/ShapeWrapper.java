package app.shape;

/**
 * A record list tied to the CellComment that owns it.
 */
public final class ShapeWrapper extends RecordList2 {

	  public CellComment owner;
	  
	  public ShapeWrapper(CellComment o) {
	    this.owner = o;
	  }
	}
