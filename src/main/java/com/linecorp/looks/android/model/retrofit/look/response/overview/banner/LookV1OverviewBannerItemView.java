/*
 * Banner entry with an id, start and end times, a message and look ids; numeric fields start at
 * -1.
 */
package com.linecorp.looks.android.model.retrofit.look.response.overview.banner;

import java.util.List;

public class LookV1OverviewBannerItemView {
    public int id = -1;
    public long start = -1L;
    public long end = -1L;
    public String message;
    public List<Integer> lookIds;
}
