/*
 * A listener that maps a Boolean onto a view. True makes the view VISIBLE and false makes it GONE,
 * so a hidden view gives up its layout space instead of leaving a gap.
 */
package unnamed;

final class MoreButtonVisibilityCallback implements Callbacks.Listener {
    private final android.view.View view;
    
    private MoreButtonVisibilityCallback(android.view.View view) {
        this.view = view;
    }
    
    public static Callbacks.Listener create(android.view.View view) {
        return new MoreButtonVisibilityCallback(view);
    }

    @Override
    public void onChanged(Object value) {
        if((Boolean)value) {
            this.view.setVisibility(android.view.View.VISIBLE);
        } else {
            this.view.setVisibility(android.view.View.GONE);
        }
    }
}
