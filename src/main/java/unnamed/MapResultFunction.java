package unnamed;

/**
 * Maps a CameraHandle value to whatever the owner's releaseCamera returns for it.
 */
final class MapResultFunction implements Transformer {
    private final CameraController owner;

    private MapResultFunction(final CameraController owner) {
        this.owner = owner;
    }

    public static Transformer create(final CameraController owner) {
        return new MapResultFunction(owner);
    }


    @Override
    public Object transform(final Object value) {
        return this.owner.releaseCamera((CameraHandle) value);
    }
}
