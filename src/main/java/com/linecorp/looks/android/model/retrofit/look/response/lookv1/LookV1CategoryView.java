/*
 * Plain holder of a code, a title, a long newmark and a list of integer look ids.
 */
package com.linecorp.looks.android.model.retrofit.look.response.lookv1;

import java.util.List;

public class LookV1CategoryView {
    public String code;
    public List<Integer> lookIds;
    public long newmark;
    public String title;
}
