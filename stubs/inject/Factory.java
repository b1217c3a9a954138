package inject;

import binding.Bindable;

/* Stand-in for the dependency injector's provider under this package's name (see Bindable). */
public interface Factory extends Bindable {
}
