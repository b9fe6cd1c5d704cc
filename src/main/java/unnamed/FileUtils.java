/*
 * Static file helpers: prefix-based deletion in one directory, writing a byte array to a file, and
 * a channel-based copy that creates missing parent folders.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    public static void deleteFilesWithPrefix(File dir, String prefix) {
        for(File file : dir.listFiles()){
            String fileName = file.getName();
            // Only names longer than the prefix qualify, so with prefix out_ the file out_1.jpg is
            // deleted but a file named exactly out_ is kept.
            if(prefix.length() < fileName.length()){
                String fileNameBegin = fileName.substring(0, prefix.length());
                if(fileNameBegin.equals(prefix)){
                    // Files whose absolute path contains the Pictures, DCIM or Movies directory
                    // names are never deleted.
                    if(!file.getAbsolutePath().contains(Environment.DIRECTORY_PICTURES) && !file.getAbsolutePath().contains(Environment.DIRECTORY_DCIM) && !file.getAbsolutePath().contains(Environment.DIRECTORY_MOVIES)) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static void writeBytesToFile(byte[] data, File outFile) throws IOException {
        // createNewFile does nothing for an existing file; the stream then truncates and
        // overwrites it.
        outFile.createNewFile();
        FileOutputStream out = new FileOutputStream(outFile.getAbsolutePath());
        out.write(data);
        out.close();
    }

    public static void copyFile(File fromFile, File toFile) throws IOException {
        if(!toFile.getParentFile().exists()){
            toFile.getParentFile().mkdirs();
        }

        if(!toFile.exists()) {
            toFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(fromFile).getChannel();
            destination = new FileOutputStream(toFile).getChannel();
            // Copies source.size() bytes starting at position 0; both channels are closed in
            // finally even if the transfer throws.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if(source != null) {
                source.close();
            }
            if(destination != null) {
                destination.close();
            }
        }
    }
}
