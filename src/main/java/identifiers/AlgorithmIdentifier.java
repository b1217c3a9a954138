package identifiers;

/** An algorithm's object identifier with optional parameters (null when absent). */
public final class AlgorithmIdentifier {
    public final ObjectId algorithm;
    public final Object parameters;

    public AlgorithmIdentifier(ObjectId algorithm) {
        this(algorithm, null);
    }

    public AlgorithmIdentifier(ObjectId algorithm, Object parameters) {
        this.algorithm = algorithm;
        this.parameters = parameters;
    }
}
