/*
 * A View.OnClickListener that forwards every click, together with the clicked view, to
 * onToolTipClick on the held PartMakeupPanel.
 */
package unnamed;

import android.view.View;

final class ClickDispatch implements View.OnClickListener {
    private final PartMakeupPanel target;
    
    private ClickDispatch(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static View.OnClickListener create(PartMakeupPanel target) {
        return new ClickDispatch(target);
    }

    @Override
    public void onClick(View view) {
        this.target.onToolTipClick(view);
    }
}
