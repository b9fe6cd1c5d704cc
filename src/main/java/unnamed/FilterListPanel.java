/*
 * Switches between a filter list and the bottom UI bar, driven by the observable flag
 * filterListVisible. bindViews looks up three views and registers a listener that calls
 * onFilterVisibilityChanged whenever the flag changes. That handler cross-fades the list and the
 * bottom bar, replays the confirm bar's slide-in only when the shown state really flips, and then
 * sets bottomUiShown to true. showFilterList and hideFilterList change the flag only when it
 * differs, and the views react only once bindViews has registered the listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

public class FilterListPanel extends BaseViewModel
{
    /**
     * Last state for which the confirm bar animation ran; bindViews seeds it from the flag.
     */
    private boolean filterShown;
    public ObservableValue<Boolean> filterListVisible;
    /**
     * show and hide set this to their animated argument, and the change handler sets it back to
     * true.
     */
    public ObservableValue<Boolean> bottomUiShown;

    public FilterListPanel()
    {
        filterListVisible = new ObservableValue<Boolean>(false);
        bottomUiShown = new ObservableValue<Boolean>(true);
    }

    public void bindViews(Activity activity)
    {
        View filterListView = activity.findViewById(com.linecorp.looks.android.R.id.filter_list_layout);
        View bottomUiView = activity.findViewById(com.linecorp.looks.android.R.id.bottom_ui_wrap_layout);
        View confirmView = activity.findViewById(com.linecorp.looks.android.R.id.confirm_bottom_center_btn_layout);
        filterListVisible.addListener(FilterPanelListener.create(this, filterListView, bottomUiView, confirmView));
        // Seeding here makes the first real change differ from the stored state, so the confirm
        // animation plays on it.
        filterShown = filterListVisible.get().booleanValue();
    }

    void onFilterVisibilityChanged(View filterListView, View bottomUiView, View confirmView, Boolean visible)
    {
        if (visible.booleanValue())
        {
            // Checking the actual view visibility avoids replaying the animations when the list
            // already shows the target state.
            if (filterListView.getVisibility() != View.VISIBLE)
            {
                Animation quickFadeOutAnim = Animations.createQuickFadeOut();
                bottomUiView.startAnimation(quickFadeOutAnim);
                bottomUiView.setVisibility(View.INVISIBLE);
                Animation slideUpFadeInAnim = Animations.createSlideUpFadeIn(300);
                filterListView.startAnimation(slideUpFadeInAnim);
                filterListView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (filterListView.getVisibility() != View.INVISIBLE)
            {
                Animation quickFadeOutAnim = Animations.createQuickFadeOut();
                filterListView.startAnimation(quickFadeOutAnim);
                filterListView.setVisibility(View.INVISIBLE);
                Animation slideUpFadeInAnim = Animations.createSlideUpFadeIn(300);
                bottomUiView.startAnimation(slideUpFadeInAnim);
                bottomUiView.setVisibility(View.VISIBLE);
            }
        }
        // For example, with filterShown false and visible true, the confirm bar animates and
        // filterShown becomes true; a repeated true event skips the animation.
        if (filterShown != visible.booleanValue())
        {
            Animation slideUpFadeInAnim = Animations.createSlideUpFadeIn(300);
            confirmView.startAnimation(slideUpFadeInAnim);
            filterShown = visible.booleanValue();
        }
        // The confirm bar ends up visible in both directions.
        confirmView.setVisibility(View.VISIBLE);
        bottomUiShown.set(true);
    }

    public void showFilterList(boolean animated)
    {
        if (!filterListVisible.get().booleanValue())
        {
            // bottomUiShown is set before the flag changes, so its value is in place before
            // listeners on the flag run.
            bottomUiShown.set(animated);
            filterListVisible.set(true);
        }
    }

    public void hideFilterList(boolean animated)
    {
        if (filterListVisible.get().booleanValue())
        {
            bottomUiShown.set(animated);
            filterListVisible.set(false);
        }
    }
}
