package k4;

import a7.RealConnection;

import b7.RealInterceptorChain;

import app.http2.AddressRecorder;
import app.http2.RequestTracker;

import java.io.IOException;
import java.net.Socket;

import l4.Logger;

import m4.Registry;

import decoder.StringDecoder;

import v6.Connection;
import v6.Interceptor;
import v6.Request;
import v6.Response;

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

                if (connection instanceof RealConnection) {
                    Socket socket = ((RealConnection) connection).E();
                    RequestTracker handler = (RequestTracker) Registry.getInstance().get((String) request.i());
                    AddressRecorder recorder = handler.getAddressRecorder();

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
