/*
 * Wraps a Producer in a LazyValue whose getValue runs it under that value's own lock.
 */
package app.lazy;

import app.functions.Producer;

/** Makes synchronized lazy values (Kotlin's lazy {}). */
public final class LazyValues {

    private LazyValues() {
    }

    public static <T> LazyValue<T> create(Producer<T> producer) {
        return new LazyValue<T>() {
            private boolean done;
            private T value;

            @Override
            public synchronized T getValue() {
                // A separate done flag lets a null result be cached; if produce throws, done stays
                // false and the next call tries again.
                if (!done) {
                    value = producer.produce();
                    done = true;
                }
                return value;
            }
        };
    }
}
