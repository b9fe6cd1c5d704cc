package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.looks.android.LooksApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

public class AssetUtils {
  private static final HashMap<String, HashMap<String, Boolean>> assetListCache = new HashMap<>();

  /**
   * Returns null when the asset can't be opened or decoded. The stream is never closed here.
   */
  public static Bitmap getBitmap(String fileName) {
    AssetManager assets = LooksApp.getAppContext().getAssets();
    Bitmap bitmap = null;

    try {
      InputStream is = assets.open(fileName);
      bitmap = BitmapFactory.decodeStream(is);
    } catch (IOException e) {
    }

    return bitmap;
  }

  // Reads the whole stream into a string.
  public static String readStream(InputStream is) {
    // The \A delimiter matches only the start of input, so one token holds the whole stream. An
    // empty stream gives "".
    Scanner s = new Scanner(is).useDelimiter("\\A");
    return s.hasNext() ? s.next() : "";
  }

  /**
   * Read assets files.
   *
   * @param fileName The assets file name.
   * @return The assets content.
   */
  public static String readAsset(String fileName) {
    // Any failure, including a missing app context, gives "" instead of an exception.
    String jsonText = "";

    try {
      AssetManager assets = LooksApp.getAppContext().getAssets();
      InputStream is = assets.open(fileName);

      jsonText = readStream(is);
      is.close();
    } catch (Exception e) {
      Logger.debug(e.toString());
      jsonText = "";
    }

    return jsonText;
  }

  public static Bitmap decodeAsset(String fileName) {
    Bitmap result = null;

    try {
      AssetManager assets = LooksApp.getAppContext().getAssets();
      InputStream is = assets.open(fileName);
      result = BitmapFactory.decodeStream(is);
      is.close();
    } catch (Exception e) {
      Logger.debug(e.toString());
    }

    return result;
  }


  /**
   * Caches the asset listing of each path to speed up existence checks.
   *
   * @param path A relative path within the assets, such as "experiment".
   * @param fileName The file name to check for existence.
   * @return If the assets file exist, return true, otherwise return false.
   */
  public static boolean hasAsset(String path, String fileName) {
    // One lock guards both the cache lookup and its filling, so a path is listed only once.
    synchronized (assetListCache) {
      try {
        HashMap<String, Boolean> assetInfo = assetListCache.get(path);

        if (assetInfo == null) {
          assetInfo = new HashMap<>();
          AssetManager am = LooksApp.getAppContext().getAssets();
          String[] assets = am.list(path);

          for (String asset : assets) {
            // A listing without folder entries (the host's) names files below a folder as "folder/file".
            assetInfo.put(asset.split("/")[0], true);
          }

          // A listing is cached for good, so assets added later for this path are never seen.
          assetListCache.put(path, assetInfo);
        }

        return assetInfo.containsKey(fileName);
      } catch (Exception e) {
        Logger.debug(e.toString());
        // A failed listing is not cached, so the next call tries again.
        return false;
      }
    }
  }

}
