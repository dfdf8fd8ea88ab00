/*
 * Works inside an OkHttp chain that carries a connection: it reads the socket from OkHttp's
 * RealConnection and the tracker from the Registry by the request tag, then proceeds with the
 * request unchanged.
 */
package k4;

import okhttp3.internal.connection.RealConnection;

import okhttp3.internal.http.RealInterceptorChain;

import app.http2.AddressRecorder;
import app.http2.RequestTracker;

import java.io.IOException;
import java.net.Socket;

import l4.Logger;

import m4.Registry;

import decoder.StringDecoder;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands the remote address of the socket a request went out on to the request's address recorder.
 */
public class ConnectAddressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        try {
            if (chain instanceof RealInterceptorChain) {
                Connection connection = chain.connection();

                // chain.connection() gives no connection outside network interceptors, and the
                // type check skips recording then.
                if (connection instanceof RealConnection) {
                    Socket socket = ((RealConnection) connection).socket();
                    RequestTracker tracker = (RequestTracker) Registry.getInstance().get((String) request.tag());
                    AddressRecorder recorder = tracker.getAddressRecorder();

                    if (recorder != null) {
                        recorder.recordConnectAddress(socket.getInetAddress());
                    }
                }
            }

        } catch (Exception e) {
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
        }

        return chain.proceed(request);
    }
}
