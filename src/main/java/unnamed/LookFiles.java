package unnamed;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.data.ImageEntry;
import com.linecorp.looks.android.data.ItemSet;

import java.io.File;
import java.util.ArrayList;

/**
 * Where the look catalogue keeps its files: the saved and temporary catalogue and banner JSON,
 * and one folder per downloaded look content under look_contents.
 */
public class LookFiles {

    public static File getLookJsonFile() {
        return new File(LooksApp.getAppContext().getFilesDir(), "looks.json");
    }

    public static File getTempLookJsonFile() {
        return new File(LooksApp.getAppContext().getFilesDir(), "looks_temp.json");
    }

    public static File getBannerJsonFile() {
        return new File(LooksApp.getAppContext().getFilesDir(), "banners.json");
    }

    public static File getTempBannerJsonFile() {
        return new File(LooksApp.getAppContext().getFilesDir(), "banners_temp.json");
    }

    /**
     * Created on every call, like the other app folders.
     */
    public static File getLookContentsDir() {
        File dir = new File(LooksApp.getAppContext().getFilesDir(), "look_contents");
        // The result of mkdirs is ignored; an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    public static File getLookContentFile(String packageUrl) {
        return new File(getLookContentsDir(), toCacheName(packageUrl));
    }

    /**
     * Folder name of a look's content: the package file name without its extension, so
     * "https://cdn/looks/rose_01.zip" gives "rose_01" whatever the host.
     */
    public static String toCacheName(String packageUrl) {
        if (packageUrl == null) {
            // Null gives an empty name instead of throwing.
            return "";
        }
        // With no slash, lastIndexOf gives -1 and +1 keeps the whole string.
        String name = packageUrl.substring(packageUrl.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".hidden" whole; "a.b.zip" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * File name for a cached image: the hex MD5 of its URL.
     */
    public static String encodeFileName(String url) {
        try {
            return SerialNumberUtil.getMD5Hashed(url);
        } catch (Exception e) {
            // Checked hashing errors are rethrown unchecked, so callers need no try.
            throw new RuntimeException(e);
        }
    }

    /**
     * The layers of one look, files named name_layer.png in dir (an asset folder when assets is
     * set, else a folder on disk). The colour LUT and the lip LUT are visible layers; the others
     * are optional. first (the lip gradation LUT) stands in for a missing lip LUT, second (the
     * identity colour LUT in the app's assets) for any other missing visible layer.
     */
    public static ItemSet buildTextureSet(String dir, String name, boolean assets) {
        // Joined with "/" whether dir is an asset folder or a folder on disk.
        String prefix = dir + "/" + name + "_";
        ArrayList<ImageEntry> items = new ArrayList<>();
        // The third argument is true exactly for the two visible layers named above.
        items.add(new ImageEntry(TextureId.TEXTURE_ID_GLOBAL_LUT, prefix + "lut.png", true, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_LIP_LUT, prefix + "lip.png", true, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_LIP_LUT_2, prefix + "lip2.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_EYE_EFFECT_LEFT, prefix + "eye_glitter_l.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_EYE_EFFECT_RIGHT, prefix + "eye_glitter_r.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_TATOO, prefix + "face_paint.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_HIGHLIGHT, prefix + "highlight.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_LENS_LEFT, prefix + "lens_l.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_LENS_RIGHT, prefix + "lens_r.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_EYE_DECO_LEFT, prefix + "eye_deco_l.png", false, false));
        items.add(new ImageEntry(TextureId.TEXTURE_ID_EYE_DECO_RIGHT, prefix + "eye_deco_r.png", false, false));
        // The gradation LUT is looked for in the look's own folder, under the same prefix.
        ImageEntry lipFallback = new ImageEntry(TextureId.TEXTURE_ID_LIP_LUT, prefix + "lip_gradation.png", true, false);
        // A fixed asset path, not built from prefix, so it does not depend on dir or name.
        ImageEntry layerFallback = new ImageEntry(TextureId.TEXTURE_ID_GLOBAL_LUT, "system/global_lut.png", true, false);
        return new ItemSet(items, lipFallback, layerFallback);
    }
}
