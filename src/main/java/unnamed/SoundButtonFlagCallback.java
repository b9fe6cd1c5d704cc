/*
 * Forwards each listener value, cast to Boolean, to setSoundBtnVisible on the held
 * SoundButtonPresenter; a value of another type throws ClassCastException.
 */
package unnamed;

final class SoundButtonFlagCallback implements Callbacks.Listener {

  private final SoundButtonPresenter target;

  private SoundButtonFlagCallback(SoundButtonPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(SoundButtonPresenter target) {
    return new SoundButtonFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setSoundBtnVisible((Boolean) value);
  }
}
