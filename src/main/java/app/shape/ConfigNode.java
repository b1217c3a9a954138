package app.shape;

public final class ConfigNode extends LayoutOptions {
   public boolean enabled = true;
   public String name;

   /**
    * Every instance gets type 12 and its own fresh style.
    */
   public ConfigNode() {
      this.flags = 12;
      this.style = CharsetCodec.createStyle();
   }

   /** The resolver of the files an HTML document links to (ExportJob's; the same object as its strings). */
   public SuffixSourceResolver settings;
   /** The charset codec of the export job; the workbook takes it as its settings' selection. */
   public CharsetCodec codec;
}
