/*
 * Listener that passes each boolean change to setDimEventItems on the filter list adapter.
 * bindView registers it on recodingVisible, so the adapter follows the recording state.
 */
package unnamed;

import com.linecorp.looks.android.view.MakeupListAdapter;

final class ToggleCallback implements Callbacks.Listener {
    private final MakeupListAdapter listView;

    private ToggleCallback(MakeupListAdapter listView) {
        this.listView = listView;
    }

    public static Callbacks.Listener create(MakeupListAdapter listView) {
        return new ToggleCallback(listView);
    }

    @Override
    public void onChanged(Object val) {
        listView.setDimEventItems((Boolean) val);
    }
}
