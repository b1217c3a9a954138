package app.chart3;

/* Stand-in for the SDK verifier's exception for a package without a signature. */
public class MissingSignatureException extends Exception {
    public MissingSignatureException(String message) {
        super(message);
    }
}
