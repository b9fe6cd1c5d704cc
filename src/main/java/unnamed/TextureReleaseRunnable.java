/*
 * Runnable posted by TextureHolder.postRelease; it runs release on the lookSync thread, freeing
 * the SurfaceTexture and deleting the GL texture.
 */
package unnamed;

final class TextureReleaseRunnable implements Runnable {
    private final TextureHolder owner;

    private TextureReleaseRunnable(final TextureHolder owner) {
        this.owner = owner;
    }

    public static Runnable create(final TextureHolder owner) {
        return new TextureReleaseRunnable(owner);
    }


    @Override
    public void run() {
        this.owner.release();
    }
}
