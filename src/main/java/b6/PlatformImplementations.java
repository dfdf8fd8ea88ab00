/*
 * Supplies the default random source, letting subclasses replace it by overriding one method.
 */
package b6;

import util.random.PlatformRandom;
import util.random.RandomSource;

/**
 * The platform implementations' base: {@link #defaultPlatformRandom()} gives the default random, a
 * {@link PlatformRandom}; {@link #defaultRandom()} is the name {@code RandomSource} asks by.
 */
public class PlatformImplementations {

    public RandomSource defaultPlatformRandom() {
        return new PlatformRandom();
    }

    /**
     * It is final and always delegates, so the override point is defaultPlatformRandom.
     */
    public final RandomSource defaultRandom() {
        return defaultPlatformRandom();
    }
}
