/*
 * Loads popup images from the configured resources path into Drawables. Bitmaps are decoded as
 * high-density sources and scaled to the screen's density. A bitmap carrying a nine-patch chunk
 * becomes a NinePatchDrawable. Any other bitmap becomes a BitmapDrawable, scaled further by the
 * display's scaledDensity when the app targets SDK 4 or later. A missing stream, a decode failure
 * or a null bitmap yields null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public final class PopupImageLoader {
	public static final LanLogger log = new LanLogger("PopupNotice");
	
	public static InputStream getResourceAsStream(String resourceName) {
		StringBuilder path = new StringBuilder(String.valueOf(LineNoticeConfig.getResourcesPath()));
		path.append(resourceName);
		InputStream resStream = null;
		try{
		  resStream = LineNoticeConfig.getResourceAsStream(path.toString());
		} catch (Exception e) {
			log.error("getResourceAsStream " + path.toString(), e);
		}
		return resStream;

	}

	public static Drawable loadDrawable(Context context, String imageAssetName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Declaring sources as DENSITY_HIGH makes the decoder scale them to densityDpi; for
		// example, a 150 px image on a 320 dpi screen decodes to 200 px.
		opts.inDensity = DisplayMetrics.DENSITY_HIGH;
		opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		opts.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
		opts.inDither = true;
		opts.inScaled = true;

		Drawable result = null;
		InputStream imageStream = getResourceAsStream(imageAssetName);

		if (imageStream == null) {
			result = null;
		} else {
			Bitmap image = null;
			try {
				image =  BitmapFactory.decodeStream(imageStream, null, opts);
				imageStream.close();
			} catch (Exception e) {
				log.error("decodeStream ", e);
				return null;
			}

			if (image == null) {
				return null;
			}

			byte[] chunk = image.getNinePatchChunk();

			if (NinePatch.isNinePatchChunk(chunk)) {
				result = new NinePatchDrawable(image, chunk, new Rect(), null);
			} else {
				// If the package lookup fails, the version stays 0 and the extra scaling is
				// skipped.
				int targetSdkVersion = 0;
				try {
					targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
				} catch (PackageManager.NameNotFoundException e) {
					log.error("NameNotFoundException ", e);
				}

				// scale explicitly by scaledDensity for targetSdkVersion 4 and above
				if (targetSdkVersion >= 4) {
					float scaleFactor = context.getResources().getDisplayMetrics().scaledDensity;
					// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 99
					// px at factor 1.5 gives 149.
					int scaledWidth = (int) (image.getWidth() * scaleFactor + 0.5f);
					int scaledHeight = (int) (image.getHeight() * scaleFactor + 0.5f);
					image = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true);
				}

				result = new BitmapDrawable(image);
			}
		}

		return result;
	}
}
