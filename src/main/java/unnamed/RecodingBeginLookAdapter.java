/*
 * Listener that hands each value to FilterPowerViewModel.setRecodingBeginLook, narrowed to
 * RecodingInfo.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingInfo;

final class RecodingBeginLookAdapter implements Callbacks.Listener {
    private final FilterPowerViewModel target;

    private RecodingBeginLookAdapter(FilterPowerViewModel filterPowerViewModel) {
        this.target = filterPowerViewModel;
    }

    public static Callbacks.Listener create(FilterPowerViewModel filterPowerViewModel) {
        return new RecodingBeginLookAdapter(filterPowerViewModel);
    }

    @Override
    public void onChanged(Object obj) {
        // A value that is not a RecodingInfo throws ClassCastException, while null passes the cast
        // unchanged.
        this.target.setRecodingBeginLook((RecodingInfo) obj);
    }
}
