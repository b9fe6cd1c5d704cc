/*
 * Selects a look by id, waiting when the list is not ready or the look is not directly usable. A
 * request made before setLookListReady(true) is stored and replayed. After that, a look present in
 * combinedLooks but not in lookIds is selected at once; any other turns loading on, raises
 * lookError and schedules a retry. The retry, a newly loaded list or clearIfSelected ends the wait
 * by clearing retryLookId. A found look is raised on selectedLookId and selectedLook; otherwise
 * lookNotFound fires. bindLookView turns loading into a progress dialog.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.VideoMergeProgressDialog;

import java.util.ArrayList;

/**
 * View model that provides ways to select the look in the category.
 */
public class LookListViewModel extends BaseViewModel {
    /**
     * ID of the look that should be selected.
     */
    public final Event<String> selectedLookId = new Event<String>();

    /**
     * Selected look view model.
     */
    public final Event<LookInfo> selectedLook = new Event<LookInfo>();

    /**
     * Look error view model.
     */
    public final Event<Void> lookError = new Event<Void>();

    /**
     * Raised when the look can't be found after waiting.
     */
    public final Event<Void> lookNotFound = new Event<Void>();

    /**
     * True while a look is waited for; bindLookView shows a progress dialog while it holds.
     */
    public final ObservableValue<Boolean> loading = new ObservableValue<Boolean>(false);

    /**
     * Becomes true through setLookListReady(true) and is never reset here.
     */
    private boolean ready = false;

    /**
     * Only the latest request made before readiness is kept.
     */
    private ObservableValue2<String> pendingLookId = new ObservableValue2<String>();

    /**
     * Set while waiting. The first path that ends the wait clears it, so the later ones only turn
     * loading off.
     */
    private ObservableValue2<String> retryLookId = new ObservableValue2<String>();

    /**
     * The last look found by containsLook. awaitLook compares against it, and clearIfSelected or
     * clearPendingLook reset it.
     */
    private ObservableValue2<LookInfo> pendingLook = new ObservableValue2<LookInfo>();

    /**
     * Records the apply flag of the latest selectLookById call; nothing in this class reads it.
     */
    public ObservableValue<Boolean> applyCategory = new ObservableValue<Boolean>(false);

    public void selectLookById(String lookId, boolean apply) {
        // The flag is stored even when the id itself is deferred.
        applyCategory.setValue(apply);

        if (ready) {
            applyLookById(lookId);
        } else {
            pendingLookId.setValue(lookId);
        }
    }

    public void setLookListReady(boolean ready) {
        if (ready) {
            this.ready = true;

            // Replays the stored request once, then clears it.
            if (pendingLookId.get() != null) {
                applyLookById(pendingLookId.get());
                pendingLookId.setValue(null);
            }
        }
    }

    private void applyLookById(final String lookId) {
        // A look found in combinedLooks whose id is also in lookIds is waited for like a missing
        // one. Example: with combinedLooks a and b and lookIds b, id a is selected at once, while
        // id b starts a wait.
        if (isLookInList(lookId) && !isLookRecent(lookId)) {
            selectedLookId.set(lookId);
        } else {
            loading.setValue(true);
            lookError.set(null);

            retryLookId.setValue(lookId);
            DelayedRunner.post(RetryLookRunnable.create(this, lookId), 10000);
        }
    }

    /**
     * Run by RetryLookRunnable after the delay. It always clears loading, and checks combinedLooks
     * again only if the wait is still open.
     */
    void retryLookSelection(String lookId) {
        loading.setValue(false);

        if (retryLookId.get() != null) {
            retryLookId.setValue(null);

            // Checks whether the look is still missing.
            ArrayList<LookInfo> looks = AppComponents.getInstance().lookManager.combinedLooks.get();

            if (!containsLook(looks, lookId)) {
                lookNotFound.set(null);
            }
        }
    }

    public void onLookListLoaded(ArrayList<LookInfo> look) {
        // Defers the check to LookListRunnable, which later calls checkLookList with the same
        // list.
        DelayedRunner.post(LookListRunnable.create(this, look));
    }

    void checkLookList(ArrayList looks) {
        loading.setValue(false);

        // The loaded list is checked against the id being waited for. When no wait is open, only
        // loading is cleared.
        final String lookId = retryLookId.get();

        if (lookId != null) {
            retryLookId.setValue(null);

            if (!containsLook(looks, lookId)) {
                lookNotFound.set(null);
            }
        }
    }

    /**
     * On the first matching id it raises selectedLookId and selectedLook and records the look in
     * pendingLook before it returns true, so callers need not report the find themselves.
     */
    private boolean containsLook(ArrayList<LookInfo> looks, String lookId) {
        for (LookInfo look : looks) {
            if (look.id.equals(lookId)) {
                selectedLookId.set(lookId);
                selectedLook.set(look);
                pendingLook.setValue(look);
                return true;
            }
        }

        return false;
    }

    public void awaitLook(final LookInfo look) {
        // If a look was found earlier, LookChangeCallback checks it against the given look.
        pendingLook.ifPresent(LookChangeCallback.create(this, look));
    }

    void clearIfSelected(LookInfo look, LookInfo current) {
        // Matches by id only. A match ends any wait at once, so a later timeout or list load
        // raises nothing.
        if (current.id.equals(look.id)) {
            // Use this event to update the currently correct look ID.
            selectedLookId.set(look.id);
            pendingLook.setValue(null);
            loading.setValue(false);
            retryLookId.setValue(null);
        }
    }

    public void clearPendingLook(LookInfo look) {
        // The argument is not used; the stored look is always cleared.
        pendingLook.setValue(null);
    }

    public void bindLookView(final CameraActivity activity) {
        // lookNotFound is observed with a listener that ignores its values.
        observe(lookNotFound, DismissLookCallback.getInstance());

        observe(loading, new Callbacks.Listener() {
            // Each binding keeps one dialog. true shows it only if none is showing, and false
            // dismisses it only if one is showing.
            private VideoMergeProgressDialog progressDialog = null;

            @Override
            public void onChanged(Object val) {
                onLoadingChanged((Boolean) val);
            }

            public void onLoadingChanged(Boolean val) {
                if (val) {
                    if (null == progressDialog) {
                        progressDialog = new VideoMergeProgressDialog(activity, false);
                        progressDialog.setDimBackground(true);
                        progressDialog.show();
                    }
                } else {
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    private boolean isLookInList(String lookId) {
        // A linear scan of combinedLooks that compares ids with equals.
        for (LookInfo look : AppComponents.getInstance().lookManager.combinedLooks.get()) {
            if (look.id.equals(lookId)) {
                return true;
            }
        }

        return false;
    }

    private boolean isLookRecent(String lookId) {
        // Membership in lookManager.lookIds, the same set that LookFilterViewModel.rememberLook
        // consults.
        return AppComponents.getInstance().lookManager.lookIds.get().contains(lookId);
    }
}
