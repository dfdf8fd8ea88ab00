/*
 * Checks TokenManager.fetchToken under Robolectric with the application context. With no native
 * library at hand, every fetch returns the same error token, both on the first call and on a later
 * call that finds what an earlier one left behind.
 */
package com.tencent.beacon.token;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /** The token comes from the native library, which is not here: the fetch ends on its error path. */
    @Test
    public void nativeTokenRunsToTheErrorToken() {
        String token = TokenManager.fetchToken(RuntimeEnvironment.getApplication(), 1, null, "data", 3);
        assertEquals("\uFFFD", token);
    }

    /** The first fetch saves the version and the retry count; the next one reads the version back. */
    @Test
    public void nextFetchReadsTheSavedVersion() {
        // The first call only leaves its saved state behind; its own result is not checked here.
        TokenManager.fetchToken(RuntimeEnvironment.getApplication(), 1, null, "data", 3);
        assertEquals("\uFFFD", TokenManager.fetchToken(RuntimeEnvironment.getApplication(), 1, null, "data", 3));
    }
}
