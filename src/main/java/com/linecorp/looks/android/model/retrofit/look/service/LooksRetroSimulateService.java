package com.linecorp.looks.android.model.retrofit.look.service;

import unnamed.aql;
import unnamed.atm;
import unnamed.GET;
import unnamed.Query;

/**
 * Retrofit service that asks for looks as of a given moment and time offset.
 */
public interface LooksRetroSimulateService {

    @GET("/v1/simLooks")
    atm<aql> get(
            @Query("timeOffset") int timeOffset,
            @Query("now") long nowEpochTimeMs
    );
}
