/*
 * Runs ConnectionPoller's doInBackground directly on the test thread against a fake remote service
 * that reports signed-in only from a chosen poll onward. The fake counts its isSignedIn calls, and
 * the callback records onReady's argument, staying null if onReady is never called. Each test
 * checks the poll count, the return value and the callback together.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPollerTest {

    static class Service extends RemoteServiceApi.RemoteServiceStub {
        /**
         * The 1-based poll at which isSignedIn first returns true; with 3, polls one and two
         * answer false and the third answers true.
         */
        final int signedInAt;
        int polls;

        Service(int signedInAt) {
            this.signedInAt = signedInAt;
        }

        @Override public String getAccountId() { return null; }
        @Override public String getToken() { return null; }
        @Override public boolean isReady() { return true; }
        /**
         * Pre-increment, so polls always equals the number of calls made, even while the answer
         * stays false.
         */
        @Override public boolean isSignedIn() { return ++polls >= signedInAt; }
        @Override public void shutdown() { }
        @Override public android.os.IBinder asBinder() { return this; }
    }

    static class Callback implements ServiceCallback {
        Boolean ready;

        @Override public void onFailure() { }
        @Override public void onReady(boolean ready) { this.ready = ready; }
    }

    @Test
    public void pollsUntilSignedInThenReportsReady() {
        Service service = new Service(3);
        Callback callback = new Callback();
        assertTrue(new ConnectionPoller(service, callback).doInBackground());
        assertEquals(3, service.polls);
        assertEquals(Boolean.TRUE, callback.ready);
    }

    @Test
    public void givesUpAfterThirtyPollsWithoutCallingBack() {
        // Integer.MAX_VALUE is never reached within the poller's 30 polls, so every poll answers
        // false and onReady is never called.
        Service service = new Service(Integer.MAX_VALUE);
        Callback callback = new Callback();
        assertFalse(new ConnectionPoller(service, callback).doInBackground());
        assertEquals(30, service.polls);
        assertEquals(null, callback.ready);
    }
}
