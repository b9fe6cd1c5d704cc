/*
 * Bus event handled after offline mode has switched; isOfflineMode gives the new mode.
 */
package com.linecorp.common.android.growthy;

final class GrowthyOfflineModeChangedEvent extends GrowthyEvent {
    private boolean offlineMode;

    public boolean isOfflineMode() {
        return offlineMode;
    }
}
