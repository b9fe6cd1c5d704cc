/*
 * Tracks whether the current edit has been saved and drives the save button and a short-lived save
 * popup from that. The saving and saved flags combine into saveState: SAVING wins over SAVED,
 * otherwise NOT_SAVED_YET, and the value is written only when it changes. Changing tone, look,
 * filter values or intensity clears saved, fires resetEvent and recomputes the state. After bind,
 * each state change is posted to redraw the button; reaching SAVED fires savedEvent, which shows
 * the popup for 2000 ms, and dismissEvent closes it early.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.ConfirmActivity;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.ToneInfo;
import com.linecorp.looks.android.view.ScaleAnimationBtn;

import java.util.HashMap;
import java.util.Map;

public class SaveStateViewModel extends BaseViewModel
{
    public final ObservableValue<Boolean> saved = new ObservableValue<Boolean>(false);
    public final ObservableValue<Boolean> saving = new ObservableValue<Boolean>(false);

    public final Event<Void> savedEvent = new Event<Void>();
    public final Event<Void> dismissEvent = new Event<Void>();
    public final Event<Void> resetEvent = new Event<Void>();

    public final ObservableValue<SaveState> saveState = new ObservableValue<>(SaveState.NOT_SAVED_YET);

    /**
     * Set by onDismissRequested(false) and cleared on each SAVED transition; while true, the
     * delayed task leaves the popup alone.
     */
    private boolean dismissedByUser = false;
    private LookInfo currentLook = LookManager.NATURAL_LOOK;
    /**
     * Snapshot of the filter values last seen by setFilterValues, used to detect whether anything
     * changed.
     */
    private Map<String, Float> filterValues = new HashMap<>();
    private boolean fitMode = false;
    private ToneInfo toneInfo;
    private float intensity;
    private ScaleAnimationBtn saveButton;
    private SaveMessagePopup saveProgressDialog;
    private ShareLayoutPresenter saveManager;
    private Activity activity;

    public SaveStateViewModel()
    {
        // This subscription exists from construction, unlike the view-related ones that bind adds.
        observe(saveState, SaveStateBinder.create(this));
    }

    void onSaveStateChanged(SaveState state)
    {
        if (SaveState.SAVED == state)
        {
            dismissedByUser = false;
            savedEvent.set(null);
        }
    }

    public void beginSave()
    {
        // Both flags go true, so finishSave, which only clears saving, lands on SAVED, while
        // failSave clears both and lands on NOT_SAVED_YET.
        saving.setValue(true);
        saved.setValue(true);
        updateSaveState();
    }

    public void finishSave()
    {
        saving.setValue(false);
        updateSaveState();
    }

    public void failSave()
    {
        saving.setValue(false);
        saved.setValue(false);
        updateSaveState();
    }

    private void updateSaveState()
    {
        // Example: saving=false with saved=true gives SAVED; if saveState already holds SAVED,
        // setValue is not called.
        SaveState current = saveState.get();
        SaveState nextState;

        if (saving.get())
        {
            nextState = SaveState.SAVING;
        }
        else if (saved.get())
        {
            nextState = SaveState.SAVED;
        }
        else
        {
            nextState = SaveState.NOT_SAVED_YET;
        }

        if (nextState != current)
        {
            saveState.setValue(nextState);
        }
    }

    private void resetSaveState()
    {
        // Only saved is cleared, so a reset during an ongoing save keeps SAVING until saving
        // itself is cleared.
        saved.setValue(false);
        resetEvent.set(null);
        updateSaveState();
    }

    public void setTone(ToneInfo toneInfo)
    {
        // The first tone is taken as given. Later tones replace it only when their id differs, so
        // the same tone with another intensity does not reset here.
        if (this.toneInfo == null)
        {
            this.toneInfo = toneInfo;
            intensity = toneInfo.getIntensity();
            resetSaveState();
        }
        else if (toneInfo != null && !toneInfo.getId().equals(this.toneInfo.getId()))
        {
            this.toneInfo = toneInfo;
            intensity = toneInfo.getIntensity();
            resetSaveState();
        }
    }

    public void setLook(LookInfo look)
    {
        if (!look.id.equals(currentLook.id))
        {
            currentLook = look;
            resetSaveState();
        }
    }

    public void setFilterValues(LookInfo look, Map<String, ObservableValue<Float>> values)
    {
        boolean changed = true;

        // A different look counts as changed outright. For the same look, a change means some
        // incoming key is new or has a different value; keys dropped from values are not checked.
        // Example: stored {a=0.5} with incoming {a=0.5} returns early, while incoming {a=0.6}
        // resets.
        if (look.id.equals(currentLook.id))
        {
            changed = false;
            for (String key : values.keySet())
            {
                float newValue = values.get(key).get();
                if (!filterValues.containsKey(key) || filterValues.get(key) != newValue)
                {
                    changed = true;
                    break;
                }
            }
        }

        if (!changed)
        {
            return;
        }

        // The snapshot is rebuilt from values, so afterwards it mirrors the latest map exactly.
        filterValues.clear();
        for (String key : values.keySet())
        {
            float newValue = values.get(key).get();
            filterValues.put(key, newValue);
        }

        resetSaveState();
    }

    public void setIntensity(ToneInfo toneInfo, float intensity)
    {
        // Returns early only when the tone matches the stored one (or none is stored) and the
        // intensity is equal. Any other call stores the new intensity and resets; the stored tone
        // is not replaced here.
        if ((this.toneInfo == null || this.toneInfo.getId().equals(toneInfo.getId())) && this.intensity == intensity)
        {
            return;
        }

        this.intensity = intensity;
        resetSaveState();
    }

    public void refresh()
    {
        resetSaveState();
    }

    public void onDismissRequested(boolean byUser)
    {
        // Only a call with false marks the popup as dismissed and fires dismissEvent; a call with
        // true does nothing.
        if (!byUser)
        {
            dismissedByUser = true;
            dismissEvent.set(null);
        }
    }

    public void completeSave()
    {
        saving.setValue(false);
        saved.setValue(true);
        updateSaveState();
    }

    public void bind(ConfirmActivity activity, ShareLayoutPresenter saveManager)
    {
        // Must run before state changes can redraw the button, because applyButtonState returns
        // early while activity is null.
        this.activity = activity;
        this.saveManager = saveManager;
        saveButton = (ScaleAnimationBtn) activity.findViewById(R.id.confirm_bottom_center_btn);
        saveProgressDialog = new SaveMessagePopup();

        observe(saveState, SaveStatePostBinder.create(this));
        observe(dismissEvent, SaveRequestBinder.create(this));
        observe(savedEvent, SaveProgressBinder.create(this, saveManager, activity));
        observe(resetEvent, SaveCompleteBinder.create(activity));
    }

    void postStateChange(SaveState state)
    {
        // The button redraw is deferred through DelayedRunner rather than run inside the observer
        // callback.
        DelayedRunner.post(SaveStateTask.create(this, state));
    }

    void applyStateAnimated(SaveState state)
    {
        applyButtonState(state, fitMode);
    }

    void dismissSaveProgress(Void ignored)
    {
        if (saveProgressDialog != null)
        {
            saveProgressDialog.dismiss();
        }
    }

    void showSaveProgress(ShareLayoutPresenter manager, ConfirmActivity activity, Void ignored)
    {
        // No popup is shown while the share list is visible.
        if (manager != null && manager.shareListVisible != null && manager.shareListVisible.get())
        {
            return;
        }

        if (saveProgressDialog != null)
        {
            saveProgressDialog.show(activity, saveButton);
            // After 2000 ms, SaveDelayTask calls dismissIfNotCancelled on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(SaveDelayTask.create(this), 2000L);
        }
    }

    void dismissIfNotCancelled()
    {
        if (!dismissedByUser)
        {
            if (saveProgressDialog != null)
            {
                saveProgressDialog.dismiss();
            }
        }
    }

    private void applyButtonState(SaveState saveState, boolean fitMode)
    {
        if (activity == null)
        {
            return;
        }

        int whiteColor = ContextCompat.getColor(activity, R.color.colorWhite);
        int redColor = Color.parseColor("#ff8080");
        // The red background tint is applied in every state; only the icon, animation and
        // clickability vary.
        saveButton.setBackground(CommonUtil.getTintedDrawable(activity, R.drawable.confirm_btn_save_bg, redColor));

        switch (saveState)
        {
            case NOT_SAVED_YET:
                saveButton.setImagesDrawable(0, CommonUtil.getTintedDrawable(activity, R.drawable.confirm_btn_save, whiteColor));
                saveButton.setAnimation(0, null);
                saveButton.setIsClickAbles(0, true);
                break;

            case SAVING:
                // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5/0.5 rotates about the
                // button's centre. A repeat count of -1 is INFINITE, giving back-to-back 500 ms
                // turns until another state clears the animation.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 358.0F, 1, 0.5F, 1, 0.5F);
                rotateAnimation.setDuration(500L);
                rotateAnimation.setRepeatCount(-1);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                saveButton.setImagesDrawable(0, CommonUtil.getTintedDrawable(activity, R.drawable.confirm_btn_save_loading, whiteColor));
                saveButton.setAnimation(0, rotateAnimation);
                saveButton.setIsClickAbles(0, false);
                break;

            case SAVED:
                // SAVED keeps the button unclickable, as SAVING does; only NOT_SAVED_YET
                // re-enables it.
                saveButton.setAnimation(0, null);
                saveButton.setImagesDrawable(0, CommonUtil.getTintedDrawable(activity, R.drawable.confirm_btn_saved, whiteColor));
                saveButton.setIsClickAbles(0, false);
                break;
        }
    }

    public void setFitMode(boolean fitMode)
    {
        // Redraws immediately rather than through a posted task, and only when the value actually
        // changes.
        if (this.fitMode != fitMode)
        {
            this.fitMode = fitMode;
            applyButtonState(saveState.get(), this.fitMode);
        }
    }
}
