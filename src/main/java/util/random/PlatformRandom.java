/*
 * Supplies one java.util.Random per thread through a ThreadLocal, so threads never share an
 * instance; each thread's first getRandom call creates its generator.
 */
package util.random;

import java.util.Random;

public final class PlatformRandom extends RandomBase {
    // One Random per thread
    public final ThreadLocal<Random> storage = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };

    @Override
    public Random getRandom() {
        return storage.get();
    }

}
