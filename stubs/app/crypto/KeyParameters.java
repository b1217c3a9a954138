package app.crypto;

/* Stand-in for the crypto library's key parameters (written from their callers): how many public key rows there are and how long each is. */
public final class KeyParameters {
    public final int count;
    public final int elementSize;

    public KeyParameters(int count, int elementSize) {
        this.count = count;
        this.elementSize = elementSize;
    }
}
