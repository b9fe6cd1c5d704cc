/*
 * Describes one place to load from, either an asset path or a File; isPath says which holder is
 * filled while the other stays empty.
 */
package unnamed;

import java.io.File;

public class ImageSource {
    public final boolean isPath;

    public final ObservableValue2<File> fileHolder;
    public final ObservableValue2<String> pathHolder;

    public ImageSource(String path){
        isPath = true;
        fileHolder = new ObservableValue2<>();
        pathHolder = new ObservableValue2<>(path);

    }
    public ImageSource(File file){
        isPath = false;
        fileHolder = new ObservableValue2<>(file);
        pathHolder = new ObservableValue2<>();
    }

}
