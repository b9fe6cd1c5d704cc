package com.linecorp.common.android.growthy;

/**
 * Posted by GrowthyManager.start when a session begins.
 */
final class GrowthyStartEvent extends GrowthyEvent {
}
