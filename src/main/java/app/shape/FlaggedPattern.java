/*
 * Wraps another MatchNode and exposes its flag on the parser while the wrapped node matches.
 * Matching and skipping delegate to the wrapped node and keep the node it returns, so later calls
 * reach the updated node. Matching also publishes the flag through the parser's lastOp for the
 * duration of the call. Output, comparison, scanning, emptiness and optionality checks pass
 * straight through. getKind reports the flag, and getLength derives a size from three of its bits.
 */
package app.shape;

public final class FlaggedPattern implements MatchNode {
   public final byte flag;
   public MatchNode next;

   public FlaggedPattern(byte flag, MatchNode pattern) {
      this.flag = flag;
      this.next = pattern;
   }

   @Override
   public final boolean isEmpty() {
      return this.next.isEmpty();
   }

   @Override
   public final MatchNode matchSpan(char[] string, FormulaParser2 expressionParser, EncodeState ctx) {
      // lastOp holds the flag only while the wrapped node runs and is set to -1 afterwards, so
      // code reached from the nested match can see which flag applies.
      expressionParser.lastOp = this.flag;
      MatchNode pattern = this.next.matchSpan(string, expressionParser, ctx);
      expressionParser.lastOp = -1;
      if (pattern == null) {
         return null;
      } else {
         // A null result means no match and is passed on; otherwise the wrapper swaps in the
         // returned node and returns itself, so the flag stays attached to the new chain.
         this.next = pattern;
         return this;
      }
   }

   @Override
   public final MatchNode matchRest(char[] string, FormulaParser2 expressionParser, EncodeState ctx) {
      expressionParser.lastOp = this.flag;
      MatchNode pattern = this.next.matchRest(string, expressionParser, ctx);
      expressionParser.lastOp = -1;
      if (pattern == null) {
         return null;
      } else {
         this.next = pattern;
         return this;
      }
   }

   @Override
   public final void appendTo(StringBuilder stringBuffer) {
      this.next.appendTo(stringBuffer);
   }

   @Override
   public final byte getKind() {
      return this.flag;
   }

   @Override
   public final void emit(char[] string, FormulaParser2 expressionParser, StringBuilder stringBuffer) {
      this.next.emit(string, expressionParser, stringBuffer);
   }

   @Override
   public final boolean sameAs(MatchNode pattern, FormulaParser2 expressionParser) {
      return this.next.sameAs(pattern, expressionParser);
   }

   @Override
   public final MatchNode skip(char[] string, FormulaParser2 expressionParser) {
      MatchNode pattern = this.next.skip(string, expressionParser);
      if (pattern == null) {
         return null;
      } else {
         this.next = pattern;
         return this;
      }
   }

   @Override
   public final Selectable scan(char[] string, FormulaParser2 expressionParser) {
      return this.next.scan(string, expressionParser);
   }

   @Override
   public final boolean isOptional() {
      return this.next.isOptional();
   }

   @Override
   public final int getLength() {
      // Masking with 255 reads the byte as unsigned, and 112 then keeps bits 4 to 6. For example,
      // flag 0x35 gives 48, so the length is 32, and flag -16 gives 240 & 112 = 112, so 96. The
      // values 0 and 64 fall to the default of 64.
      switch (this.flag & 255 & 112) {
         case 16:
         case 80:
         default:
            return 64;
         case 32:
         case 48:
            return 32;
         case 96:
         case 112:
            return 96;
      }
   }
}
