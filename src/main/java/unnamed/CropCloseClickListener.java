/*
 * Click listener for the crop close button that calls ConfirmVideoViewModel.onCloseClicked, which
 * closes the save dialog only when it is currently visible.
 */
package unnamed;

import android.view.View;

final class CropCloseClickListener implements View.OnClickListener {
    private final ConfirmVideoViewModel owner;

    private CropCloseClickListener(ConfirmVideoViewModel owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ConfirmVideoViewModel owner) {
        return new CropCloseClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onCloseClicked(view);
    }
}
