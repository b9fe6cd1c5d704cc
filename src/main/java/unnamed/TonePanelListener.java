/*
 * Forwards each change of the tone flag to TonePanel.onToneVisibilityChanged with the views
 * captured at bind time. Its listView field holds the tone panel view that TonePanel.bindViews
 * passes in.
 */
package unnamed;

import android.view.View;

final class TonePanelListener implements Callbacks.Listener
{
    private final TonePanel panel;
    private final View listView;
    private final View bottomView;
    private final View confirmView;

    private TonePanelListener(TonePanel panel, View filterListView, View bottomUiView, View confirmView)
    {
        this.panel = panel;
        listView = filterListView;
        bottomView = bottomUiView;
        this.confirmView = confirmView;
    }

    public static Callbacks.Listener create(TonePanel panel, View filterListView, View bottomUiView, View confirmView)
    {
        return new TonePanelListener(panel, filterListView, bottomUiView, confirmView);
    }

    /**
     * The parameter must be a Boolean; any other type fails the cast.
     */
    @Override
    public void onChanged(Object parameter)
    {
        panel.onToneVisibilityChanged(listView, bottomView, confirmView, (Boolean) parameter);
    }
}
