/*
 * Holds the look chosen for the camera filter list and turns selection, application and recording
 * changes into events and observable values that the views follow. currentLook records only looks
 * whose id is not in lookManager.lookIds, while the events carry every look they are given.
 * Recording state and the pending look decide whether the filter list is shown. bindView connects
 * these values to the activity's list, adapters and side panel. An applied look reaches the side
 * panel through ApplySelectionCallback and a posted ApplyLookRunnable.
 */
package unnamed;

import android.view.View;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.view.CategoryListAdapter;
import com.linecorp.looks.android.view.MakeupListAdapter;

import java.util.ArrayList;

/**
 * View model for the look/tone filter functionality.
 */
public class LookFilterViewModel extends BaseViewModel {
    /**
     * Look currently shown in the filter list.
     */
    public final ObservableValue<LookInfo> currentLook = new ObservableValue<LookInfo>(LookManager.NATURAL_LOOK);

    /**
     * Selects a look in the filter list.
     */
    public final Event<LookInfo> lookSelection = new Event<LookInfo>();

    /**
     * Raised when a look is selected.
     */
    public final Event<LookInfo> lookPreview = new Event<LookInfo>();

    /**
     * Raised when a look is picked to be applied.
     */
    public final Event<LookInfo> lookApply = new Event<LookInfo>();

    /**
     * Request to update the currently applied look.
     */
    public final Event<LookInfo> lookUpdate = new Event<LookInfo>();

    /**
     * Raised when user changes look.
     */
    public final Event<LookInfo> lookChange = new Event<LookInfo>();

    /**
     * Whether the filter list is visible.
     */
    public final ObservableValue<Boolean> filterListVisible = new ObservableValue<Boolean>(true);

    /**
     * True while recoding.
     */
    public final ObservableValue<Boolean> recodingVisible = new ObservableValue<Boolean>(false);

    /**
     * Indicates whether the app is currently in recoding process.
     */
    private boolean isRecoding = false;

    /**
     * Begin look for the recoding process.
     */
    private LookInfo recodingBeginLook = LookManager.NATURAL_LOOK;

    /**
     * Look used to decide whether the filter list is shown.
     */
    private LookInfo pendingLook = LookManager.NATURAL_LOOK;

    /**
     * Whether the look's category is selected on the side panel as well.
     */
    public final ObservableValue<Boolean> applyCategory = new ObservableValue<Boolean>(false);

    /**
     * Restores the last used tone id from preferences onto the initial look, but only when the id
     * is non-empty and lookSettings still finds it.
     */
    public LookFilterViewModel() {
        String filterId = PrefsStore.getInstance().getString("last_used_tone", null);
        if (!StringUtil.isNullOrEmpty(filterId) && null != AppComponents.getInstance().lookSettings.findToneById(filterId)) {
            // Changes the filterId field of the look object already held, without setting a new
            // value.
            currentLook.get().filterId = filterId;
        }
    }

    /**
     * Selects and previews the given look.
     *
     * @param look New look to display.
     */
    public void selectLook(LookInfo look) {
        // currentLook may change before lookSelection and lookPreview fire, so their observers can
        // read the new current look.
        rememberLook(look);
        lookSelection.set(look);
        lookPreview.set(look);
    }

    /**
     * A look whose id is in lookManager.lookIds is not stored as current; any other look replaces
     * currentLook.
     */
    private void rememberLook(LookInfo look) {
        if (!AppComponents.getInstance().lookManager.lookIds.get().contains(look.id)) {
            currentLook.setValue(look);
        }
    }

    /**
     * @param look Look that should be changed.
     */
    public void applyLookChange(LookInfo look) {
        rememberLook(look);

        // A city look can still update currentLook, but it raises no lookSelection.
        if (!LookManager.isCityLook(look)) {
            lookSelection.set(look);
        }
    }

    public void updateRecodingState(RecodingInfo event) {
        isRecoding = event.isRecoding;
        recodingBeginLook = event.recodingBeginLook;

        // Both visibility values are recomputed from the new state, with the filter list first.
        updateFilterListVisibility();
        updateRecodingVisibility();
    }

    /**
     * Example: a city look as pendingLook hides the list whatever the recording state. A recording
     * that began on a city look also hides it, while one that began on another look leaves
     * filterListVisible unchanged. With no recording and no city pending look, the list is shown.
     */
    private void updateFilterListVisibility() {
        if (LookManager.isCityLook(pendingLook)) {
            filterListVisible.setValue(false);
        } else if (isRecoding) {
            if (LookManager.isCityLook(recodingBeginLook)) {
                filterListVisible.setValue(false);
            }
        } else {
            filterListVisible.setValue(true);
        }
    }

    private void updateRecodingVisibility() {
        // recodingVisible follows isRecoding; bindView passes it to the adapter through
        // ToggleCallback.
        recodingVisible.setValue(isRecoding);
    }

    public void fetchLook(final String lookId) {
        // SelectLookCallback passes the id and the found look to onLookPicked.
        findLookById(lookId).ifPresent(SelectLookCallback.create(this, lookId));
    }

    void onLookPicked(String lookId, LookInfo info) {
        // historyIds is checked before lookIds, so an id found in both takes the first path. Both
        // list paths look the id up again and raise only lookApply.
        if (AppComponents.getInstance().lookManager.historyIds.get().contains(lookId)) {
            findLookById(lookId).ifPresent(SetRecentLookCallback.create(lookApply));
        } else if (AppComponents.getInstance().lookManager.lookIds.get().contains(lookId)) {
            findLookById(lookId).ifPresent(SetFavoriteLookCallback.create(lookApply));
        } else {
            rememberLook(info);

            // For any other look, lookApply, lookSelection and lookChange are raised in that
            // order.
            lookApply.set(info);
            rememberLook(info);
            lookSelection.set(info);

            lookChange.set(info);
        }
    }

    private ObservableValue2<LookInfo> findLookById(String lookId) {
        // Delegates to the static LookManager lookup.
        return LookManager.findLookById(lookId);
    }

    public void setPendingLook(final LookInfo look) {
        // Only stored here; it affects visibility at the next updateRecodingState.
        pendingLook = look;
    }

    public void refreshCurrentLook(LookInfo lookInfo) {
        // Compares with LookInfo.equals. On a match the current look goes through rememberLook
        // again, which sets currentLook again when its id is not in lookIds.
        if (currentLook.get().equals(lookInfo)) {
            rememberLook(currentLook.get());
        }
    }

    public void onLookListUpdated(ArrayList<String> lookIds) {
        final LookInfo look = currentLook.get();

        // If the current look's id appears in the updated list, the stored look for that id is
        // raised on lookUpdate through SetLookCallback.
        if (lookIds.contains(look.id)) {
            findLookById(look.id).ifPresent(SetLookCallback.create(lookUpdate));
        }
    }

    /**
     * The activity must already have R.id.filter_list and both adapters, since they are fetched
     * here once and captured by the listeners.
     */
    public void bindView(final CameraActivity activity, final LookSelectionController sidePanel) {
        final View filterList = activity.findViewById(R.id.filter_list);
        MakeupListAdapter filterView = activity.getFilterAdapter();
        CategoryListAdapter categoryView = activity.getCategoryAdapter();

        observe(filterListVisible, VisibilityCallback.create(filterList));

        observe(currentLook, ListSelectCallback.create(filterView));
        // A look raised on lookApply reaches the side panel only after ApplySelectionCallback
        // posts an ApplyLookRunnable.
        observe(lookApply, ApplySelectionCallback.create(this, categoryView, sidePanel));
        observe(recodingVisible, ToggleCallback.create(filterView));
    }

    void postApplyLook(CategoryListAdapter filterView, LookSelectionController sidePanel, LookInfo look) {
        // The side panel is updated later by the queued runnable, not during this call.
        DelayedRunner.post(ApplyLookRunnable.create(this, filterView, look, sidePanel));
    }

    void applyLookToPanel(CategoryListAdapter filterView, LookInfo look, LookSelectionController sidePanel) {

        // With applyCategory true, the panel's category is set before its look, using the category
        // the adapter finds for the look; otherwise only the look is set.
        if (applyCategory.get()) {
            CategoryInfo category = filterView.findCategoryFor(look);
            sidePanel.selectedCategory.setValue(category);
            sidePanel.selectedLook.setValue(look);
        } else {
            sidePanel.selectedLook.setValue(look);
        }
    }
}
