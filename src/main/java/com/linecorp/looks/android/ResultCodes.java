package com.linecorp.looks.android;

public class ResultCodes {
    public static int CODE_FIRST   = 16;
    public static int CODE_SECOND  = 17;
    public static int CODE_THIRD   = 18;
}
