/*
 * Posted by DownloadErrorShowCallback to hide the message view once its 1500 ms fade-out ends, so
 * the view takes no layout space afterwards.
 */
package unnamed;

import android.view.View;

final class DownloadErrorHideRunnable implements Runnable {
    private final View messageView;

    @Override
    public void run() {
        messageView.setVisibility(View.GONE);
    }

    private DownloadErrorHideRunnable(View messageView) {
        this.messageView = messageView;
    }

    public static Runnable create(View messageView) {
        return new DownloadErrorHideRunnable(messageView);
    }
}
