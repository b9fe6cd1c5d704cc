/*
 * Listener that hands each value to ProductPanelController.fetchLook as a raw ArrayList, without
 * checking its element types.
 */
package unnamed;

import java.util.ArrayList;

final class FetchLookAdapter implements Callbacks.Listener {
    private final ProductPanelController target;

    private FetchLookAdapter(ProductPanelController productPanelController) {
        this.target = productPanelController;
    }

    public static Callbacks.Listener create(ProductPanelController productPanelController) {
        return new FetchLookAdapter(productPanelController);
    }

    @Override
    public void onChanged(Object obj) {
        // Any value that is not an ArrayList throws ClassCastException at this cast.
        this.target.fetchLook((ArrayList) obj);
    }
}
