/*
 * Holds only the Retrofit interface; @Url makes each get use the full URL given instead of a base
 * URL.
 */
package app.startup;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** The start-up config server's API: a GET whose body is not read, used as a reachability probe. */
public final class StartupConfig {

    private StartupConfig() {
    }

    public interface ConfigApi {
        @GET
        Call<ResponseBody> get(@Url String url);
    }
}
