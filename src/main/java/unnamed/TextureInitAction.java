/*
 * End action registered by TextureHolder's constructor; when the holder ends, it calls
 * postRelease, queueing texture cleanup on the lookSync thread.
 */
package unnamed;

final class TextureInitAction implements VoidCallback {
    private final TextureHolder owner;

    private TextureInitAction(final TextureHolder owner) {
        this.owner = owner;
    }

    public static VoidCallback create(final TextureHolder owner) {
        return new TextureInitAction(owner);
    }


    @Override
    public void call() {
        this.owner.postRelease();
    }
}
