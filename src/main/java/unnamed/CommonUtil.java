/*
 * Static helpers with no shared state; each method works only on its arguments.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the screens: aspect ratio level, tinting, saving a bitmap and int lists
 * stored as text.
 */
public class CommonUtil {

    /**
     * The aspect ratio nearest to the size: 1 for 9:16, 2 for 3:4, 3 for 1:1, either way round.
     */
    public static int getScaleLevel(int width, int height) {
        // Long side over short side, so the result is at least 1; Math.max(1, ...) keeps a zero
        // side from dividing by zero.
        float ratio = (float) Math.max(width, height) / Math.max(1, Math.min(width, height));
        // The cut-offs are the midpoints between 1, 4/3 and 16/9, about 1.167 and 1.556. E.g.
        // 1080x1920 gives 1.778, level 1; 1200x1600 gives 1.333, level 2; 1000x1100 gives 1.1,
        // level 3.
        if (ratio < (1f + 4f / 3f) / 2f) {
            return 3;
        }
        if (ratio < (4f / 3f + 16f / 9f) / 2f) {
            return 2;
        }
        return 1;
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        // mutate gives this drawable its own state, so the filter doesn't tint other drawables
        // loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void tintImageView(Context context, ImageView imageView, int drawableRes, int color) {
        imageView.setImageDrawable(getTintedDrawable(context, drawableRes, color));
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Always JPEG at quality 100, whatever the file's name; the finally closes the stream
            // even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Reads "w-h,w-h"; an entry that is not two numbers is skipped.
     */
    public static List<Pair<Integer, Integer>> parseIntPairs(String text) {
        List<Pair<Integer, Integer>> pairs = new ArrayList<>();
        for (String entry : text.split(",")) {
            // Splitting on '-' means a negative number spoils its entry: "-3-4" gives an empty
            // first part and is skipped, "5" has no second part and is skipped, and "1-2-3" keeps
            // only 1 and 2.
            String[] parts = entry.trim().split("-");
            try {
                pairs.add(new Pair<>(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())));
            } catch (RuntimeException e) {
                Logger.debug(e);
            }
        }
        return pairs;
    }

    public static String listToString(List<Integer> list) {
        StringBuilder builder = new StringBuilder();
        for (Integer value : list) {
            // A comma goes only between items, so an empty list gives an empty string and a
            // one-item list has no comma.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Adds each number of the comma separated text to list.
     */
    public static void stringToList(List<Integer> list, String text) {
        for (String part : text.split(",")) {
            // Blank parts are skipped, so empty text adds nothing; any other part that is not a
            // number throws NumberFormatException, leaving the numbers before it already added.
            if (!part.trim().isEmpty()) {
                list.add(Integer.parseInt(part.trim()));
            }
        }
    }
}
