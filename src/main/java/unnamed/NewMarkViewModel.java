/*
 * Records which looks' new marks have been clicked, keeping the ids both in an observable and in
 * prefs under clicked_new_mark.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

import java.util.ArrayList;

public class NewMarkViewModel extends BaseViewModel {

    public final ObservableValue<ArrayList<String>> clickedNewMarks = new ObservableValue<>(new ArrayList());
    public final ObservableValue<String> pendingLookId = new ObservableValue<>(null);

    public NewMarkViewModel() {
        // Reads the saved list at construction, defaulting to empty, so clicks recorded in earlier
        // runs are kept.
        this.clickedNewMarks.set(PrefsStore.getInstance().getStringList("clicked_new_mark", new ArrayList<String>()));
    }

    public void onLookClicked(LookInfo lookInfo) {
        // Clicks on looks that are not in the manager's current list are ignored.
        if (AppComponents.getInstance().lookManager.looks.get().contains(lookInfo)) {
            // Any pending id is consumed on the next click of a listed look. If it matches that
            // look, the click is not recorded; for example, pending "x" followed by a click on "x"
            // clears the pending id and appends nothing.
            if (this.pendingLookId.get() != null) {
                String str = this.pendingLookId.get();
                this.pendingLookId.set(null);
                if (str.equals(lookInfo.id)) {
                    return;
                }
            }
            ArrayList append = ListUtils.append(this.clickedNewMarks.get(), lookInfo.id);
            // Saving before setting means observers only see a list that is already persisted.
            PrefsStore.getInstance().putStringList("clicked_new_mark", append);
            this.clickedNewMarks.set(append);
        }
    }
}
