/*
 * Pairs the converted value with the ConversionContext it came from, so a caller can still reach
 * the raw response.
 */
package app.http2;

/** A converted answer, with the context it was converted from. */
public class Result<T> {

    public final ConversionContext<T> context;
    public final T value;

    public Result(ConversionContext<T> context, T value) {
        this.context = context;
        this.value = value;
    }
}
