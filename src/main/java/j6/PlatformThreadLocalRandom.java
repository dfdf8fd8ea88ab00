/*
 * Supplies RandomBase with a Random backed by the calling thread's own generator.
 */
package j6;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import util.random.RandomBase;

/** The platform's thread-local random, which {@code app.sdk.SdkGatedFactory} gives from SDK 34 on. */
public final class PlatformThreadLocalRandom extends RandomBase {

    @Override
    public Random getRandom() {
        // current() belongs to the calling thread, so the result should not be handed to other
        // threads.
        return ThreadLocalRandom.current();
    }
}
