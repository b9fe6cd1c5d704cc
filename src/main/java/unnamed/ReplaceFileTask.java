/*
 * Writes the expected hash string into the source file; only if that write reports success does it
 * delete any existing target and rename source onto target.
 */
package unnamed;

import java.io.File;

public class ReplaceFileTask implements ResultCallable<Void> {
    private final File source;
    private final File target;
    private final String expectedHash;

    public ReplaceFileTask(File source, File target, String expectedHash){
        this.source = source;
        this.target = target;
        this.expectedHash = expectedHash;
    }

    @Override
    public Void call(){
        if(FileUtil.writeStringToFile(expectedHash, new File(source.getAbsolutePath()))){
            if(target.exists()){
                target.delete();
            }
            FileUtil.renameFile(source, target);
        }
        return null;
    }
}
