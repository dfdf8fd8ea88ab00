/*
 * Implementations compute the value on the first getValue call and return it from then on.
 */
package app.lazy;

/** A value computed on first use (Kotlin's Lazy). */
public interface LazyValue<T> {
    T getValue();
}
