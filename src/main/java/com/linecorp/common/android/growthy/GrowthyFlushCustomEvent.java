package com.linecorp.common.android.growthy;

/**
 * Asks the online manager to send the queued custom events.
 */
final class GrowthyFlushCustomEvent extends GrowthyEvent {
}
