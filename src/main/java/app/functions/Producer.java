/*
 * Supplies a value on demand; LazyValues uses it to fill a lazy value.
 */
package app.functions;

/** A function of no arguments (Kotlin's Function0). */
public interface Producer<T> {
    T produce();
}
