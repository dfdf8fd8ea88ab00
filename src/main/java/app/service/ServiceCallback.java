/*
 * Receives the outcome of binding to the remote service: failure or readiness.
 */
package app.service;

public interface ServiceCallback {
    void onFailure();

    void onReady(boolean ready);
}
