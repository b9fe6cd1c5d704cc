/*
 * Plain fields filled from JSON by Gson, where id, brandId and glossIntensity start at -1, so a
 * value missing from the response stays -1.
 */
package com.linecorp.looks.android.model.retrofit.look.response.lookv1;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LookV1LookView {
    public int id = -1;
    public int brandId = -1;
    public String code;
    public String promotionTitle;
    public boolean useGloss;
    public float glossIntensity = -1f;
    public String detailPath;
    public String thumb;
    public String productThumb;
    public String fullName;
    public String shortName;
    public String filterId;
    public String intensity;
    /**
     * The JSON key is package, a Java keyword, so SerializedName maps it onto packageUrl.
     */
    @SerializedName("package")
    public String packageUrl;
    public String downloadType;
    public boolean hasProducts;
    public List<LookV1PartMakeup> resources;
}
