package unnamed;

import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;

import java.util.Map;

/**
 * Pipeline action for the mirror-off path; carries the capture settings to takeWhenRendered along
 * with the render task the pipeline supplies.
 */
final class RenderTakeActionSecondary implements ValueCallback2 {
    private final CameraPhotoController owner;
    private final LookInfo lookInfo;
    private final CategoryInfo categoryInfo;
    private final Map powers;
    /**
     * Holds the zoom level, despite the name.
     */
    private final float power;

    public static ValueCallback2 create(final CameraPhotoController owner, final LookInfo lookInfo, final CategoryInfo categoryInfo, final Map powers, final float power) {
        return new RenderTakeActionSecondary(owner, lookInfo, categoryInfo, powers, power);
    }

    private RenderTakeActionSecondary(final CameraPhotoController owner, final LookInfo lookInfo, final CategoryInfo categoryInfo, final Map powers, final float power) {
        this.owner = owner;
        this.lookInfo = lookInfo;
        this.categoryInfo = categoryInfo;
        this.powers = powers;
        this.power = power;
    }

    @Override
    public void call(final Object value) {
        owner.takeWhenRendered(lookInfo, categoryInfo, powers, power, (GLRenderTask) value);
    }
}
