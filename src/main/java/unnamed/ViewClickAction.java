/*
 * Click listener that hands every clicked View, unchanged, to handleClick on the CameraPresenter
 * given to create, so one instance can serve several views.
 */
package unnamed;

import android.view.View;

final class ViewClickAction implements View.OnClickListener {
    private final CameraPresenter owner;

    private ViewClickAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(CameraPresenter owner) {
        return new ViewClickAction(owner);
    }

    @Override
    public void onClick(final View view) {
        this.owner.handleClick(view);
    }
}
