/*
 * Retrofit GET on /v1/overview/banners returning the raw body, which the caller parses.
 */
package com.linecorp.looks.android.model.retrofit.look.service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

public interface OverviewBannersRetroService {
    @GET("/v1/overview/banners")
    Call<ResponseBody> get();
}
