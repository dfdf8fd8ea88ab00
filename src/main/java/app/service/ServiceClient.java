/*
 * Binds to a remote service through an explicit intent and exposes its account id, token and
 * readiness, returning defaults instead of errors. bind hands a ConnectionListener to the system.
 * When the service connects, the listener stores a proxy in remoteService and starts a
 * ConnectionPoller that reports to the callback. The getters read remoteService, which is null
 * before connection, after disconnect and after unbind, and in that case they answer an empty
 * string or false. unbind asks the service to shut down before unbinding, then clears both fields.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;

import decoder.StringDecoder;

public class ServiceClient {
    public static String packageName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public Context context;
    public ServiceConnection connection;
    public RemoteServiceApi remoteService;
    public ServiceCallback callback;

    /**
     * Instance inner class, so it writes through ServiceClient.this; the serviceClient argument is
     * not kept.
     */
    public class ConnectionListener implements ServiceConnection {
        public ServiceCallback callback;

        public ConnectionListener(ServiceClient serviceClient, ServiceCallback serviceCallback) {
            this.callback = serviceCallback;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            synchronized (this) {
                // The proxy is stored before the poller starts, so getters called from the
                // callback can see it. The thread pool executor lets the poll run alongside other
                // AsyncTasks instead of queueing on the serial default.
                ServiceClient.setRemoteService(ServiceClient.this, RemoteServiceApi.RemoteServiceStub.asInterface(iBinder));
                new ConnectionPoller(ServiceClient.getRemoteService(ServiceClient.this), this.callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the proxy makes every getter fall back to its default until the service
            // connects again.
            ServiceClient.setRemoteService(ServiceClient.this, null);
        }
    }

    public ServiceClient(Context context, ServiceCallback serviceCallback) {
        if (context != null) {
            this.context = context;
            this.callback = serviceCallback;
            this.connection = new ConnectionListener(this, serviceCallback);
            return;
        }
        // A null context fails at construction, so bind and unbind can use the context without
        // checking it.
        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static RemoteServiceApi getRemoteService(ServiceClient serviceClient) {
        return serviceClient.remoteService;
    }

    public static RemoteServiceApi setRemoteService(ServiceClient serviceClient, RemoteServiceApi remoteServiceApi) {
        serviceClient.remoteService = remoteServiceApi;
        return remoteServiceApi;
    }

    public static void startRemoteService(Context context, String identifier) {
        Intent intent = new Intent();
        intent.setClassName(packageName, StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), identifier);
        String flagKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Any exception from startService is swallowed, so the caller learns nothing about whether
        // the service started.
        try {
            intent.putExtra(flagKey, true);
            context.startService(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean isPackageInstalled(Context context) {
        try {
            // Flags 0 asks only for basic package info; the package being found is all that is
            // checked.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public String getAccountId() {
        try {
            RemoteServiceApi remoteServiceApi = this.remoteService;
            return remoteServiceApi == null ? "" : remoteServiceApi.getAccountId();
        } catch (Exception ignored) {
            return "";
        }
    }

    public void bind(String identifier) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), identifier);
        // unbind nulls the connection, so a bind after unbind creates a new listener.
        if (this.connection == null) {
            this.connection = new ConnectionListener(this, this.callback);
        }
        // Failure is reported only when bindService returns false. A successful bind reports
        // later, through the poller.
        if (!this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE) && this.callback != null) {
            this.callback.onFailure();
        }
    }

    public String getToken() {
        try {
            RemoteServiceApi remoteServiceApi = this.remoteService;
            return remoteServiceApi == null ? "" : remoteServiceApi.getToken();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isSignedIn() {
        try {
            RemoteServiceApi remoteServiceApi = this.remoteService;
            // Answers with the remote isReady result, not isSignedIn.
            return remoteServiceApi == null ? false : remoteServiceApi.isReady();
        } catch (Exception ignored) {
            return false;
        }
    }

    public void unbind() {
        if (this.connection != null) {
            try {
                if (this.remoteService != null) {
                    // shutdown is sent before unbinding, while the binder is still held.
                    this.remoteService.shutdown();
                }
            } catch (Exception ignored) {
            }
            try {
                this.context.unbindService(this.connection);
            } catch (Exception ignored) {
            }
            // Clearing the connection makes a second unbind a no-op.
            this.connection = null;
            this.remoteService = null;
        }
    }
}
