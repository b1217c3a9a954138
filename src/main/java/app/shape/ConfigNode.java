package app.shape;

import format.DateFormatter;

public final class ConfigNode extends LayoutOptions {
   public boolean enabled = true;
   public String name;
   public ValueFormatter formatter = new DateFormatter();

   /**
    * Every instance gets type 12 and its own fresh style.
    */
   public ConfigNode() {
      this.type = 12;
      this.style = CharsetCodec.createStyle();
   }
}
