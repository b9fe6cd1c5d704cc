/*
 * Listener that TakePhotoTask's constructor subscribes to the task's take observable. It holds
 * every setting the confirm screen needs, plus the activity: camera controller, front-camera flag,
 * part powers, exposure, enlarge, shape and skin-smooth powers, timer mode, look, category and
 * rotation. On each emitted TakeInfo it forwards these values, together with the result, to
 * TakePhotoTask.scheduleConfirm. A null emission is dropped there, not here.
 */
package unnamed;

import android.app.Activity;

import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.TakeInfo;

import java.util.Map;

final class TakePhotoConfirmHandler implements Callbacks.Listener {

    /**
     * Task whose scheduleConfirm receives each result.
     */
    private final TakePhotoTask owner;
    private final CameraController cameraTask;
    private final boolean useFront;
    /**
     * Map from part name to power value, copied in tryTakePhoto so later changes to the observable
     * powers do not reach the confirm screen.
     */
    private final Map powers;
    private final float exposure;
    private final EnlargePower enlargePower;
    private final ShapePower shapePower;
    private final SkinSmoothPower skinSmoothPower;
    /**
     * Timer mode read when the capture began, so later button changes do not alter what the
     * confirm screen receives.
     */
    private final RefreshInterval timerMode;
    private final LookInfo lookInfo;
    private final CategoryInfo categoryInfo;
    /**
     * Render rotation read from renderOption when the capture began.
     */
    private final Rotation renderOption;
    private final Activity activity;

    /**
     * Arguments are stored unchanged; powers is a raw Map holding the String-to-Float snapshot
     * built in tryTakePhoto.
     */
    public static Callbacks.Listener create(final TakePhotoTask owner,
                                            final CameraController cameraTask,
                                            final boolean useFront,
                                            final Map powers,
                                            final float exposure,
                                            final EnlargePower enlargePower,
                                            final ShapePower shapePower,
                                            final SkinSmoothPower skinSmoothPower,
                                            final RefreshInterval timerMode,
                                            final LookInfo lookInfo,
                                            final CategoryInfo categoryInfo,
                                            final Rotation renderOption,
                                            final Activity activity) {
        return new TakePhotoConfirmHandler(owner,
                cameraTask,
                useFront,
                powers,
                exposure,
                enlargePower,
                shapePower,
                skinSmoothPower,
                timerMode,
                lookInfo,
                categoryInfo,
                renderOption,
                activity);
    }

    private TakePhotoConfirmHandler(final TakePhotoTask owner,
                                    final CameraController cameraTask,
                                    final boolean useFront,
                                    final Map powers,
                                    final float exposure,
                                    final EnlargePower enlargePower,
                                    final ShapePower shapePower,
                                    final SkinSmoothPower skinSmoothPower,
                                    final RefreshInterval timerMode,
                                    final LookInfo lookInfo,
                                    final CategoryInfo categoryInfo,
                                    final Rotation renderOption,
                                    final Activity activity) {
        this.owner = owner;
        this.cameraTask = cameraTask;
        this.useFront = useFront;
        this.powers = powers;
        this.exposure = exposure;
        this.enlargePower = enlargePower;
        this.shapePower = shapePower;
        this.skinSmoothPower = skinSmoothPower;
        this.timerMode = timerMode;
        this.lookInfo = lookInfo;
        this.categoryInfo = categoryInfo;
        this.renderOption = renderOption;
        this.activity = activity;
    }

    @Override
    public void onChanged(final Object value) {
        // The emitted value is cast to TakeInfo and may be null, which scheduleConfirm ignores.
        owner.scheduleConfirm(cameraTask,
                useFront, powers, exposure, enlargePower,
                shapePower, skinSmoothPower, timerMode, lookInfo, categoryInfo, renderOption, activity, (TakeInfo) value);
    }
}
