package com.linecorp.common.android.growthy;

/**
 * Base of the events posted on the SDK's event bus.
 */
class GrowthyEvent {
}
