/*
 * Adapts ServiceClient to the IdentifierSource contract and forwards its outcome to an
 * IdentifierCallback. init must run first: it keeps the callback and, only if the target package
 * is installed, creates the client and may start the service. connect binds, and the client's
 * poller later calls onReady here, which gathers readiness, token and account id into one onResult
 * call. A connect without a client ends in onFailure.
 */
package app.service;

import android.content.Context;
import android.text.TextUtils;

import t4.IdentifierCallback;
import identifier.IdentifierSource;
import identifier.IdentifierUtils;

public class ServiceProvider implements IdentifierSource, ServiceCallback {
    public IdentifierCallback callback;
    public ServiceClient client;
    public Context context;

    @Override
    public String getAccountId() {
        String accountId;
        // isConnected is checked first, so a service that is not ready is never asked for the id.
        // A null id also becomes an empty string.
        if (isConnected() && (accountId = this.client.getAccountId()) != null) {
            return accountId;
        }
        return "";
    }

    @Override
    public String getToken() {
        String token;
        if (isConnected() && (token = this.client.getToken()) != null) {
            return token;
        }
        return "";
    }

    @Override
    public void connect() {
        ServiceClient serviceClient = this.client;
        if (serviceClient != null) {
            serviceClient.bind(IdentifierUtils.getIdentifier(this.context));
        } else {
            onFailure();
        }
    }

    @Override
    public void disconnect() {
        ServiceClient serviceClient = this.client;
        if (serviceClient != null) {
            serviceClient.unbind();
        }
    }

    @Override
    public void init(Context context, IdentifierCallback identifierCallback) {
        this.callback = identifierCallback;
        if (ServiceClient.isPackageInstalled(context)) {
            String identifier = IdentifierUtils.getIdentifier(context);
            // The service is started only with a non-empty identifier, but the client is created
            // either way.
            if (!TextUtils.isEmpty(identifier)) {
                ServiceClient.startRemoteService(context, identifier);
            }
            this.client = new ServiceClient(context, this);
            this.context = context;
        }
    }

    @Override
    public boolean isConnected() {
        ServiceClient serviceClient = this.client;
        if (serviceClient != null) {
            return serviceClient.isSignedIn();
        }
        return false;
    }

    @Override
    public boolean isPending() {
        return false;
    }

    @Override
    public void onFailure() {
        IdentifierCallback identifierCallback = this.callback;
        if (identifierCallback != null) {
            identifierCallback.onResult(false, "", "");
        }
    }

    @Override
    public void onReady(boolean ready) {
        IdentifierCallback identifierCallback = this.callback;
        if (identifierCallback != null) {
            // The ready flag passed in is ignored. Readiness is queried again, and the token and
            // account id each make their own remote call.
            identifierCallback.onResult(isConnected(), getToken(), getAccountId());
        }
    }
}
