/*
 * Listener that hands each value, cast to RecodingViewModel, to the presenter's onRecodingResult.
 */
package unnamed;

final class ViewModelRecodingResultAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private ViewModelRecodingResultAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new ViewModelRecodingResultAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A value of another type throws ClassCastException before onRecodingResult runs, while
        // null passes the cast unchanged.
        this.target.onRecodingResult((RecodingViewModel) obj);
    }
}
