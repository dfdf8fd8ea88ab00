/*
 * Abstract int source with a process-wide INSTANCE chosen by platform.Implementations when the
 * class loads; DEFAULT is a serializable handle whose nextInt delegates to that INSTANCE.
 */
package util.random;

import java.io.Serializable;

public abstract class RandomSource {
    public static final RandomSource getInstance() { return RandomSource.INSTANCE; }

    public static final RandomSource INSTANCE = platform.Implementations.CURRENT.defaultRandom();

    public static final DefaultRandom DEFAULT = new DefaultRandom();

    public static final class DefaultRandom extends RandomSource implements Serializable {
        /**
         * Serialization writes the Serialized marker in its place, and that marker's readResolve
         * returns DEFAULT, so deserializing yields the same singleton.
         */
        private final Object writeReplace() {
            return Serialized.INSTANCE;
        }

        @Override public int nextInt() { return RandomSource.getInstance().nextInt(); }


        public static final class Serialized implements Serializable {
            public static final Serialized INSTANCE = new Serialized();

            private static final long serialVersionUID = 0L;

            private final Object readResolve() {

                return DEFAULT;
            }
        }
    }

    public abstract int nextInt();
}
