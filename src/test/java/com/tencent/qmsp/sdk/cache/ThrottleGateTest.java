/*
 * Checks ThrottleGate with a 300 ms period on the key "job". The callback helper counts passed and
 * refused calls in the test's fields, and the calls are made in an order chosen so that those two
 * counters trace which calls got through.
 */
package com.tencent.qmsp.sdk.cache;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import r4.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ThrottleGateTest {
    private int runs;
    private int throttled;

    @Before
    public void setUp() {
        AppContext.setMainProcess(false);
        AppContext.init(RuntimeEnvironment.getApplication(), "model", "maker", "app1", "main");
    }

    /**
     * Wraps body so that each call the gate lets through adds one to runs before the body runs,
     * and each refused call adds one to throttled.
     */
    private ThrottleGate.ThrottleCallback callback(Runnable body) {
        return new ThrottleGate.ThrottleCallback() {
            @Override public void onThrottled() { throttled++; }
            @Override public void run() { runs++; body.run(); }
        };
    }

    @Test
    public void letsOneCallThroughPerPeriod() throws Exception {
        ThrottleGate gate = new ThrottleGate("job", 300);
        // A call (from another gate on the same key) made while one runs is throttled; once it finishes the next passes.
        gate.execute(callback(() -> new ThrottleGate("job", 300).execute(callback(() -> { }))));
        assertEquals(1, runs);
        assertEquals(1, throttled);
        // This call passes right after the first one finished, so a run that finished normally
        // does not hold the gate for the whole period.
        gate.execute(callback(() -> { }));
        assertEquals(2, runs);

        // A run that dies keeps its stamp: calls are throttled until the period is over.
        try {
            // The run is counted (runs becomes 3) before the body throws, and the exception
            // reaches the test through execute.
            gate.execute(callback(() -> { throw new IllegalStateException(); }));
        } catch (IllegalStateException expected) {
        }
        gate.execute(callback(() -> { }));
        assertEquals(2, throttled);
        Thread.sleep(350);
        // After 350 ms, past the 300 ms period, a call passes again: runs goes from 3 to 4.
        gate.execute(callback(() -> { }));
        assertEquals(4, runs);
    }
}
