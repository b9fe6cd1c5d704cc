/*
 * Click listener for the fit/fill button that calls ConfirmVideoViewModel.onFitToggleClicked,
 * flipping fitModeEnabled and firing fitEvent or fillEvent to match.
 */
package unnamed;

import android.view.View;

final class FitToggleClickListener implements View.OnClickListener {
    private final ConfirmVideoViewModel owner;

    private FitToggleClickListener(ConfirmVideoViewModel owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ConfirmVideoViewModel owner) {
        return new FitToggleClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onFitToggleClicked(view);
    }
}
