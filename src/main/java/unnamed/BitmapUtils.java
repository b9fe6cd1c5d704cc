/*
 * Bitmap helpers that decode images into ObservableValue2 holders, from files or assets, and make
 * new bitmaps by drawing through Canvas, Matrix and Paint. The drawn results are a blurred, offset
 * drop shadow, a uniform alpha, a rotation with flips, and a stretch to an exact size. Each
 * drawing helper allocates and returns a new bitmap and leaves the bitmap it was given in place;
 * drawShadow also recycles its own temporary mask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.linecorp.looks.android.data.ToggledPath;

import java.io.File;

public class BitmapUtils {
  /**
   * Single static instance, so anything drawn into it is seen by every reader.
   */
  public static final Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

  public static ObservableValue2<Bitmap> decodeBitmapFile(File source) {
    ObservableValue2<Bitmap> bitmap;
    try {
      Bitmap b = BitmapFactory.decodeFile(source.getAbsolutePath());
      bitmap = new ObservableValue2<>(b);
    } catch (Exception e) {
      e.printStackTrace();
      bitmap = new ObservableValue2<>();
    }
    return bitmap;
  }

  public static ObservableValue2<Bitmap> decodeFileInfo(ToggledPath fileInfo) {
    ObservableValue2<Bitmap> bitmap;
    try {
      // active selects an asset path read through AssetUtils; otherwise path is read as a
      // file-system path.
      if (fileInfo.active) {
        bitmap = new ObservableValue2<>(AssetUtils.getBitmap(fileInfo.path));
      } else {
        bitmap = new ObservableValue2<>(BitmapFactory.decodeFile(fileInfo.path));
      }
    } catch (Exception e) {
      e.printStackTrace();
      bitmap = new ObservableValue2<>();
    }
    return bitmap;
  }

  public static Bitmap drawShadow(Bitmap source, int width, int height, int shaColor, int radius, float dx, float dy) {
    Bitmap shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
    Matrix m1 = new Matrix();
    // m1 fits the source into the area shrunk by the offset, keeping its aspect and centring it,
    // e.g. 100x100 with dx=dy=10 fits into 90x90; m2 is the same shifted by (dx, dy), so both
    // copies stay inside width x height.
    m1.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new RectF(0, 0, width - dx, height - dy), Matrix.ScaleToFit.CENTER);
    Matrix m2 = new Matrix(m1);
    m2.postTranslate(dx, dy);
    Canvas shadowCanvas = new Canvas(shadow);
    Paint shadowpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shadowpaint.setDither(true);
    shadowpaint.setAntiAlias(true);
    shadowpaint.setFilterBitmap(true);

    shadowCanvas.drawBitmap(source, m1, shadowpaint);
    // SRC_OUT keeps the shifted copy only where the first copy left no alpha, so the mask holds
    // just the part of the shadow the image will not cover.
    shadowpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    shadowCanvas.drawBitmap(source, m2, shadowpaint);
    BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);

    shadowpaint.reset();
    shadowpaint.setDither(true);
    shadowpaint.setAntiAlias(true);
    shadowpaint.setFilterBitmap(true);
    shadowpaint.setColor(shaColor);

    shadowpaint.setMaskFilter(filter);
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(result);
    // The alpha-only mask takes the paint's colour, so it is drawn in shaColor and blurred by
    // radius; the source then goes on top with m1.
    c.drawBitmap(shadow, 0, 0, shadowpaint);
    c.drawBitmap(source, m1, null);
    shadow.recycle();
    return result;
  }

  public static Bitmap withAlpha(Bitmap b, int alpha) {
    Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
    Paint paint = PaintUtils.newPaint();
    paint.setAlpha(alpha);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(b, 0f, 0f, paint);
    return bitmap;
  }

  public static Bitmap rotateAndFlip(Bitmap image, float angle, boolean flipV, boolean flipH) {
    Matrix matrix = new Matrix();
    // The post* calls apply after the rotation, so flips act on the rotated image's screen axes;
    // createBitmap sizes the output to the transformed bounds, e.g. 90 degrees swaps width and
    // height.
    matrix.postRotate(angle);
    if (flipV) {
      matrix.postScale(1, -1);
    }
    if (flipH) {
      matrix.postScale(-1, 1);
    }
    return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
  }

  public static Bitmap scaleToSize(Bitmap mBitmap, int x, int y) {
    Bitmap result = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
    float scaleX = x / (float)mBitmap.getWidth();
    float scaleY = y / (float)mBitmap.getHeight();
    float pivotX = x * 0.5f;
    float pivotY = y * 0.5f;
    Matrix scaleMatrix = new Matrix();
    scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

    Canvas canvas = new Canvas(result);
    canvas.setMatrix(scaleMatrix);
    // The bitmap is centred on the pivot and the canvas scales about that pivot, stretching it to
    // fill x by y: 100x50 into 200x200 is drawn at (50,75) and scaled 2x and 4x to span 0..200 on
    // both axes.
    canvas.drawBitmap(mBitmap, pivotX - mBitmap.getWidth() /2, pivotY - mBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
    return result;
  }

}
