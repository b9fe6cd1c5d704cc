/*
 * Static file helpers that turn failures into a false result or an empty ObservableValue2 rather
 * than exceptions; text is written and read as UTF-8.
 */
package unnamed;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: delete, rename, read and write text, and unpack a password protected zip.
 */
public class FileUtil {

    public static void deleteRecursively(File file) {
        // listFiles is null for a plain file or an unlistable directory, so recursion only
        // descends into listable directories. Children go first because a directory must be empty
        // before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The delete result is ignored, so a failure leaves that part of the tree in place without
        // notice.
        file.delete();
    }

    public static boolean renameFile(File source, File target) {
        return source.renameTo(target);
    }

    public static boolean writeStringToFile(String text, File file) {
        try {
            FileUtils.writeBytesToFile(text.getBytes(StandardCharsets.UTF_8), file);
            return true;
        } catch (IOException e) {
            Logger.debug(e);
            return false;
        }
    }

    /**
     * Empty when the file can't be read.
     */
    public static ObservableValue2<String> readFileToString(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                // The buffer is sized from the length at open time; a file that grows is cut at
                // that size, and one that shrinks ends early on -1, keeping only the bytes read.
                byte[] data = new byte[(int) new File(path).length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new ObservableValue2<>(new String(data, 0, read, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new ObservableValue2<>();
        }
    }

    public static boolean unzip(String zipPath, String destDir, String password) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            // The password is set only for encrypted archives.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            zipFile.extractAll(destDir);
            return true;
        } catch (ZipException e) {
            Logger.debug(e);
            return false;
        }
    }
}
