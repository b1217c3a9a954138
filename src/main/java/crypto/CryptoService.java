package crypto;

/** Marker for objects that provide digest services (k_2 maps digest names to identifiers and digests). */
public interface CryptoService {
}
