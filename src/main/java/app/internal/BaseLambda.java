/*
 * Stores the arity fixed at construction; subclasses pass their argument count.
 */
package app.internal;

/** Base of the lambda classes, holding their arity (Kotlin's Lambda). */
public abstract class BaseLambda {

    public final int arity;

    public BaseLambda(int arity) {
        this.arity = arity;
    }
}
