/*
 * Outer holder whose result field carries the banner list object.
 */
package com.linecorp.looks.android.model.retrofit.look.response.overview.banner;

public class LookV1OverviewBannersResultWrapper {
    public LookV1OverviewBannersResult result;
}
