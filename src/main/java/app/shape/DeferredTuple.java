/*
 * Builds an AssembledService from five bindings. The first, third and fifth are resolved on every
 * get() call, and the second and fourth are wrapped with Lazies.lazy rather than resolved here.
 * With the no-argument constructor all five fields start null, so they must be set before get() is
 * called.
 */
package app.shape;

import binding.Bindable;
import app.inject.BindableRef;
import app.inject.Lazies;
import app.inject.LazyValue;
import app.util.AssembledService;
import app.util.CoreDependency;
import app.util.RootDependency;
import app.util.TailDependency;

public final class DeferredTuple implements Bindable {
  public Object first = null;
  
  public Object second = null;
  
  public Object third = null;
  
  public Object fourth = null;
  
  public Object fifth = null;
  
  public DeferredTuple() {}
  
  public DeferredTuple(Bindable paramBindable1, BindableRef paramBindableRef, Bindable paramBindable2, Bindable paramBindable3, Bindable paramBindable4) {
    this.first = paramBindable1;
    this.second = paramBindableRef;
    this.third = paramBindable2;
    this.fourth = paramBindable3;
    this.fifth = paramBindable4;
  }
  
  @Override
  public final Object get() {
    // Each call builds a new AssembledService. A binding that yields another type, or a null or
    // non-Bindable field, makes the cast or the call throw.
    RootDependency rootDependency = (RootDependency)((Bindable)this.first).get();
    LazyValue lazyValue1 = Lazies.lazy((Bindable)this.second);
    CoreDependency coreDependency = (CoreDependency)((Bindable)this.third).get();
    LazyValue lazyValue2 = Lazies.lazy((Bindable)this.fourth);
    TailDependency tailDependency = (TailDependency)((Bindable)this.fifth).get();
    return new AssembledService(rootDependency, lazyValue1, coreDependency, lazyValue2, tailDependency);
  }
}
