package com.linecorp.looks.android.model.retrofit.look.response.lookv1;

/**
 * Json의 최상단 depth가 result이기 때문에 이에 맞추어 래핑 시켜주기 위한 클래스
 */
public class LookV1ResultWrapper {
    /**
     * Mapped from the top-level JSON key "result".
     */
    public LookV1Result result;
}
