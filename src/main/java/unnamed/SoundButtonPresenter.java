/*
 * Holds the mute state and sound button state for ConfirmActivity's sound control. Volume level
 * changes and button clicks update muted only when canUseSound allows; bindViews looks up the
 * button views and attaches listeners so muted repaints the icon, soundBtnVisible toggles the
 * layout and volumeResetEvent raises a low music volume. applySoundButtonState returns early until
 * bindViews has set activity, and updateSoundBtnVisibility needs the soundBtnLayout that bindViews
 * looks up.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.ConfirmActivity;

public class SoundButtonPresenter extends BaseViewModel {
    /**
     * Observed by SoundIconObserver, which repaints through updateSoundIcon.
     */
    public final ObservableValue<Boolean> muted = new ObservableValue<>(false);
    /**
     * Carries no payload; firing it runs ResetVolumeObserver once bindViews has attached it.
     */
    public final Event<Void> volumeResetEvent = new Event<>();
    public final ObservableValue<Boolean> soundBtnVisible = new ObservableValue<>(false);

    private final ObservableValue<Boolean> canSoundFlag;
    private final ObservableValue<Boolean> ownerFlag;

    private ImageView soundBtnIcon;
    private TextView soundBtnText;
    private View soundBtnLayout;
    /**
     * Last darkIcon applied; false until applySoundButtonState runs with activity set.
     */
    private boolean darkIcon;
    public Activity activity;

    public SoundButtonPresenter(ObservableValue<Boolean> canSoundFlag, ObservableValue<Boolean> ownerFlag) {
        this.canSoundFlag = canSoundFlag;
        this.ownerFlag = ownerFlag;
    }

    /**
     * True unless both flags are true: (false, true) gives true, (true, true) gives false.
     */
    private boolean canUseSound() {
        return !canSoundFlag.get() || !ownerFlag.get();
    }

    public void onVolumeLevelChanged(int level) {
        if (!canUseSound()) return;
        // A volume level of exactly 0 counts as muted.
        boolean mutedNow = level == 0;
        // setValue is skipped when nothing changed, so levels 5 then 7 leave muted false without a
        // write; a negative level also counts as not muted.
        if (mutedNow != muted.get()) {
            muted.setValue(mutedNow);
        }
    }

    public void onClickVolumeBtn() {
        if (!canUseSound()) return;
        if (muted.get()) {
            muted.setValue(false);
            // Unmuting also fires the event that raises the music stream to its minimum level.
            volumeResetEvent.set(null);
        } else {
            // Muting changes only the muted flag here; no system volume is touched in this class.
            muted.setValue(true);
        }
    }

    public void setSoundBtnVisible(boolean visible) {
        soundBtnVisible.setValue(visible);
    }

    /**
     * Sets activity first so applySoundButtonState stops returning early, then looks up the views
     * and attaches three listeners.
     */
    public void bindViews(ConfirmActivity confirmActivity) {
        this.activity = confirmActivity;
        this.soundBtnLayout = confirmActivity.findViewById(R.id.confirm_sound_btn_layout);
        this.soundBtnIcon = (ImageView) confirmActivity.findViewById(R.id.confirm_sound_btn);
        this.soundBtnText = (TextView) confirmActivity.findViewById(R.id.confirm_sound_btn_text);

        bind(soundBtnVisible, SoundBtnVisibleObserver.create(this));
        bind(muted, SoundIconObserver.create(this));
        bind(volumeResetEvent, ResetVolumeObserver.getInstance());
    }

    void updateSoundBtnVisibility(Boolean visible) {
        soundBtnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void updateSoundIcon(Boolean muted) {
        // Reuses the last darkIcon given to applySoundButtonState.
        applySoundButtonState(muted, darkIcon);
    }

    public void applySoundButtonState(boolean muted, boolean darkIcon) {
        // Before bindViews sets activity, calls are ignored and darkIcon is left unchanged.
        if (activity == null) return;
        this.darkIcon = darkIcon;
        int drawableRes = muted ? R.drawable.confirm_btn_sound_on : R.drawable.confirm_btn_sound_off;
        int tintColor;
        // A dark icon has a black tint, otherwise the tint is white.
        if (darkIcon) {
            tintColor = ContextCompat.getColor(activity, R.color.colorBlack);
        } else {
            tintColor = ContextCompat.getColor(activity, R.color.colorWhite);
        }
        CommonUtil.tintImageView(activity, soundBtnIcon, drawableRes, tintColor);
    }
}
