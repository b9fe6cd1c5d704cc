/*
 * Listener adapter that casts each changed value to CategoryInfo and forwards it to
 * PartMakeupPanel.onCategoryChanged. The panel registers it on the category adapter's selection
 * tracker, so switching category closes the tooltip.
 */
package unnamed;

import com.linecorp.looks.android.model.CategoryInfo;

final class CategoryChangeCallback implements Callbacks.Listener {
	private final PartMakeupPanel panel;
	private CategoryChangeCallback(PartMakeupPanel panel) {
		this.panel = panel;
	}
	public static Callbacks.Listener create(PartMakeupPanel panel) {
		return new CategoryChangeCallback(panel);
	}

	@Override public void onChanged(Object value) {
		panel.onCategoryChanged((CategoryInfo) value);
	}
}
