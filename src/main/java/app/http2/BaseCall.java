/*
 * Base of the call strategies: execute sends an Invocation's request and returns its converted
 * Result. parseResponse converts a response already received, and cancel stops the call.
 */
package app.http2;

import net.obderia.HttpException;
import net.obderia.ProgressListener;
import net.obderia.RetryableException;
import okhttp3.Response;

/** One way of running an {@link Invocation}: sends its request and converts the answer. */
public abstract class BaseCall<T> {

    /** Handed to a converter that reports progress. */
    public ProgressListener progressListener;
    /** The id of the call's {@link RequestTracker}: the call tags its request with it through {@link Invocation#setTrackerId}. */
    public String trackerId;
    /** Handed to the call's metrics listener once the call has run. */
    public Object tag;

    public abstract void cancel();

    /**
     * Both methods report failure through the same two exceptions that Converter.convert throws.
     */
    public abstract Result<T> parseResponse(Invocation<T> invocation, Response response) throws RetryableException, HttpException;

    public abstract Result<T> execute(Invocation<T> invocation) throws RetryableException, HttpException;
}
