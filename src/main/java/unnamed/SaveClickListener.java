/*
 * Click listener for the crop save button that calls ConfirmVideoViewModel.onSaveClicked, which
 * fires showEvent and marks a show as awaited.
 */
package unnamed;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    private final ConfirmVideoViewModel owner;

    private SaveClickListener(ConfirmVideoViewModel owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ConfirmVideoViewModel owner) {
        return new SaveClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onSaveClicked(view);
    }
}
