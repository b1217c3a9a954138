package app.shape;

// Writes the point records of a drawn shape into its canvas.
final public class ShapeAnchor2
{
  public CipherSpec canvas;
  
  public int x;
  public short y;
  public int endX, endY;

  public boolean closed = false;
  
  public byte mode = 3;  // set to 1, 2 or 0 by writeLine, writeCurve and writeArc
  
  public ShapeAnchor2(CipherSpec canvas)
  {
    this.canvas = canvas;
  }

  // Creates the canvas' record list; which points are written depends on which coordinates are zero.
  public final void write()
  {
    // Replaces any geometry the canvas held before.
    RecordList g = new RecordList(2, this.canvas);
    
    this.canvas.geometry = g;
    
    // For a type 2 canvas with x and y both zero, endX and endY choose the form instead: endX zero
    // writes a line, else endY zero a curve, else an arc.
    if(x == 0 && y == 0 && this.canvas.getType() == 2)
    {
      if(endX == 0)
      {
        writeLine(g);
      }
      
      else if(endY == 0)
      {
        writeCurve(g);
      }
      
      else
      {
        writeArc(g);
      }
    }
    
    else if(x == 0)
    {
      writeLine(g);
    }
    else if(y == 0)
    {
      writeCurve(g);
    }
    
    else
    {
      writeArc(g); 
    }
  }
  
  
  // Writes the canvas origin followed by a type 1 point at (x, y).
  public final void writeLine(RecordList g)
  {
    RegionIndex a1 = new RegionIndex(3); // canvas origin
    
    a1.indexRegion(canvas.originX, canvas.originY);
          
    g.addRecord(a1);
    
    RegionIndex a2 = new RegionIndex(1);
    
    // mode records which writer ran last.
    this.mode = (byte)1;
    
    a2.indexRegion(x, y);
          
    g.addRecord(a2);
  }
  
  // Writes the canvas origin followed by a type 2 point at (x, y).
  public final void writeCurve(RecordList g)
  {
    RegionIndex a1 = new RegionIndex(3); // canvas origin
    
    a1.indexRegion(canvas.originX, canvas.originY);
          
    g.addRecord(a1);
    
    RegionIndex a2 = new RegionIndex(2);
    
    this.mode = (byte)2;
    
    a2.indexRegion(x, y);
          
    g.addRecord(a2); 
  }
  
  // Writes the canvas origin, the two corner points and a final type 0 point at (x, y).
  public final void writeArc(RecordList g)
  {
    RegionIndex a1 = new RegionIndex(3); // canvas origin
    
    a1.indexRegion(canvas.originX, canvas.originY);
          
    g.addRecord(a1);
    
    RegionIndex a2 = new RegionIndex(2);
    
    // The arc's corners are (x, originY) and then (originX, y), between the origin and the final
    // point.
    a2.indexRegion(x, canvas.originY);
          
    g.addRecord(a2); 
    
    RegionIndex a3 = new RegionIndex(1);
    
     a3.indexRegion(canvas.originX, y);
          
    g.addRecord(a3);

    RegionIndex a4 = new RegionIndex(0);
    
    this.mode = (byte)0;
    
    a4.indexRegion(x, y);
          
    g.addRecord(a4);
  }
}
