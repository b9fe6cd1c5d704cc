package unnamed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.ConfirmActivity;

/**
 * Manages the confirm screen's sound toggle, its icon tint and its visibility.
 */
public class SoundButtonPresenter extends BaseViewModel {
    public final ObservableValue<Boolean> soundOn = new ObservableValue<>(false);
    public final Event<Void> volumeResetEvent = new Event<>();
    public final ObservableValue<Boolean> soundBtnVisible = new ObservableValue<>(false);

    private final ObservableValue<Boolean> canSoundFlag;
    private final ObservableValue<Boolean> ownerFlag;

    private ImageView soundBtnIcon;
    private TextView soundBtnText;
    private View soundBtnLayout;
    private boolean soundMuted;
    public Activity activity;

    public SoundButtonPresenter(ObservableValue<Boolean> canSoundFlag, ObservableValue<Boolean> ownerFlag) {
        this.canSoundFlag = canSoundFlag;
        this.ownerFlag = ownerFlag;
    }

    private boolean canUseSound() {
        // Sound control is blocked only when both flags are true.
        return !canSoundFlag.get() || !ownerFlag.get();
    }

    public void onVolumeLevelChanged(int level) {
        if (!canUseSound()) return;
        // A volume level of exactly 0 counts as sound on here.
        boolean isOn = level == 0;
        if (isOn != soundOn.get()) {
            soundOn.setValue(isOn);
        }
    }

    public void onClickVolumeBtn() {
        if (!canUseSound()) return;
        if (soundOn.get()) {
            soundOn.setValue(false);
            // Turning sound off also fires the event that raises the music stream to its minimum
            // level.
            volumeResetEvent.set(null);
        } else {
            soundOn.setValue(true);
        }
    }

    public void setSoundBtnVisible(boolean visible) {
        soundBtnVisible.setValue(visible);
    }

    public void bindViews(ConfirmActivity confirmActivity) {
        this.activity = confirmActivity;
        this.soundBtnLayout = confirmActivity.findViewById(R.id.confirm_sound_btn_layout);
        this.soundBtnIcon = (ImageView) confirmActivity.findViewById(R.id.confirm_sound_btn);
        this.soundBtnText = (TextView) confirmActivity.findViewById(R.id.confirm_sound_btn_text);

        bind(soundBtnVisible, SoundBtnVisibleObserver.create(this));
        bind(soundOn, SoundIconObserver.create(this));
        bind(volumeResetEvent, ResetVolumeObserver.getInstance());
    }

    void updateSoundBtnVisibility(Boolean visible) {
        soundBtnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void updateSoundIcon(Boolean on) {
        // Reuses the last muted state given to applySoundButtonState.
        applySoundButtonState(on, soundMuted);
    }

    public void applySoundButtonState(boolean soundOn, boolean soundMuted) {
        // Before bindViews sets activity, calls are ignored and soundMuted is left unchanged.
        if (activity == null) return;
        this.soundMuted = soundMuted;
        int drawableRes = soundOn ? R.drawable.confirm_btn_sound_on : R.drawable.confirm_btn_sound_off;
        int tintColor;
        // Muted shows a black tint, otherwise the tint is white.
        if (soundMuted) {
            tintColor = ContextCompat.getColor(activity, R.color.colorBlack);
        } else {
            tintColor = ContextCompat.getColor(activity, R.color.colorWhite);
        }
        CommonUtil.tintImageView(activity, soundBtnIcon, drawableRes, tintColor);
    }
}
