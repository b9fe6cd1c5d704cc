// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, which can't be
// had. Only the result code the app reads is here.
package com.google.android.gms.common;

/**
 * Result codes of a Play services check.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
