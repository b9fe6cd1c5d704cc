/*
 * Retrofit POST to /v1/devices that sends a PushUpdateParam as the request body and parses the
 * reply into a PushUpdateResult.
 */
package com.linecorp.looks.android.model.retrofit.push.service;

import com.linecorp.looks.android.model.retrofit.push.request.PushUpdateParam;
import com.linecorp.looks.android.model.retrofit.push.response.PushUpdateResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushRetroService {

    @POST("/v1/devices")
    Call<PushUpdateResult> update(@Body PushUpdateParam param);
}
