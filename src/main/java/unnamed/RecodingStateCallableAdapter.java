/*
 * ResultCallable whose result is a fresh call to the presenter's createRecodingState.
 */
package unnamed;

final class RecodingStateCallableAdapter implements ResultCallable {
    private final CameraPresenter target;

    private RecodingStateCallableAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static ResultCallable create(CameraPresenter cameraPresenter) {
        return new RecodingStateCallableAdapter(cameraPresenter);
    }

    @Override
    public Object call() {
        // Runs again on every call, never reusing an earlier result.
        return this.target.createRecodingState();
    }
}
