package com.linecorp.looks.android.model.retrofit.push.service;

import com.linecorp.looks.android.model.retrofit.push.request.PushUpdateParam;
import com.linecorp.looks.android.model.retrofit.push.response.PushUpdateResult;

import unnamed.Body;
import unnamed.atm;
import unnamed.auq;

public interface PushRetroService {

    /**
     * Sends the device token, hash and push preference to the devices endpoint.
     */
    @auq("/v1/devices")
    atm<PushUpdateResult> update(@Body PushUpdateParam param);
}
