/*
 * Pairs an Invocation with the Response it received, so a Converter, and later a Result, can read
 * both together.
 */
package app.http2;

import okhttp3.Response;

/** What a {@link Converter} reads: the invocation and the response it got. */
public class ConversionContext<T> {

    public final Invocation<T> invocation;
    public final Response response;

    public ConversionContext(Invocation<T> invocation, Response response) {
        this.invocation = invocation;
        this.response = response;
    }
}
