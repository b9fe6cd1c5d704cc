/*
 * Process-wide single instance created lazily with double-checked locking on a private lock
 * object; the constructor is private, so getInstance is the only way to obtain it.
 */
package unnamed;

import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1LookView;

import java.io.File;

public class LookCache {
    private static final Object lock = new Object();
    private static LookCache instance;

    public static LookCache getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new LookCache();
                }
            }
        }
        return instance;
    }
    private LookCache(){

    }

    public void clear(){

    }

    public void cacheLook(String uuid, LookV1LookView look){

    }

    public void saveFile(String url, File downloadedImage){}
    public void saveFileAlt(String url, File thumbFile){}
}
