package app.auth;

import net.obderia.RetryCause;
import net.obderia.RetryableException;

import decoder.StringDecoder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link TokenProvider} that can cache a {@link ExpiringToken}. When {@link #getToken()}
 * is called but the token is missing or expired, {@link #refresh()} will be called, which
 * obtains a new token from {@link #fetchToken()}.
 */
public abstract class CachedTokenProvider implements TokenProvider {

    public volatile ExpiringToken cachedToken;
    public ReentrantLock refreshLock = new ReentrantLock();

    @Override
    public Token getToken() throws RetryableException {
        ExpiringToken oldToken = getCachedToken();
        if (oldToken != null && oldToken.isValid()) {
            return oldToken;
        }

        refresh();
        return getCachedToken();
    }

    public void refresh() throws RetryableException {
        boolean gotLock = false;
        try {
            gotLock = refreshLock.tryLock(20, TimeUnit.SECONDS);
            if (!gotLock) {
                throw new RetryableException(new RetryCause(StringDecoder.decode(new byte[]{},
                        new byte[]{})));
            }

            ExpiringToken oldToken = getCachedToken();
            if (oldToken != null && oldToken.isValid()) {
                // Another caller refreshed the token while we waited for the lock.
                return;
            }

            setCachedToken(null);
            try {
                setCachedToken(fetchToken());
            } catch (Exception ex) {
                if (ex instanceof RetryableException) {
                    throw ex;
                } else {
                    throw new RetryableException(StringDecoder.decode(new byte[]{},
                        new byte[]{}) + ex.getMessage(),
                        new RetryCause(ex.getMessage()));
                }
            }
        } catch (InterruptedException ex) {
            throw new RetryableException(StringDecoder.decode(new byte[]{}, new byte[]{}),
                new RetryCause(ex.getMessage()));
        } finally {
            if (gotLock) {
                refreshLock.unlock();
            }
        }
    }

    public final synchronized ExpiringToken getCachedToken() {
        return cachedToken;
    }

    public final synchronized void setCachedToken(ExpiringToken t) {
        cachedToken = t;
    }

    /**
     * Fetches a new {@link ExpiringToken}. While this runs, the lock held by this class
     * keeps other callers of {@link CachedTokenProvider#refresh()} waiting.
     *
     * @return the new token
     */
    public abstract ExpiringToken fetchToken() throws RetryableException;
}
