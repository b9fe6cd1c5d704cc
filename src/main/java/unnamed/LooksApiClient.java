/*
 * Builds Retrofit calls for the looks and overview JSON endpoints, runs them synchronously on the
 * calling thread and returns the raw body text. SearchOptions.includeHidden chooses the path. When
 * it is set, the Retrofit's interceptor derives the User-Agent from the options, and both fetch
 * methods send the same simulate-service request, parameterised by counts and timestamps.
 * Otherwise a default Retrofit sends the helper's plain User-Agent. Both builders read the base
 * URL from the looks.api.url system property, fall back to a built-in default, and parse with
 * Gson.
 */
package unnamed;

import com.linecorp.looks.android.UserAgentHelper;
import com.linecorp.looks.android.data.SearchOptions;
import com.linecorp.looks.android.model.retrofit.look.service.LooksRetroService;
import com.linecorp.looks.android.model.retrofit.look.service.LooksRetroSimulateService;
import com.linecorp.looks.android.model.retrofit.look.service.OverviewBannersRetroService;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.jetbrains.annotations.NotNull;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LooksApiClient {

  public static String fetchLooksJson(SearchOptions options) throws IOException {
    Call<ResponseBody> call = buildLooksCall(options);
    // execute blocks the calling thread until the response arrives; any non-2xx status becomes an
    // IOException carrying just the code.
    retrofit2.Response<ResponseBody> result = call.execute();
    if (!result.isSuccessful()) {
      throw new IOException("HTTP " + result.code());
    }
    return result.body().string();
  }

  private static Call<ResponseBody> buildLooksCall(SearchOptions options) {
    Call<ResponseBody> call;
    if (options.includeHidden) {
      Retrofit retrofit = buildRetrofit(options);
      // local time-zone offset in whole hours and the current time
      GregorianCalendar gc = new GregorianCalendar();
      TimeZone tz = gc.getTimeZone();
      int dstDiff = tz.getRawOffset();
      // getRawOffset leaves out daylight saving, and the conversion truncates toward zero: +5:30
      // (19,800,000 ms) gives 5, and -3:30 gives -3.
      int utcOffsetHour = (int) TimeUnit.HOURS.convert(dstDiff, TimeUnit.MILLISECONDS);
      // Caller-supplied counts and timestamps take precedence; these computed values are used only
      // when those options are empty.
      long timestamp = System.currentTimeMillis();
      // request new call
      call = retrofit.create(LooksRetroSimulateService.class).get(
        options.counts.orElse(utcOffsetHour),
        options.timestamps.orElse(timestamp));
    } else {
      call = buildDefaultRetrofit().create(LooksRetroService.class).get();
    }
    return call;
  }

  public static String fetchOverviewJson(SearchOptions options) throws IOException {
    Call<ResponseBody> call = buildOverviewCall(options);
    retrofit2.Response<ResponseBody> result = call.execute();
    if (!result.isSuccessful()) {
      throw new IOException("HTTP " + result.code());
    }
    return result.body().string();
  }

  private static Call<ResponseBody> buildOverviewCall(SearchOptions options) {
    Call<ResponseBody> call;
    // This branch sends exactly the same simulate request as buildLooksCall; only the default
    // branch targets the overview banners service.
    if (options.includeHidden) {
      Retrofit retrofit = buildRetrofit(options);
      // local time-zone offset in whole hours and the current time
      GregorianCalendar gc = new GregorianCalendar();
      TimeZone tz = gc.getTimeZone();
      int dstDiff = tz.getRawOffset();
      int utcOffsetHour = (int) TimeUnit.HOURS.convert(dstDiff, TimeUnit.MILLISECONDS);
      long timestamp = System.currentTimeMillis();
      // request new call
      call = retrofit.create(LooksRetroSimulateService.class).get(
        options.counts.orElse(utcOffsetHour),
        options.timestamps.orElse(timestamp));
    } else {
      call = buildDefaultRetrofit().create(OverviewBannersRetroService.class).get();
    }
    return call;
  }

  @NotNull
  private static Retrofit buildRetrofit(SearchOptions config) {
    OkHttpClient.Builder client = new OkHttpClient.Builder();
    // The interceptor is bound to these options, so every request through this client carries a
    // User-Agent built from config.titles.
    client.addInterceptor(UserAgentInterceptor.create(config));
    Retrofit.Builder retrofit = new Retrofit.Builder();

    if (config.sortDescending) {
    }

    // A new OkHttp client and Retrofit instance are built on every call; the base URL comes from
    // the system property when it is set.
    return retrofit.baseUrl(System.getProperty("looks.api.url", "https://api.photoapp.example"))
      .addConverterFactory(GsonConverterFactory.create())
      .client(client.build())
      .build();
  }

  @NotNull
  private static Retrofit buildDefaultRetrofit() {
    OkHttpClient.Builder client = new OkHttpClient.Builder();
    client.addInterceptor(new Interceptor() {
      public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        String userAgent = UserAgentHelper.getUserAgent();

        // header replaces any User-Agent already present; method and body are copied unchanged
        // onto the rebuilt request.
        Response response = chain.proceed(origin.newBuilder()
          .header("User-Agent", userAgent)
          .method(origin.method(), origin.body())
          .build());

        return response;
      }
    });
    Retrofit.Builder retrofit = new Retrofit.Builder();
    return retrofit.baseUrl(System.getProperty("looks.api.url", "https://api.photoapp.example"))
      .addConverterFactory(GsonConverterFactory.create())
      .client(client.build())
      .build();
  }

}
