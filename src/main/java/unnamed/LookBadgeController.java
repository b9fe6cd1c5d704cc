/*
 * Keeps two flags and recomputes the visible value from them after each setter. bindViews mirrors
 * that value onto the badge view for as long as the observation lasts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;

import java.util.ArrayList;

/**
 * Shows the dot on the makeup button while the catalogue has new looks and the look list is
 * hidden.
 */
public class LookBadgeController extends BaseViewModel {
    public final ObservableValue<Boolean> visible = new ObservableValue<>(false);
    private boolean hasNewLooks = false;
    /**
     * Starts true, so no badge shows before setListVisible is first called.
     */
    private boolean listVisible = true;

    public void onNewLooks(ArrayList<LookInfo> looks) {
        hasNewLooks = looks != null && !looks.isEmpty();
        update();
    }

    public void setListVisible(Boolean visible) {
        listVisible = visible;
        update();
    }

    public void update() {
        visible.setValue(hasNewLooks && !listVisible);
    }

    public void bindViews(Activity activity) {
        View badge = activity.findViewById(R.id.makeup_btn_badge);
        // badge is looked up once, so bindViews must run after the activity's layout is set.
        observe(visible, shown -> badge.setVisibility(shown ? View.VISIBLE : View.GONE));
    }
}
