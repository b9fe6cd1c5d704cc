/*
 * Runnable that calls the presenter's refreshPreview each time it is run.
 */
package unnamed;

final class RefreshPreviewRunnable implements Runnable {
    private final CameraPresenter target;

    private RefreshPreviewRunnable(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Runnable create(CameraPresenter cameraPresenter) {
        return new RefreshPreviewRunnable(cameraPresenter);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Holds no state besides the presenter, so every run does the same work.
        this.target.refreshPreview();
    }
}
