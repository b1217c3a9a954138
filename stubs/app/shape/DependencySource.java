package app.shape;

import app.util.ValueSource;

/* Stand-in for the dependency injector's provider of a context holder's settings. */
public interface DependencySource extends ValueSource {
}
