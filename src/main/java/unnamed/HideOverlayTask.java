/*
 * Runnable that CameraBlockViewModel.tickCountdown posts through DelayedRunner. Running it calls
 * hide, which fires the fade-out event and then sets visible to false.
 */
package unnamed;

final class HideOverlayTask implements Runnable {
    private final CameraBlockViewModel overlay;

    private HideOverlayTask(CameraBlockViewModel cameraBlockViewModel) {
        this.overlay = cameraBlockViewModel;
    }

    public static Runnable create(CameraBlockViewModel cameraBlockViewModel) {
        return new HideOverlayTask(cameraBlockViewModel);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.overlay.hide();
    }
}
