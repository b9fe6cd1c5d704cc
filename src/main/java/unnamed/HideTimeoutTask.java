/*
 * Delayed callback from LookInfoController.startUpdating that hands back its creation token, so
 * the controller can ignore timeouts superseded by a later call.
 */
package unnamed;

final class HideTimeoutTask implements Runnable {
    private final LookInfoController controller;
    private final int token;

    private HideTimeoutTask(LookInfoController controller, int token) {
        this.controller = controller;
        this.token = token;
    }

    public static Runnable create(LookInfoController controller, int token) {
        return new HideTimeoutTask(controller, token);
    }

    @Override
    public void run() {
        controller.onUpdateTimeout(token);
    }
}
