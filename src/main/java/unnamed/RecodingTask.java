/*
 * Holds one recoding's timestamp and an observable of its optional results; view models pass it to
 * attach as a BaseViewModel.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResult;

public class RecodingTask extends BaseViewModel {
    public final long timestamp;
    public final Observable<ObservableValue2<RecodingResult>> results;

    public RecodingTask(long timestamp, Observable<ObservableValue2<RecodingResult>> results) {
        this.timestamp = timestamp;
        this.results = results;
    }
}
