package app.shape;

/**
 * Decides whether a requested level passes a threshold and remembers the level granted by the last
 * check, which count() then returns.
 */
public final class LevelTracker implements Flagged
  {
    public int stride;
    public int limit;
    public int base;
    public final byte[] buffer;
    public int bitCount;
    public int maxLevel;
    public int level;

    public LevelTracker()
    {
      this.buffer = new byte[11];
    }

    @Override
    public final boolean isEnabled( int level )
    {
      boolean result;
      if ( ( level ) >= this.maxLevel )
      {
        result = true;
        level = this.maxLevel;
      }
      else
      {
        // The limit is computed lazily from base and stride the first time it is negative, for
        // example base 3 and stride 2 give 8.
        if ( this.limit < 0 )
          this.limit = this.base * 2 + ( this.stride );
        if ( level >= this.limit )
          result = true;
        else
        {
          result = false;
          // A refused level is recorded as maxLevel, the same value recorded for any level at or
          // above maxLevel.
          level = this.maxLevel;
        }
      }
      this.level = level;
      return result;
    }

    @Override
    public final int count()
    {
      return this.level;
    }
  }
