/*
 * Delivers each listener value to onCategorySelected on the held ConfirmPresenter after casting it
 * to CategoryInfo; null passes the cast unchanged, and any other type throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.CategoryInfo;

final class PresenterCategoryCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterCategoryCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterCategoryCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onCategorySelected((CategoryInfo) value);
  }
}
