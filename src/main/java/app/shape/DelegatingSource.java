/*
 * Wraps another ChartSource under a numeric tag and passes reset and openStream straight to it,
 * while setCallback hands the inner source a CallbackForwarder holding this wrapper and the
 * caller's callback instead of the callback itself.
 */
package app.shape;

import app.chart3.CallbackForwarder;
import app.chart3.ChartCallback;
import app.chart3.ChartSource;
import app.chart3.StreamWriter;

public final class DelegatingSource implements ChartSource
{
  public final long tag;
  public final Object inner;

  public DelegatingSource(long tag, ChartSource inner)
  {
    this.tag = tag;
    this.inner = inner;
  }

  @Override
  public final void reset()
  {
    ((ChartSource)this.inner).reset();
  }

  @Override
  public final void setCallback(ChartCallback callback)
  {
    ((ChartSource)this.inner).setCallback(new CallbackForwarder(this, callback));
  }

  @Override
  public final StreamWriter openStream(int index, int length)
  {
    return ((ChartSource)this.inner).openStream(index, length);
  }
}
