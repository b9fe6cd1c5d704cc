package com.linecorp.common.android.growthy;

/**
 * An interface of Growthy SDK.
 */
public interface GrowthyDelegate {
}
