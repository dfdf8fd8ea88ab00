/*
 * One test takes the provider through a fresh token, then a cached token still inside its window,
 * then an expired cached token. Each window is read through TokenParser against Clock.now().
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.http2.Clock;
import org.junit.Test;

/** The short-time credential the COS upload uses: ShortTimeTokenProvider on CachedTokenProvider. */
public class CachedTokenProviderTest {

    @Test
    public void handsOutATokenKeepsItWhileValidAndRefreshesItAfterExpiry() throws Exception {
        ShortTimeTokenProvider provider = new ShortTimeTokenProvider("id", "key", 600);

        SessionToken token = (SessionToken) provider.getToken();
        long now = Clock.now();
        long[] window = TokenParser.parseExpiry(token.getToken());
        assertEquals("id", token.getName());
        // The window starts no later than now and spans the 600 seconds passed at construction.
        assertTrue(window[0] <= now && window[1] == window[0] + 600);
        assertEquals(CosSigner.hmacSha1Hex("key", token.getToken()), token.getSecret());

        SessionToken valid = new SessionToken("id", "key", "s", (now - 10) + ";" + (now + 600));
        provider.setCachedToken(valid);
        // A window from now-10 to now+600 still holds now, so the cached object itself comes back.
        assertSame(valid, provider.getToken());

        SessionToken expired = new SessionToken("id", "key", "s", (now - 700) + ";" + (now - 100));
        provider.setCachedToken(expired);
        Token refreshed = provider.getToken();
        assertNotSame(expired, refreshed);
        // This window ended 100 seconds ago, so a new token is issued whose window ends no earlier
        // than now+600.
        assertTrue(TokenParser.parseExpiry(refreshed.getToken())[1] >= now + 600);
    }
}
