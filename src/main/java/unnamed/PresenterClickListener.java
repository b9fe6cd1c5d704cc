/*
 * Adapts View.OnClickListener to ConfirmPresenter: each click calls onCompareClicked on the held
 * presenter with the clicked view, and nothing else happens here.
 */
package unnamed;

import android.view.View;

final class PresenterClickListener implements View.OnClickListener {

  private final ConfirmPresenter target;

  private PresenterClickListener(ConfirmPresenter target) {
    this.target = target;
  }

  public static View.OnClickListener create(ConfirmPresenter target) {
    return new PresenterClickListener(target);
  }

  @Override
  public void onClick(View view) {
    target.onCompareClicked(view);
  }
}
