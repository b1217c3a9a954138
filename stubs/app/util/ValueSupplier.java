package app.util;

import binding.Bindable;

/* Stand-in for the dependency injector's provider under this name (see Bindable). */
public interface ValueSupplier extends Bindable {
}
