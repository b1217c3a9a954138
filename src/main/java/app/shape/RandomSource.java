package app.shape;

import java.util.Random;

/** The engine's shared random number source (RAND, RANDBETWEEN and the hash seeds). */
public final class RandomSource {
    public static final Random random = new Random();
}
