package b6;

import util.random.PlatformRandom;
import util.random.RandomSource;

/**
 * The platform implementations' base: {@link #b()} gives the default random, a
 * {@link PlatformRandom}; {@link #defaultRandom()} is the name {@code RandomSource} asks by.
 */
public class a_2 {

    public RandomSource b() {
        return new PlatformRandom();
    }

    public final RandomSource defaultRandom() {
        return b();
    }
}
