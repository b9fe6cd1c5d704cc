/*
 * Holds the current SearchOptions in an observable so watchers see each replacement. It starts
 * with both flags false and three empty observable collections.
 */
package unnamed;

import com.linecorp.looks.android.data.SearchOptions;

public class LookDataStore extends BaseViewModel {

    public final ObservableValue<SearchOptions> lookData = new ObservableValue<>(new SearchOptions(false, false, new ObservableValue2<>(), new ObservableValue2<>(), new ObservableValue2<>()));

    /**
     * Builds a new options object each time rather than changing the old one: first flag true,
     * page flag as given, collections passed by reference.
     */
    public void setSimulation(ObservableValue2<String> hiddenLooks, ObservableValue2<Long> deletedLooks, ObservableValue2<Integer> clickedLooks, boolean newLookPage) {
        SearchOptions options = new SearchOptions(true, newLookPage, hiddenLooks, deletedLooks, clickedLooks);
        this.lookData.set(options);
    }
}
