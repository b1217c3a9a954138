package app.export2;

/**
 * A failure of the encryption code, such as an algorithm the platform does not offer.
 */
public class CryptoException extends RuntimeException {
    public CryptoException(String message) {
        super(message);
    }
}
