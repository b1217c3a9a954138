/*
 * Disposable holder of four hash maps, two long bounds, size counters and a lazily made
 * ObjectPool. dispose empties each map that exists, drops entries, lookup and pool, and disposes
 * and drops the object pool.
 */
package app.shape;

import app.core.Disposable;
import java.util.HashMap;

public final class RenderCache2 implements Disposable {
   public HashMap entries;
   public HashMap lookup;
   public HashMap pool;
   public HashMap index;
   public long start;
   public long end;
   public int maxSize;
   public int count;
   public ObjectPool buffer;
   public boolean closed = false;
   public boolean dirty = false;

   public ObjectPool getBuffer() {
      // Created with 100 on first use and again after dispose has cleared the field, so a call
      // after dispose yields a fresh pool.
      if (this.buffer == null) {
         this.buffer = new ObjectPool(100);
      }

      return this.buffer;
   }

   @Override
   public void dispose() {
      HashMap map = this.entries;
      if (map != null) {
         map.clear();
         this.entries = null;
      }

      map = this.lookup;
      if (map != null) {
         map.clear();
         this.lookup = null;
      }

      map = this.pool;
      if (map != null) {
         map.clear();
         this.pool = null;
      }

      map = this.index;
      if (map != null) {
         map.clear();
      }

      ObjectPool pool = this.buffer;
      if (pool != null) {
         pool.dispose();
         this.buffer = null;
      }
   }
}
