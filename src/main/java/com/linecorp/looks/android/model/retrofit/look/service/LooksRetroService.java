/*
 * Retrofit GET on /v1/overview returning the raw, unparsed response body.
 */
package com.linecorp.looks.android.model.retrofit.look.service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

public interface LooksRetroService {
    @GET("/v1/overview")
    Call<ResponseBody> get();
}
