package com.linecorp.common.android.growthy;

/**
 * Asks the online manager to send the queued sequence events.
 */
final class GrowthyFlushSequentialEvent extends GrowthyEvent {
}
