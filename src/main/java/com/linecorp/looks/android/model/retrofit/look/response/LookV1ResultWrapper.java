/*
 * Outer object whose result field holds the look payload.
 */
package com.linecorp.looks.android.model.retrofit.look.response;

public class LookV1ResultWrapper {
    public LookV1Result result;
}
