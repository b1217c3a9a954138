package app.shape;

/**
 * Both offsets start at zero until a caller assigns them.
 */
public final class Margin {
   public int left = 0;
   public int top = 0;
}
