package unnamed;

import android.app.Activity;

import com.linecorp.looks.android.model.ConfirmParam;

/**
 * Opens the confirm screen for a photo or video result; ConfirmPresenter.create registers the
 * presenter factory and starts ConfirmActivity.
 */
public final class ConfirmLauncher {
    private ConfirmLauncher() {
    }

    public static void start(Activity activity, ConfirmParam confirmParam) {
        // The activity is passed on as the starting context.
        ConfirmPresenter.create(activity, confirmParam);
    }

    /**
     * launch and start make the same call.
     */
    public static void launch(Activity activity, ConfirmParam confirmParam) {
        start(activity, confirmParam);
    }
}
