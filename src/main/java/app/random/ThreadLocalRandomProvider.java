package app.random;

import fd.f_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends hd.a_2 {

    @Override
    public final Random b() {
        // Each thread gets its own generator; don't hand the result to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        f_2.d(current, "current()");
        return current;
    }
}
