package app.shape;

/**
 * Holds offset, length and mode as plain fields. Every read and write is left to subclasses.
 */
public abstract class Codec {
   public int offset;
   public int length;
   public int mode;

   public abstract void setMode(int mode);

   public abstract byte[] readBytes();

   public abstract int readAt(int index);

   public abstract boolean hasMore();

   public abstract byte readByte();

   public abstract int size();

   public abstract int position();

   public abstract byte[] data();

   public abstract byte[] buffer();

   public abstract void write(String name, byte[] bytes, int start, int count);

   /** The picture's reference from the shapes of the book; -1 when no shape refers to it (WorkbookLoader clears it for a shape whose picture is missing). Nothing reads it yet. */
   public int refIndex;

   public void setRefIndex(int refIndex) {
      this.refIndex = refIndex;
   }
}
