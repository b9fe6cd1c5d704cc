/*
 * Bridges shareListEvent to ShareLayoutPresenter.animateShareLayout, holding the confirm button
 * and the two layouts that bindViews looked up. Each delivered value is cast to Boolean: true runs
 * the show animation, false the hide one.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.view.ScaleAnimationBtn;

final class ShareAnimationObserver implements Callbacks.Listener {
    private final ShareLayoutPresenter presenter;
    private final ScaleAnimationBtn confirmBtn;
    private final RelativeLayout shareListWrapLayout;
    private final View bottomUiWrapLayout;

    private ShareAnimationObserver(ShareLayoutPresenter presenter, ScaleAnimationBtn confirmBtn, RelativeLayout shareListWrapLayout, View bottomUiWrapLayout) {
        this.presenter = presenter;
        this.confirmBtn = confirmBtn;
        this.shareListWrapLayout = shareListWrapLayout;
        this.bottomUiWrapLayout = bottomUiWrapLayout;
    }

    public static Callbacks.Listener create(ShareLayoutPresenter presenter, ScaleAnimationBtn confirmBtn, RelativeLayout shareListWrapLayout, View bottomUiWrapLayout) {
        return new ShareAnimationObserver(presenter, confirmBtn, shareListWrapLayout, bottomUiWrapLayout);
    }

    @Override
    public void onChanged(Object value) {
        // A null value throws when animateShareLayout unboxes it in its if test; a non-Boolean
        // throws ClassCastException at this cast.
        this.presenter.animateShareLayout(this.confirmBtn, this.shareListWrapLayout, this.bottomUiWrapLayout, (Boolean) value);
    }
}
