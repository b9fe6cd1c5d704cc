/*
 * JSON model for a look entry; id, brandId and version keep -1 when absent.
 */
package com.linecorp.looks.android.model.retrofit.look.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LookV1LookView {
    public int id = -1;
    public int brandId = -1;
    public int version = -1;
    public String code;
    public String fullName;
    public String shortName;
    public String intensity;
    public String downloadType;
    public String thumbnail;

    public List<Integer> productIds;

    /**
     * The JSON key package is a Java keyword, so it is mapped onto packageUrl.
     */
    @SerializedName("package")
    public String packageUrl;
}
