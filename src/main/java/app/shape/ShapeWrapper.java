package app.shape;

/**
 * A record list tied to the NameRecord2 that owns it.
 */
public final class ShapeWrapper extends RecordList2 {

	  public NameRecord2 owner;
	  
	  public ShapeWrapper(NameRecord2 o) {
	    this.owner = o;
	  }
	}
