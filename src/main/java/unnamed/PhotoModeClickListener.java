/*
 * Click listener for the photo mode label. It forwards each click, with the presenter captured at
 * creation, to CameraOptions.onPhotoModeClick, which decides whether to switch modes.
 */
package unnamed;

import android.view.View;

final class PhotoModeClickListener implements View.OnClickListener {
    private final CameraPresenter presenter;
    private final CameraOptions owner;

    @Override
    public void onClick(View view) {
        owner.onPhotoModeClick(presenter, view);
    }

    private PhotoModeClickListener(CameraOptions owner, CameraPresenter presenter) {
        this.owner = owner;
        this.presenter = presenter;
    }

    public static View.OnClickListener create(CameraOptions owner, CameraPresenter presenter) {
        return new PhotoModeClickListener(owner, presenter);
    }
}
