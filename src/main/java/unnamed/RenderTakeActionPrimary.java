/*
 * Callback that holds the look, category, part-power snapshot and exposure taken in tryTakePhoto.
 * When applied to the current GLRenderTask, it asks the owning CameraPhotoController to start a
 * camera-side capture through takeIfReady. tryTakePhoto chooses it when mirroring is enabled.
 */
package unnamed;

import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;

import java.util.Map;

final class RenderTakeActionPrimary implements ValueCallback2 {
    private final CameraPhotoController owner;
    private final LookInfo lookInfo;
    private final CategoryInfo categoryInfo;
    private final Map powers;
    private final float exposure;

    public static ValueCallback2 create(final CameraPhotoController owner, final LookInfo lookInfo, final CategoryInfo categoryInfo, final Map powers, final float exposure) {
        return new RenderTakeActionPrimary(owner, lookInfo, categoryInfo, powers, exposure);
    }

    private RenderTakeActionPrimary(final CameraPhotoController owner, final LookInfo lookInfo, final CategoryInfo categoryInfo, final Map powers, final float exposure) {
        this.owner = owner;
        this.lookInfo = lookInfo;
        this.categoryInfo = categoryInfo;
        this.powers = powers;
        this.exposure = exposure;
    }

    @Override
    public void call(final Object value) {
        // The value is cast to GLRenderTask, so this callback only works when applied to the
        // render pipeline's value.
        owner.takeIfReady(lookInfo, categoryInfo, powers, exposure, (GLRenderTask) value);
    }
}
