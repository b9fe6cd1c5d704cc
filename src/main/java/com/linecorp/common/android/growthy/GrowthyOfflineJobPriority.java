/*
 * Queue priorities where a higher number runs first, so serialization precedes restoration,
 * expiration and flushing.
 */
package com.linecorp.common.android.growthy;

final class GrowthyOfflineJobPriority {
    static final int FLUSH_STORAGE = 100;
    static final int EXPIRATION = 500;
    static final int RESTORATION = 900;
    static final int SERIALIZATION = 1000;
}
