/*
 * Exposes the download error message as two events with no payload. showErrorMessage fires
 * errorShown, while dismissError and hideErrorMessage both fire errorHidden. bindErrorMessage
 * attaches the show and hide callbacks to one message view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.linecorp.looks.android.R;

public class DownloadErrorViewModel extends BaseViewModel {
    public final Event<Void> errorShown = new Event<>();
    public final Event<Void> errorHidden = new Event<>();

    public void dismissError() {
        errorHidden.set(null);
    }

    public void hideErrorMessage() {
        errorHidden.set(null);
    }

    public void showErrorMessage() {
        errorShown.set(null);
    }

    public void bindErrorMessage(Activity activity) {
        View messageView = activity.findViewById(R.id.download_error_message_layout);
        addListener(errorShown, DownloadErrorShowCallback.create(messageView, activity));
        addListener(errorHidden, DownloadErrorHideCallback.create(messageView));
    }
}
