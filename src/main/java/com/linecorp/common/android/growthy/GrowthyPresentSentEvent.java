/*
 * A marker subtype: its class alone routes the event to the sent-present queue and handler.
 */
package com.linecorp.common.android.growthy;

final class GrowthyPresentSentEvent extends GrowthyPresentEvent {

}
