/*
 * Stores the tag it is given, replacing any earlier one; nothing else is recorded.
 */
package app.http2;

/** The metrics listener that {@link ApiCall} looks for inside an okhttp call; it takes the call's tag once the call has run. */
public class CallMetricsListener {

    public Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
