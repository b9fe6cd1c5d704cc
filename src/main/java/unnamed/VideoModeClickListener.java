/*
 * Click listener for the video mode label. It forwards each click, with the presenter captured at
 * creation, to CameraOptions.onVideoModeClick, which decides whether to switch modes.
 */
package unnamed;

import android.view.View;

final class VideoModeClickListener implements View.OnClickListener {
    private final CameraPresenter presenter;
    private final CameraOptions owner;

    @Override
    public void onClick(View view) {
        owner.onVideoModeClick(presenter, view);
    }

    private VideoModeClickListener(CameraOptions owner, CameraPresenter presenter) {
        this.owner = owner;
        this.presenter = presenter;
    }

    public static View.OnClickListener create(CameraOptions owner, CameraPresenter presenter) {
        return new VideoModeClickListener(owner, presenter);
    }
}
