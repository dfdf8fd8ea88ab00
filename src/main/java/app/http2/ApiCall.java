/*
 * Runs one blocking HTTP exchange for an invocation on the given OkHttpClient and turns the
 * response into a typed Result through the invocation's converter. execute builds the Call and
 * stores it in a field so that cancel, called from elsewhere, can abort it. It reads a metrics
 * listener out of the Call by reflection and tags it, hands the response to parseResponse, and
 * closes the response in every case. Transport failures become RetryableException or
 * HttpException.
 */
package app.http2;

import java.io.IOException;
import java.lang.reflect.Field;

import net.obderia.HttpException;
import net.obderia.RetryableException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import decoder.StringDecoder;

public class ApiCall<T> extends BaseCall<T> {

    public Call call;
    public OkHttpClient callFactory;

    /**
     * Looked up on the first execute and reused after that, which assumes every Call from
     * callFactory has the same class.
     */
    public Field callField;
    public ApiCall(OkHttpClient callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public void cancel() {
        // Reads the field once into a local, so a reassignment between the null check and cancel()
        // cannot cause a NullPointerException.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public Result<T> parseResponse(Invocation<T> invocation,Response response) throws RetryableException, HttpException {
        ConversionContext<T> context = new ConversionContext<T>(invocation,response);
        Converter<T> converter = invocation.getConverter();

        // Converters that also implement ProgressSource get the inherited progressListener before
        // conversion starts, so they can report body progress.
        if (converter instanceof ProgressSource) {
            ((ProgressSource) converter).setProgressListener(progressListener);
        }

        // Conversion runs while the response is still open. execute closes it as soon as this
        // returns, so the converter must read the body here.
        return new Result<T>(context, converter.convert(context));
    }

    @Override
    public Result<T> execute(Invocation<T> invocation) throws RetryableException, HttpException {

        Result<T> result = null;

        Response response = null;
        RetryableException re = null;
        HttpException he = null;

        CallMetricsListener metricsListener = null;
        try {
            invocation.setTrackerId(trackerId);
            Request request = invocation.getRequest();
            call = callFactory.newCall(request);

            // Any of the three caught reflection failures leaves metricsListener null, so the
            // tagging below is skipped and the request still runs.
            try {
                if (callField == null) {
                    callField = call.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    callField.setAccessible(true);
                }
                metricsListener = (CallMetricsListener) callField.get(call);
            }catch (NoSuchFieldException  | IllegalAccessException | ClassCastException e) {}
            response = call.execute();

            if (metricsListener!=null) {
                metricsListener.setTag(tag);
            }
            if (response != null) {
                result = parseResponse(invocation,response);
            } else {
                he = new HttpException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (IOException e) {
            // A cause of either known type is thrown as it is. Any other IOException counts as
            // retryable.
            if (e.getCause() instanceof RetryableException) {
                re = (RetryableException)e.getCause();
            } else if (e.getCause() instanceof HttpException) {
                he = (HttpException)e.getCause();
            } else {
                re = new RetryableException(e);
            }

        } finally {
            // Runs whether parsing succeeded or threw, so the response body is released on every
            // path.
            if (response != null){
                Util.closeQuietly(response);
            }
        }
        // At most one of re and he is ever set. Exceptions thrown by parseResponse itself skip
        // these checks and propagate straight after the finally block.
        if (re != null) {
            throw re;
        }
        if (he != null) {
            throw he;
        }
        return result;
    }


}
