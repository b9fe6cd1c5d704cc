/*
 * Plain holder of three strings plus lists of brands, categories, looks and integer ids, each of
 * them null until set.
 */
package com.linecorp.looks.android.model.retrofit.look.response.lookv1;

import java.util.List;

public class LookV1Result {
    public String growthyUrl;
    public String baseCdn;
    public String baseWeb;
    public List<LookV1BrandView> brands;
    public List<LookV1CategoryView> categories;
    public List<LookV1LookView> looks;
    public List<Integer> newLookIds;
}
