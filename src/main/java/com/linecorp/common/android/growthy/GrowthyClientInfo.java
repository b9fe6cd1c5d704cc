/*
 * Declares an empty public class with no fields or methods.
 */
package com.linecorp.common.android.growthy;

public class GrowthyClientInfo {

}
