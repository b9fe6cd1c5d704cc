package com.linecorp.common.android.growthy;

/**
 * Asks the registered manager to send every queue.
 */
final class GrowthyFlushAllEvent extends GrowthyEvent {
}
