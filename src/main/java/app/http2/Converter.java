/*
 * A converter either returns the value or throws, the exception carrying the reported error.
 */
package app.http2;

import net.obderia.HttpException;
import net.obderia.RetryableException;

/** Turns a response into the call's result, or into the error it reports. */
public interface Converter<T> {
    T convert(ConversionContext<T> context) throws RetryableException, HttpException;
}
