/*
 * Loads a native library by name, returning false instead of throwing when it cannot be linked.
 */
package unnamed;

public class NativeLoader {
    public static boolean loadNativeLibrary(String libName) {
        boolean result = true;
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
