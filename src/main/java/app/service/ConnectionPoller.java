/*
 * Waits off the main thread for a bound remote service to report sign-in, then tells the callback.
 */
package app.service;

import android.os.AsyncTask;

public class ConnectionPoller extends AsyncTask<Void, Void, Boolean> {
    public ServiceCallback callback;
    public RemoteServiceApi service;

    public ConnectionPoller(RemoteServiceApi remoteServiceApi, ServiceCallback serviceCallback) {
        this.service = remoteServiceApi;
        this.callback = serviceCallback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Without a service the task ends false and the callback is never invoked.
        if (this.service == null) {
            return false;
        }
        boolean signedIn = false;
        int attempts = 0;
        // Polls up to 30 times, 10 ms apart; an interrupted sleep retries without counting.
        do {
            try {
                signedIn = this.service.isSignedIn();
                if (signedIn) {
                    break;
                }
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
                continue;
            }
            attempts++;
        } while (attempts < 30);
        // onReady fires only on success, and it fires from the background thread. After 30 failed
        // polls nothing is reported and the task just returns false.
        if (signedIn && this.callback != null) {
            this.callback.onReady(true);
        }
        return signedIn;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
