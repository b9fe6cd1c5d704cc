/*
 * Fires 1000 ms after LookInfoController.showLookInfo(true) and hands back its creation token, so
 * onShowTimeout ignores it if a newer show has started since.
 */
package unnamed;

final class ShowTimeoutTask implements Runnable {
    private final LookInfoController controller;
    private final int token;

    private ShowTimeoutTask(LookInfoController controller, int token) {
        this.controller = controller;
        this.token = token;
    }

    public static Runnable create(LookInfoController controller, int token) {
        return new ShowTimeoutTask(controller, token);
    }

    @Override
    public void run() {
        controller.onShowTimeout(token);
    }
}
