/*
 * Retrofit GET on /v1/simLooks passing timeOffset and now (epoch milliseconds) as query
 * parameters; returns the raw body.
 */
package com.linecorp.looks.android.model.retrofit.look.service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LooksRetroSimulateService {

    @GET("/v1/simLooks")
    Call<ResponseBody> get(
            @Query("timeOffset") int timeOffset,
            @Query("now") long nowEpochTimeMs
    );
}
