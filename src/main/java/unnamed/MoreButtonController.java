/*
 * Keeps the more-button panel's visibility in an observable flag that starts false. bindView
 * subscribes a listener that shows or hides the R.id.more_btn_panel view when the flag changes,
 * and show and hide only set the flag.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.linecorp.looks.android.R;

/* Controls visibility of the "more" button panel */
public class MoreButtonController extends BaseViewModel {
    public ObservableValue<Boolean> moreButtonVisible = new ObservableValue<>(false);

    public void bindView(Activity activity) {
        View moreBtnPanelView = activity.findViewById(R.id.more_btn_panel);
        moreButtonVisible.subscribe(MoreButtonVisibilityCallback.create(moreBtnPanelView));
    }

    public void show() {
        moreButtonVisible.setValue(true);
    }

    public void hide() {
        moreButtonVisible.setValue(false);
    }

    public boolean isShown() {
        return moreButtonVisible.get();
    }
}
