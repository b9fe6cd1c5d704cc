/*
 * Integer codes 16 to 18, held as mutable static fields.
 */
package com.linecorp.looks.android;

public class ResultCodes {
    public static int CODE_SLIDE_TOOLTIP      = 16;
    public static int CODE_EVENT_LOOK_TOOLTIP = 17;
    public static int CODE_CONFIRM            = 18;
}
