/*
 * Wraps the device registration reply body under a result field.
 */
package com.linecorp.looks.android.model.retrofit.push.response;

public class PushUpdateResult {
    public PushUpdateResultBody result;
}
