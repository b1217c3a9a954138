package app.shape;

public final class RenderOptions extends CopyableOptions {
   public CellArea mode;
   public boolean enabled;
   public int level;
   public char fillChar;

   /**
    * The defaults are enabled, level 1, format 514 (an SQL script), and a space (32) as the fill character.
    */
   public RenderOptions() {
      this.mode = CellArea.EMPTY;
      this.count = 514;
      this.level = 1;
      this.enabled = true;
      this.fillChar = 32;
   }
}
