/*
 * Wraps the text that the parent formatter's formatWithSign produces in an optional prefix and
 * suffix. Subclasses supply the middle part through appendContent. The affixes are applied only
 * when the parent result still has level 7, and the joined text is then stored at level 3.
 */
package app.shape;

import app.util.TextUtil;

public abstract class AffixNode extends DateTimePatternFormatter {

   public String prefix;
   public String suffix;

   public AffixNode(DateTimePatternFormatter formatter) {
      super(formatter);
      this.prefix = null;
      this.suffix = null;
   }

   public AffixNode(ColorTagParser parser, String prefix, String suffix) {
      super(parser);
      this.prefix = prefix;
      this.suffix = suffix;
   }

   @Override
   public CompactText formatWithSign(FragmentLifecycleHolder holder, DateValue date, double number, boolean withSign) {
      // The withSign argument is not passed on: the parent call always gets false.
      CompactText result = super.formatWithSign(holder, date, number, false);
      if (result.level != 7) {
         return result;
      } else {
         StringBuilder builder = new StringBuilder();
         String affix = this.prefix;
         if (affix != null) {
            builder.append(affix);
         }

         this.appendContent(holder, date, number, builder);
         affix = this.suffix;
         if (affix != null) {
            builder.append(affix);
         }

         result.setText(3, TextUtil.stringOf(builder));
         return result;
      }
   }

   public abstract void appendContent(FragmentLifecycleHolder holder, DateValue date, double number, StringBuilder builder);
}
