/*
 * Holds three string fields and implements Serializable so instances can go through Java
 * serialization.
 */
package com.linecorp.looks.android.model.retrofit.look.response.lookv1;

import java.io.Serializable;

public class LookV1PartMakeup implements Serializable {
    public String position;
    public String element;
    public String blending;
}
