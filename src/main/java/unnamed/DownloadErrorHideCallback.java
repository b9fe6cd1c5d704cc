/*
 * Hides the download error message at once when errorHidden fires, whether or not a fade is
 * running.
 */
package unnamed;

import android.view.View;

final class DownloadErrorHideCallback implements Callbacks.Listener {
    private final View messageView;

    @Override
    public void onChanged(Object input) {
        // Stops any fade still running from DownloadErrorShowCallback. Its delayed hide runnable
        // stays posted and sets GONE again later.
        messageView.clearAnimation();
        messageView.setVisibility(View.GONE);
    }

    private DownloadErrorHideCallback(View messageView) {
        this.messageView = messageView;
    }

    public static Callbacks.Listener create(View messageView) {
        return new DownloadErrorHideCallback(messageView);
    }
}
