package unnamed;

import com.linecorp.looks.android.UserAgentHelper;
import com.linecorp.looks.android.data.SearchOptions;

import java.io.IOException;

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
    Request originalRequest = chain.ys();

    // modifies http header
    String userAgent = UserAgentHelper.buildUserAgent(config.titles);
    Request requestWithUserAgent = originalRequest.yP()
        .X("User-Agent", userAgent)
        .a(originalRequest.yM(), originalRequest.yO())
        .yR();

    Response response = chain.proceed(requestWithUserAgent);
    return response;
  }
}
