package com.linecorp.looks.android.model.retrofit.look.service;

import unnamed.aql;
import unnamed.atm;
import unnamed.GET;

/**
 * Retrofit service for the overview banner list.
 */
public interface OverviewBannersRetroService {
    @GET("/v1/overview/banners")
    atm<aql> get();
}
