/*
 * Forwards each change of the filter flag to FilterListPanel.onFilterVisibilityChanged, together
 * with the list, bottom and confirm views captured at bind time. The change parameter is cast
 * directly to Boolean.
 */
package unnamed;

import android.view.View;

final class FilterPanelListener implements Callbacks.Listener
{
    private final FilterListPanel panel;
    private final View listView;
    private final View bottomView;
    private final View confirmView;

    private FilterPanelListener(FilterListPanel panel, View filterListView, View bottomUiView, View confirmView)
    {
        this.panel = panel;
        listView = filterListView;
        bottomView = bottomUiView;
        this.confirmView = confirmView;
    }

    public static Callbacks.Listener create(FilterListPanel panel, View filterListView, View bottomUiView, View confirmView)
    {
        return new FilterPanelListener(panel, filterListView, bottomUiView, confirmView);
    }

    /**
     * The parameter must be a Boolean; any other type fails the cast.
     */
    @Override
    public void onChanged(Object parameter)
    {
        panel.onFilterVisibilityChanged(listView, bottomView, confirmView, (Boolean) parameter);
    }
}
