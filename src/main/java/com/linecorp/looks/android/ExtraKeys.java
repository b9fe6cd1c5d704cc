/*
 * Shared string keys; each field is a mutable static, not a compile-time constant.
 */
package com.linecorp.looks.android;

public class ExtraKeys {
    public static String KEY_NAME = "name";
    public static String KEY_CATEGORY_NAME = "categoryName";
    public static String KEY_LOOK_NAME = "lookName";
    public static String KEY_SIMULATE = "simulate";
}
