/*
 * Tries image sources in order and returns the first whose text, after the resolver and the
 * unwrapping step, yields a non-null value. Asset paths are read through AssetUtils and files
 * through FileUtil. A source that throws is logged and the next one is tried.
 */
package unnamed;

import android.util.Pair;

public class FirstAvailableLoader<T> implements ResultCallable {
    private final ImageSource[] sources;
    private final Transformer<String, ObservableValue2<T>> resolver;

    public FirstAvailableLoader(ImageSource[] sources, Transformer<String, ObservableValue2<T>> resolver){
        this.sources = sources;
        this.resolver = resolver;
    }

    public Pair<String, ObservableValue2<T>> loadFirstAvailable(){
        for(ImageSource source : sources){
            try {
                ObservableValue2<String> sourceRef = loadSource(source);
                ObservableValue2<T> parsed = sourceRef
                        .map(resolver)
                        .map(ValueUnwrapper.getInstance());

                if(null != parsed.get()){
                    // The pair's first element is the loaded text of the source, not its path.
                    return new Pair<>(sourceRef.get(), parsed);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // No source produced a value, so the result is an empty string paired with an empty
        // observable.
        return new Pair<>("", new ObservableValue2<T>());
    }

    private static ObservableValue2<String> loadSource(ImageSource source){
        if(source.isPath){
            return new ObservableValue2<>(AssetUtils.readAsset(source.pathHolder.get()));
        }
        return FileUtil.readFileToString(source.fileHolder.get().getAbsolutePath());
    }

    @Override
    public Object call() {
        return loadFirstAvailable();
    }
}
