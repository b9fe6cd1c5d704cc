package com.linecorp.common.android.growthy;

/**
 * Asks the online manager to send the queued present-received events.
 */
final class GrowthyFlushPresentReceivedEvent extends GrowthyEvent {
}
