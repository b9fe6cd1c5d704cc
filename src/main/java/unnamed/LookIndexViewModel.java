/*
 * Keeps an index from look id to the LookTimeRange entries that list it, built from banner JSON.
 * The constructor loads from the saved banner file and its temp copy in the background;
 * applyResult indexes a result and then starts a fetch, and onFetched clears loading, indexes
 * fetched data, records lastUpdate and writes the JSON back to disk. cachedKey holds the last
 * indexed JSON text so identical payloads do not republish looksByLookId, and the loading flag
 * keeps fetches from overlapping.
 */
package unnamed;

import android.util.Pair;
import android.util.SparseArray;

import com.linecorp.looks.android.data.LookTimeRange;
import com.linecorp.looks.android.data.SearchOptions;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class LookIndexViewModel extends BaseViewModel {
    /**
     * Replaced with a freshly built SparseArray by updateCache each time a new payload is indexed.
     */
    public final ObservableValue<SparseArray<ArrayList<LookTimeRange>>> looksByLookId = new ObservableValue<>(new SparseArray<ArrayList<LookTimeRange>>());
    public final ObservableValue<Boolean> loading = new ObservableValue<>(false);

    /**
     * JSON text of the last indexed payload; updateCache skips any payload whose text equals it.
     */
    private String cachedKey = "";
    /**
     * Epoch milliseconds of the last successful fetch; set only in onFetched, so refreshIfStale
     * fetches until one succeeds.
     */
    private long lastUpdate = 0;
    /**
     * Read once at construction; later changes to the passed observable are not seen.
     */
    private final SearchOptions user;

    public LookIndexViewModel(ObservableValue<SearchOptions> searchUser) {
        this.user = searchUser.get();
        // FirstAvailableLoader gets the banner file followed by its temp copy, runs on the
        // background executor, and its result goes to a ResultConsumer for this model.
        load(new FirstAvailableLoader(
                new ImageSource[]{
                        new ImageSource(LookFiles.getBannerJsonFile()),
                        new ImageSource(LookFiles.getTempBannerJsonFile())
                },
                FunctionWrapper.getInstance()
        ), ExecutorHub.BACKGROUND).subscribe(ResultConsumer.create(this));
    }

    private void fetchLooks() {
        // loading is cleared only in onFetched, so no second fetch starts before it runs.
        if (loading.get()) return;
        loading.setValue(true);
        loadAsync(LoaderCallable.create(this)).subscribe(PairConsumerAdapter.create(this));
    }

    /**
     * Calls LooksApiClient.fetchOverviewJson with the stored search options and pairs the raw text
     * with BannerParser's parse of it; any exception is printed and replaced by an empty string
     * paired with a no-argument ObservableValue2.
     */
    Pair loadFromCache() {
        Pair result;
        try {
            String jsonData = LooksApiClient.fetchOverviewJson(this.user);
            result = new Pair(jsonData, BannerParser.parseBanners(jsonData));
        } catch (Exception e) {
            e.printStackTrace();
            result = new Pair("", new ObservableValue2());
        }
        return result;
    }

    // Refetches once 15 hours have passed since the last successful fetch.
    public void refreshIfStale() {
        // 15 h × 3,600,000 ms per hour = 54,000,000 ms.
        if (System.currentTimeMillis() - this.lastUpdate >= 54000000) {
            fetchLooks();
        }
    }

    /**
     * Indexes the given result, then calls fetchLooks, which returns at once if a fetch is already
     * loading.
     */
    void applyResult(Pair<String, ObservableValue2<ArrayList<LookTimeRange>>> result) {
        updateCache(result.first, result.second);
        fetchLooks();
    }

    void onFetched(Pair<String, ObservableValue2<ArrayList<LookTimeRange>>> result) {
        // Cleared before the checks below, so an empty result still lets the next fetch start.
        loading.setValue(false);
        ObservableValue2<ArrayList<LookTimeRange>> parsed = result.second;
        // Nothing is stored and lastUpdate stays as it was, so the next refreshIfStale can fetch
        // again.
        if (parsed == null || parsed.get() == null) return;

        String json = result.first;
        updateCache(json, parsed);
        lastUpdate = System.currentTimeMillis();
        // Hands the JSON to ReplaceFileTask with the temp and main banner files, on the background
        // executor.
        load(new ReplaceFileTask(LookFiles.getTempBannerJsonFile(), LookFiles.getBannerJsonFile(), json), ExecutorHub.BACKGROUND);
    }

    private void updateCache(String json, ObservableValue2<ArrayList<LookTimeRange>> banners) {
        // Same text as last time: the current index already reflects it, so nothing is
        // republished.
        if (this.cachedKey.equals(json)) return;
        // cachedKey.equals(null) is false, so a null json gets past the first check and is dropped
        // here without touching cachedKey.
        if (banners.get() == null || json == null) return;
        this.cachedKey = json;
        this.looksByLookId.setValue(indexByLookId(banners.get()));
    }

    /**
     * Inverts ranges by look id: a range listing ids 3 and 7 is appended under both 3 and 7, and a
     * range listing 3 twice appears twice under 3. Each list keeps the order of the input ranges;
     * an empty input gives an empty SparseArray.
     */
    @NotNull
    private SparseArray<ArrayList<LookTimeRange>> indexByLookId(ArrayList<LookTimeRange> ranges) {
        SparseArray<ArrayList<LookTimeRange>> rangesByLook = new SparseArray<>();
        Iterator<LookTimeRange> iterator = ranges.iterator();
        while (iterator.hasNext()) {
            LookTimeRange lookTimeRange = iterator.next();
            Iterator<Integer> idIter = lookTimeRange.lookIds.iterator();
            while (idIter.hasNext()) {
                int lookId = idIter.next().intValue();
                ArrayList<LookTimeRange> timeRangesForLook = rangesByLook.get(lookId);
                // First range for this id starts a new list; the put below stores it, and
                // re-putting an existing list replaces it with itself.
                if (timeRangesForLook == null) {
                    timeRangesForLook = new ArrayList<>();
                }
                timeRangesForLook.add(lookTimeRange);
                rangesByLook.put(lookId, timeRangesForLook);
            }
        }
        return rangesByLook;
    }
}
