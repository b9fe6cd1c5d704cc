/*
 * Defers a call to the static LookManager.deliverBitmap: create captures one image download task
 * and one bitmap, and run passes both on unchanged. Nothing is checked or done until the runnable
 * is executed.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapTask implements Runnable {
    private final LookParser.ImageDownloadTask task;

    private final Bitmap bitmap;

    private BitmapTask(LookParser.ImageDownloadTask imageDownloadTask, Bitmap bitmap) {
        this.task = imageDownloadTask;
        this.bitmap = bitmap;
    }

    public static Runnable create(LookParser.ImageDownloadTask imageDownloadTask, Bitmap bitmap) {
        return new BitmapTask(imageDownloadTask, bitmap);
    }

    @Override
    public void run() {
        LookManager.deliverBitmap(this.task, this.bitmap);
    }
}
