/*
 * Resolves and prepares the app's working files: a temp video folder that also holds captured
 * images, a downloaded-images folder, and temp audio files. Audio files go in internal storage, or
 * in the external cache when internal free space is 10 MB or less. Every directory getter runs
 * mkdirs before returning, so callers can write at once. extractEventAudio copies a bundled raw
 * resource into a file, and clearVideoFiles empties the folder that newVideoFile, newImageFile and
 * getVideoFileNamed point into.
 */
package unnamed;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;

import java.io.File;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class AppFileDirs {

    public static boolean hasFreeInternalSpace(){
        // Strictly above 10 MB; a failed space query reports -1, which counts as no free space.
        return InternalStorageSpace.getInternalFreeMb() > 10;
    }

    @NotNull
    private static File getVideoDir(){
        // The folder is created on every call.
        File filesDir = LooksApp.getAppContext().getFilesDir();

        File video_dir = new File(filesDir.getAbsolutePath()+"/temp/videofiles");
        video_dir.mkdirs();
        return video_dir;
    }

    public static File newVideoFile(){
        long currentTime = System.currentTimeMillis();
        // The name depends only on the millisecond clock: a time of 1234 gives out_1234.mp4, and
        // two calls in the same millisecond return the same path.
        String fileName = "out_"+currentTime+".mp4";
        return new File(getVideoDir().getAbsolutePath(), fileName);
    }

    public static File getDownloadedImagesDir(){
        File filesDir = LooksApp.getAppContext().getFilesDir();
        File imageDir = new File(filesDir.getAbsolutePath()+"/downloaded_images/");
        imageDir.mkdirs();
        return imageDir;
    }

    public static File getAudioFile(){
        File fileDir;
        if(hasFreeInternalSpace()){
            fileDir = LooksApp.getAppContext().getFilesDir();
        }else{
            fileDir = LooksApp.getAppContext().getExternalCacheDir();
        }
        // The file name is fixed, so every call returns the same audio.dat path under temp/.
        File temp_dir = new File(fileDir.getAbsolutePath()+"/temp/");
        temp_dir.mkdirs();

        return new File(temp_dir.getAbsolutePath(), "audio.dat");
    }
    public static File extractEventAudio(){
        File fileDir;
        if(hasFreeInternalSpace()){
            fileDir = LooksApp.getAppContext().getFilesDir();
        }else{
            fileDir = LooksApp.getAppContext().getExternalCacheDir();
        }
        File temp_dir = new File(fileDir.getAbsolutePath()+"/temp/");
        temp_dir.mkdirs();

        File file_out = new File(temp_dir.getAbsolutePath(), "event_audio.dat");
        try{
            InputStream raw_in = LooksApp.getAppContext().getResources().openRawResource(R.raw.event_city);
            // available() sizes the buffer, and the loop keeps reading until that many bytes have
            // arrived, since one read may return fewer.
            int size = raw_in.available();
            byte[] data = new byte[size];
            int read = 0;
            while(read < size){
                read += raw_in.read(data,read,size-read);
            }
            raw_in.close();
            FileUtils.writeBytesToFile(data, file_out);
        }catch(Exception e){

        }

        // Any failure during the copy is caught silently, and the same File is returned either
        // way.
        return file_out;
    }
    public static void clearVideoFiles(){
        try {
            File video_dir = getVideoDir();
            // list() gives null if the folder can't be read; only direct children are deleted, and
            // that includes images from newImageFile, since they share this folder.
            String[] children = video_dir.list();
            if(children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(video_dir, children[i]).delete();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static File newImageFile(){
        long currentTime = System.currentTimeMillis();
        String fileName = "out_"+currentTime+".jpg";
        return new File(getVideoDir().getAbsolutePath(), fileName);
    }

    public static File getVideoFileNamed(String name){
        return new File(getVideoDir().getAbsolutePath(), name);
    }
}
