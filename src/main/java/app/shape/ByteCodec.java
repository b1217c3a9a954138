/*
 * A minimal ImageSettings that carries a kind code and a payload. evaluate returns its input
 * unchanged, reparse does nothing, toStringArray returns null and getKind returns the code.
 */
package app.shape;

public final class ByteCodec extends ImageSettings {

   public byte code;
   public byte[] payload;


   public ByteCodec(byte code) {
      this.code = code;
   }

   @Override
   public final FormulaParser2 evaluate(FormulaParser2 json) {
      return json;
   }

   @Override
   public final void reparse() {}

   @Override
   public final String[] toStringArray(FormulaTextBuilder buf) {
      return null;
   }

   @Override
   public final byte getKind() {
      return this.code;
   }
}
