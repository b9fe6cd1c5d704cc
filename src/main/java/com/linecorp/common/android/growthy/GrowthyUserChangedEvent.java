package com.linecorp.common.android.growthy;

/**
 * Posted when the user id or status changes, so the request headers are rebuilt.
 */
final class GrowthyUserChangedEvent extends GrowthyEvent {
}
