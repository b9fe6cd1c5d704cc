/*
 * OkHttp interceptor that sets each outgoing request's User-Agent from the titles of the
 * SearchOptions it was created with, obtained through the create factory.
 */
package unnamed;

import com.linecorp.looks.android.UserAgentHelper;
import com.linecorp.looks.android.data.SearchOptions;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

final class UserAgentInterceptor implements Interceptor {
  private final SearchOptions config;

  private UserAgentInterceptor(SearchOptions config) {
    this.config = config;
  }

  public static Interceptor create(SearchOptions config) {
    return new UserAgentInterceptor(config);
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request originalRequest = chain.request();

    // modifies http header
    String userAgent = UserAgentHelper.buildUserAgent(config.titles);
    // header replaces any existing User-Agent; method and body carry over unchanged before the
    // request goes down the chain.
    Request requestWithUserAgent = originalRequest.newBuilder()
        .header("User-Agent", userAgent)
        .method(originalRequest.method(), originalRequest.body())
        .build();

    Response response = chain.proceed(requestWithUserAgent);
    return response;
  }
}
