/*
 * Click listener that sends every click to the presenter's onViewClicked, passing the clicked
 * view.
 */
package unnamed;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    private final CameraPresenter owner;

    private ViewClickListener(CameraPresenter cameraPresenter) {
        this.owner = cameraPresenter;
    }

    public static View.OnClickListener create(CameraPresenter cameraPresenter) {
        return new ViewClickListener(cameraPresenter);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view is passed on, so the presenter can tell which widget was clicked.
        this.owner.onViewClicked(view);
    }
}
