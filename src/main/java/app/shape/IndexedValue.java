/*
 * Mutable holder that pairs a value with an integer index, starting valid and unconsumed.
 */
package app.shape;

public final class IndexedValue 
{
	 public boolean consumed = false;
	 public int index;
	 public boolean valid;
     public Object value;
	
	 public IndexedValue(final int id, final Object value) 
	{
        this.value = value;
        this.index = id;
        this.valid = true;
    }
}
