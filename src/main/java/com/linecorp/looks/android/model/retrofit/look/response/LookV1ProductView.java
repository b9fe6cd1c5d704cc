/*
 * JSON model for a product entry; id and brandId keep -1 when missing.
 */
package com.linecorp.looks.android.model.retrofit.look.response;

public class LookV1ProductView {
    public int id = -1;
    public int brandId = -1;
    public String code;
    public String name;
    public String option;
    public String url;
    public String thumbnail;
}
