/*
 * Listener that mirrors the observed look into the filter list adapter through selectLook.
 * bindView registers it on currentLook, so each change of the current look updates the list
 * selection.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.MakeupListAdapter;

final class ListSelectCallback implements Callbacks.Listener {
    private final MakeupListAdapter listView;

    private ListSelectCallback(MakeupListAdapter listView) {
        this.listView = listView;
    }

    public static Callbacks.Listener create(MakeupListAdapter listView) {
        return new ListSelectCallback(listView);
    }

    @Override
    public void onChanged(Object val) {

        LookInfo look = (LookInfo) val;

        listView.selectLook(look);
    }
}
