/*
 * Listener bound to muted that casts each delivered value to Boolean and passes it to
 * SoundButtonPresenter.updateSoundIcon, which reapplies the icon with the stored darkIcon.
 */
package unnamed;

/**
 * Repaints the sound icon when muted changes.
 */
final class SoundIconObserver implements Callbacks.Listener {
    private final SoundButtonPresenter presenter;

    private SoundIconObserver(SoundButtonPresenter presenter) {
        this.presenter = presenter;
    }

    public static Callbacks.Listener create(SoundButtonPresenter presenter) {
        return new SoundIconObserver(presenter);
    }

    @Override
    public void onChanged(Object value) {
        this.presenter.updateSoundIcon((Boolean) value);
    }
}
