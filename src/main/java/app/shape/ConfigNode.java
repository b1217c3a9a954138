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
}
