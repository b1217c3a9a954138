package components;

import calc.ObjectHolder;
import inject.ProvidedValue;

/* Stand-in for the component container interface (not served under this name; written from its callers). */

/** A container that hands out, for a type, the provider of its object and the provider of its set. */
public interface ClassProvider extends ObjectHolder {
    ProvidedValue providerOf(Class type);

    ProvidedValue setProviderOf(Class type);
}
