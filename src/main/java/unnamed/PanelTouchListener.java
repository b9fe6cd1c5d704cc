/*
 * Touch listener adapter installed on the filter RecyclerView. It delegates to
 * PartMakeupPanel.onFilterListTouch, which always returns false, so the event is never consumed
 * and the list can still scroll.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {
	private final PartMakeupPanel panel;
	private PanelTouchListener(PartMakeupPanel panel) {
		this.panel = panel;
	}
	public static View.OnTouchListener create(PartMakeupPanel panel) {
		return new PanelTouchListener(panel);
	}

	@Override public boolean onTouch(View view, MotionEvent event) {
		return panel.onFilterListTouch(view, event);
	}
}
