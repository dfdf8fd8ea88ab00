/*
 * Holds a mutable request builder and the converter for its answer; each getRequest builds a fresh
 * Request from the builder's current state.
 */
package app.http2;

import okhttp3.Request;

/** A request to send and the converter of its answer. */
public class Invocation<T> {

    public final Request.Builder builder;
    public final Converter<T> converter;

    public Invocation(Request.Builder builder, Converter<T> converter) {
        this.builder = builder;
        this.converter = converter;
    }

    /** Tags the request with the id of its {@link RequestTracker}, by which the k4 interceptors find it. */
    public void setTrackerId(String trackerId) {
        // Call this before getRequest, since a built Request keeps the tag it was built with; a
        // second call replaces the earlier tag.
        builder.tag(trackerId);
    }

    public Request getRequest() {
        return builder.build();
    }

    public Converter<T> getConverter() {
        return converter;
    }
}
