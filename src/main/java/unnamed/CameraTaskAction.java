/*
 * Stateless shared callback used by takeFromHandle: it casts its two arguments to a CameraHandle
 * and a ResultEmitter, then calls takePicture with the emitter.
 */
package unnamed;

final class CameraTaskAction implements PairCallback {
    private static final CameraTaskAction INSTANCE;

    static {
        INSTANCE = new CameraTaskAction();
    }

    private CameraTaskAction() {
    }

    public static PairCallback getInstance() {
        return CameraTaskAction.INSTANCE;
    }

    @Override
    public void accept(Object o, Object o2) {
        ((CameraHandle) o).takePicture((ResultEmitter) o2);
    }
}
