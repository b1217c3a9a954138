/*
 * Captures one cell's layout values as public fields, either read from a LayoutSource and its
 * CellLayoutNode or copied from another snapshot.
 */
package app.shape;

import app.core.Disposable;

public final class LayoutSnapshot implements Disposable {
	   public String fontName;
	   public float baseX = 0.0f;
	   public float baseY ;
	   public float baseWidth ;
	   public boolean dirty ;
	   public Color2 frame;
	   public CellStyle section ;
	   public int startIndex ;
	   public int endIndex ;
	   public int lineCount ;
	   public int columnCount ;
	   public int rowCount ;
	   public int spanLength ;
	   
	   
	   /**
	    * Copies the other snapshot's values one by one; object fields such as frame and section
	    * are shared, not cloned.
	    */
	   public LayoutSnapshot(LayoutSnapshot that) {
	      this.baseWidth = that.baseWidth;
	      this.fontName = that.fontName;
	      this.baseX = that.baseX;
	      this.section = that.section;
	      this.startIndex = that.startIndex;
	      this.endIndex = that.endIndex;
	      this.frame = that.frame;
	      this.lineCount = that.lineCount;
	      this.columnCount = that.columnCount;
	      this.rowCount = that.rowCount;
	      this.spanLength = that.spanLength;
	      this.dirty = that.dirty;
	      
	   }
	

	   public LayoutSnapshot(LayoutSource v) {
	      CellLayoutNode node = v.layout;
	      this.baseWidth = v.width;
	      // Without content the font name stays null.
	      if (node.content != null) {
	         this.fontName = node.content.getText();
	      }

	      this.baseX = v.height;
	      this.section = node.style.getFont();
	      this.startIndex = node.style.getAlignment();
	      this.endIndex = node.style.getVerticalAlignment();
	      this.frame = v.frame;
	      this.lineCount = node.column;
	      this.columnCount = node.spanX;
	      this.rowCount = node.row;
	      // Derived as spanY less offset; spanY 4 with offset 1 gives 3.
	      this.spanLength = node.spanY - node.offset;
	      // A snapshot built from a source always starts with dirty cleared.
	      this.dirty = false;
	   }
	}
