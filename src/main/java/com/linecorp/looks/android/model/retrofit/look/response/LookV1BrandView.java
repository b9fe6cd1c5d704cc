/*
 * JSON model for a brand entry; id keeps -1 when the JSON has no id.
 */
package com.linecorp.looks.android.model.retrofit.look.response;

public class LookV1BrandView {
    public int id = -1;
    public String code;
    public String name;
    public String description;
    public String thumbnail;
    public String coverImage;
    public String logoImage;
}
