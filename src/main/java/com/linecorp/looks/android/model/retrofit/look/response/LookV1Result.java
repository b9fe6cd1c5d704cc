/*
 * Body of a look response; any list missing from the JSON stays null.
 */
package com.linecorp.looks.android.model.retrofit.look.response;

import java.util.List;

public class LookV1Result {
    public List<LookV1BrandView> brands;
    public List<LookV1ProductView> products;
    public List<LookV1LookView> looks;
    public List<Integer> newLookIds;
}
