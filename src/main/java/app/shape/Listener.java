package app.shape;

import java.util.ArrayList;

/**
 * Callbacks that receive row and column lists and text formatting values.
 */
public interface Listener {

   public void setRows(ArrayList rows);

   public void setColumns(ArrayList columns);

   public void setIndent(int indent);

   public ChartElement getSelection();

   public void setAlignment(int alignment);

   public void setBold(boolean bold);

   public void setItalic(boolean italic);

   public void setSpacing(double spacing);
}
