package com.linecorp.common.android.growthy;

/**
 * Asks the online manager to send the queued present-sent events.
 */
final class GrowthyFlushPresentSentEvent extends GrowthyEvent {
}
