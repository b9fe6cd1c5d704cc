/*
 * Forwards each delivered value, cast to Boolean, to
 * SoundButtonPresenter.updateSoundBtnVisibility, which shows or hides the sound button layout.
 */
package unnamed;

final class SoundBtnVisibleObserver implements Callbacks.Listener {
    private final SoundButtonPresenter presenter;

    private SoundBtnVisibleObserver(SoundButtonPresenter presenter) {
        this.presenter = presenter;
    }

    public static Callbacks.Listener create(SoundButtonPresenter presenter) {
        return new SoundBtnVisibleObserver(presenter);
    }

    @Override
    public void onChanged(Object value) {
        this.presenter.updateSoundBtnVisibility((Boolean) value);
    }
}
