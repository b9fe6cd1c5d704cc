package unnamed;

/**
 * Where a look's content comes from: the built-in natural look, the bundled assets, a download
 * under the app's files, or a path on the device storage.
 */
public enum ItemSource {
    ORIGINAL,
    ASSET,
    DOWNLOAD,
    SDCARD
}
