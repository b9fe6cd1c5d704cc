/*
 * A marker subtype: its class alone routes the event to the received-present queue and handler.
 */
package com.linecorp.common.android.growthy;

final class GrowthyPresentReceivedEvent extends GrowthyPresentEvent {

}
