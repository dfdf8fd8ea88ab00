/*
 * Carries one request's settings and live state between the code that creates it and the code that
 * later looks it up in Registry by id. The constructor registers it, other threads set canceled,
 * transferredBytes and response, and readers poll them, hence the volatile fields.
 */
package app.http2;

import m4.Registry;
import net.obderia.HttpException;
import net.obderia.ProgressListener;
import net.obderia.RetryableException;
import okhttp3.Response;

/**
 * One request's state, registered in {@link Registry} under its id: the k4 interceptors find it by the
 * request's tag. It counts the bytes moved when it is the call's progress listener.
 */
public class RequestTracker implements ProgressListener {

    public final String id;
    /** Whether the request goes through a concurrency limiter at all. */
    public final boolean limited;
    /** A download: the fixed limiter, and the response is handed to the tracker while the permit is held. */
    public final boolean keepsResponse;
    /** An upload: the adaptive limiter. */
    public final boolean adaptiveLimit;
    public final int maxRetries;
    public AddressRecorder addressRecorder;
    public volatile boolean canceled;
    public volatile long transferredBytes;
    public volatile Response response;

    public RequestTracker(String id, boolean limited, boolean keepsResponse, boolean adaptiveLimit, int maxRetries) {
        this.id = id;
        this.limited = limited;
        this.keepsResponse = keepsResponse;
        this.adaptiveLimit = adaptiveLimit;
        this.maxRetries = maxRetries;
        // Registration comes last, after every final field is set, so a tracker found in Registry
        // is already complete.
        Registry.getInstance().put(id, this);
    }

    public AddressRecorder getAddressRecorder() {
        return addressRecorder;
    }

    public boolean keepsResponse() {
        return keepsResponse;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean usesAdaptiveLimit() {
        return adaptiveLimit;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    @Override
    public void onProgress(long finish, long total) {
        // Only the bytes done are kept and total is ignored, so the count is whatever the latest
        // progress report said.
        transferredBytes = finish;
    }

    public void setResponse(Response response) throws RetryableException, HttpException {
        // Only stores the response; the declared exceptions are never thrown here.
        this.response = response;
    }
}
