package app.crypto;

/**
 * The algorithm a key is kept with (PairHolder's key role: the algorithm first, the key's encoded
 * bytes second). No caller in the tree builds that pair, so nothing more is known of it.
 */
public interface KeyAlgorithm {
}
