package com.linecorp.common.android.growthy;

/**
 * Posted by GrowthyManager.stop when a session ends.
 */
final class GrowthyStopEvent extends GrowthyEvent {
}
