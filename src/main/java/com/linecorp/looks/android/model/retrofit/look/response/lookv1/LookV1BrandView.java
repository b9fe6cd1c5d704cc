/*
 * Plain holder of brand strings, where id starts at -1 until it is assigned.
 */
package com.linecorp.looks.android.model.retrofit.look.response.lookv1;

public class LookV1BrandView {
    public int id = -1;
    public String name;
    public String thumbnail;
    public String logoImage;
    public String code;
}
