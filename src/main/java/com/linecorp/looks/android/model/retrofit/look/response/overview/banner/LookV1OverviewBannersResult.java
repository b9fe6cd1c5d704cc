/*
 * Holds the list of banner entries inside the banners response.
 */
package com.linecorp.looks.android.model.retrofit.look.response.overview.banner;

import java.util.List;

public class LookV1OverviewBannersResult {
    public List<LookV1OverviewBannerItemView> items;
}
