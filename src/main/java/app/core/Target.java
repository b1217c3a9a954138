package app.core;

/**
 * What a Binding is bound to (PairHolder's binding role: the target first, the binding second).
 * No caller in the tree builds that pair, so nothing more is known of it.
 */
public interface Target {
}
