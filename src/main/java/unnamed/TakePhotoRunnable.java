/*
 * Runnable that scheduleConfirm posts through DelayedRunner once a non-null TakeInfo arrives, so
 * confirmTake does not run directly from the observable's listener. It holds the capture result
 * and every setting the confirm screen needs. When run, it passes them to
 * TakePhotoTask.confirmTake, which stops the camera, builds the ConfirmParam and opens the confirm
 * screen.
 */
package unnamed;

import android.app.Activity;

import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.TakeInfo;

import java.util.Map;

final class TakePhotoRunnable implements Runnable {

    private final TakePhotoTask owner;
    /**
     * Controller on which confirmTake calls onStopCamera before the confirm screen opens.
     */
    private final CameraController cameraTask;
    private final boolean useFront;
    /**
     * String-to-Float power snapshot, stored as a raw Map and passed on unchanged.
     */
    private final Map powers;
    private final float exposure;
    private final EnlargePower enlargePower;
    private final ShapePower shapePower;
    private final SkinSmoothPower skinSmoothPower;
    private final RefreshInterval timerMode;
    /**
     * Non-null capture result, because scheduleConfirm only creates this runnable when one was
     * emitted; confirmTake reads takeInfo.faceDatas from it.
     */
    private final TakeInfo takeInfo;
    private final LookInfo lookInfo;
    private final CategoryInfo categoryInfo;
    private final Rotation renderOption;
    /**
     * Activity used to start the confirm screen and later by the hide-menu runnable.
     */
    private final Activity activity;

    /**
     * Argument order matches confirmTake exactly, with takeInfo between timerMode and lookInfo, so
     * run can forward the fields one to one.
     */
    public static Runnable create(final TakePhotoTask owner,
                                    final CameraController cameraTask,
                                    final boolean useFront,
                                    final Map powers,
                                    final float exposure,
                                    final EnlargePower enlargePower,
                                    final ShapePower shapePower,
                                    final SkinSmoothPower skinSmoothPower,
                                    final RefreshInterval timerMode,
                                    final TakeInfo takeInfo,
                                    final LookInfo lookInfo,
                                    final CategoryInfo categoryInfo,
                                    final Rotation renderOption,
                                    final Activity activity) {
        return new TakePhotoRunnable(owner,
                cameraTask,
                useFront,
                powers,
                exposure,
                enlargePower,
                shapePower,
                skinSmoothPower,
                timerMode,
                takeInfo,
                lookInfo,
                categoryInfo,
                renderOption,
                activity);
    }

    private TakePhotoRunnable(final TakePhotoTask owner,
                              final CameraController cameraTask,
                              final boolean useFront,
                              final Map powers,
                              final float exposure,
                              final EnlargePower enlargePower,
                              final ShapePower shapePower,
                              final SkinSmoothPower skinSmoothPower,
                              final RefreshInterval timerMode,
                              final TakeInfo takeInfo,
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
        this.takeInfo = takeInfo;
        this.lookInfo = lookInfo;
        this.categoryInfo = categoryInfo;
        this.renderOption = renderOption;
        this.activity = activity;
    }

    @Override
    public void run() {
        // confirmTake calls takeInfo.faceDatas.size(), so the stored result must be non-null,
        // which scheduleConfirm ensures.
        owner.confirmTake(cameraTask,
                useFront,
                powers,
                exposure, enlargePower,
                shapePower,
                skinSmoothPower,
                timerMode,
                takeInfo,
                lookInfo,
                categoryInfo,
                renderOption,
                activity);
    }
}
