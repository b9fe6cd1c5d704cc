/*
 * Shared stateless transformer that turns a RecodingParam into a new Observable built from a
 * RecodingParamHandler for those parameters.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingParam;

final class RecodingParamFunction implements Transformer {
    private static final RecodingParamFunction INSTANCE = new RecodingParamFunction();
    
    private RecodingParamFunction() {
    }

    public static Transformer instance() {
        return INSTANCE;
    }

    @Override
    public Object transform(final Object o) {
        return Observable.create(RecodingParamHandler.create((RecodingParam) o));
    }
}
