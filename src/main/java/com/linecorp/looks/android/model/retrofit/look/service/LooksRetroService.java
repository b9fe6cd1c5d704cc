package com.linecorp.looks.android.model.retrofit.look.service;

import unnamed.aql;
import unnamed.atm;
import unnamed.GET;

/**
 * Retrofit service for the looks overview.
 */
public interface LooksRetroService {
    @GET("/v1/overview")
    atm<aql> get();
}
