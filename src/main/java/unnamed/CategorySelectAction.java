/*
 * Listener that casts each changed value to CategoryInfo and passes it to selectCategory on the
 * CameraPresenter given at creation; it keeps no other state.
 */
package unnamed;

import com.linecorp.looks.android.model.CategoryInfo;

final class CategorySelectAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private CategorySelectAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new CategorySelectAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.selectCategory((CategoryInfo)value);
    }
}
