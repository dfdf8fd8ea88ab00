/*
 * Delegates nextInt to whatever Random the subclass returns, fetched again on every call.
 */
package util.random;

import java.util.Random;

/** A {@link RandomSource} that draws from a {@link Random} its subclass provides. */
public abstract class RandomBase extends RandomSource {

    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
