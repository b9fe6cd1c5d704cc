/*
 * Keeps the app's look catalogue as observable lists and events, built from look JSON that is
 * first read from a saved file, a temp file or a bundled asset and later fetched from the server.
 * Parsed data fills the lists through applyLookSource or applyConfig, each placing the built-in
 * Natural look first and the city looks and delete entry last around the parsed looks. Each
 * model's images are downloaded to cache files on the worker executor before a completion handler
 * is posted. A fetch starts in requestLoad, is compared with currentLooksJson in
 * startLookDownload, and is applied in applySelection, which also saves the JSON over the look
 * file. The counters loadCounter, pendingLoadIndex, appliedIndex, requestIndex and completedIndex
 * number the fetches and gate when onLoadComplete fires looksEvent and categoriesEvent.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.util.SparseArray;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.SearchOptions;
import com.linecorp.looks.android.data.ToggledPath;
import com.linecorp.looks.android.model.BrandInfo;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class LookManager extends BaseViewModel {
    /**
     * Read from app resources during class initialisation; it must stay declared before
     * NATURAL_LOOK, because createNaturalLook uses it and static fields initialise in textual
     * order.
     */
    private static final String NATURAL_LOOK_NAME = LooksApp.getAppContext().getString(R.string.looks_natural);
    public static final LookInfo NATURAL_LOOK = createNaturalLook();
    public static final LookInfo CITY_LOOK = createCityLook();
    /**
     * Must stay after NATURAL_LOOK: createCityLooks reads NATURAL_LOOK's icon and eye LUT, which
     * would be null if this were initialised first.
     */
    public static final LookInfo[] CITY_LOOKS = createCityLooks();
    public static final CategoryInfo[] DEFAULT_CATEGORIES = createAllCategories();
    public static final LookInfo DELETE_LOOK = createDeleteLook();
    public static final CategoryInfo EMPTY_CATEGORY = new CategoryInfo("empty", "Empty", 0, new ArrayList<>());
    /**
     * IDs from the model's missingLookCodes; markLookUsed only acts on looks whose id is listed
     * here.
     */
    public final ObservableValue<ArrayList<String>> lookIds = new ObservableValue<>(new ArrayList<>());
    public final ObservableValue<ArrayList<CategoryInfo>> categories = new ObservableValue<>(new ArrayList<>());
    public final ObservableValue<ArrayList<LookInfo>> looks = new ObservableValue<>(new ArrayList<>());
    public final ObservableValue<ArrayList<String>> historyIds = new ObservableValue<>(new ArrayList<>());
    /**
     * sourceLooks followed by extraLooks, rebuilt by updateCombinedLooks; starts as Natural then
     * City, and is the list findLookById searches.
     */
    public final ObservableValue<ArrayList<LookInfo>> combinedLooks = new ObservableValue<>(createDefaultLookList());
    public final ObservableValue<SparseArray<BrandInfo>> brands = new ObservableValue<>(new SparseArray<>());
    public final ObservableValue<ArrayList<LookInfo>> sourceLooks = new ObservableValue<>(createDefaultLookList());
    public final ObservableValue<ArrayList<LookInfo>> extraLooks = new ObservableValue<>(new ArrayList<>());
    public final Event<ArrayList<LookInfo>> looksEvent = new Event<>();
    public final Event<ArrayList<CategoryInfo>> categoriesEvent = new Event<>();
    public final Event<Void> clearEvent = new Event<>();
    public final Event<LookInfo> deletedLookEvent = new Event<>();
    public final Event<Void> selectedEvent = new Event<>();
    public final ObservableValue<Boolean> loadedFlag = new ObservableValue<>(false);
    public final ObservableValue<Boolean> readyFlag = new ObservableValue<>(false);
    public final ObservableValue<Boolean> loadingFlag = new ObservableValue<>(false);
    public final ObservableValue<String> baseCdn = new ObservableValue<>("");
    public final ObservableValue<String> baseWeb = new ObservableValue<>("");
    /**
     * Runs the fetch tasks submitted by requestLoad.
     */
    private final GLExecutor jsonLoader = LoaderFactory.create("jsonDownloader");
    private final GLExecutor diskLoader = LoaderFactory.create("diskLoader");
    /**
     * Holds the callback built by applySelection until onLoadComplete runs and clears it; a second
     * applySelection before then replaces the earlier callback.
     */
    private ObservableValue2<VoidCallback> selectedLookResult = new ObservableValue2<>();
    /**
     * Next fetch number; each requestLoad takes the current value and increments it, whether or
     * not a fetch is actually submitted.
     */
    private int loadCounter = 0;
    /**
     * Fetch number that reloadLatest waits for, or -1 when none; while it is greater than
     * appliedIndex, onLoadComplete returns at once.
     */
    private int pendingLoadIndex = -1;
    /**
     * Number of the newest applied fetch, raised to completedIndex when an older fetch is applied
     * after a deferred one finished.
     */
    private int appliedIndex = -1;
    /**
     * Number taken by a requestLoad made while loadingFlag was true; copied into completedIndex
     * when finishWithCallback or markLoadDone runs.
     */
    private int requestIndex = -1;
    private int completedIndex = -1;
    /**
     * JSON text last applied; startLookDownload skips a fetch whose trimmed text equals this one's
     * trimmed text.
     */
    private String currentLooksJson = "";
    /**
     * Country code recorded by the last fetch requestLoad actually submitted; deferred requests
     * leave it unchanged.
     */
    private String lastRegionKey = "";
    private final ObservableValue<SearchOptions> lookDataProvider;

    public LookManager(ObservableValue<SearchOptions> dataProvider) {
        lookDataProvider = dataProvider;

        // The one-time cleanup is submitted to loaderExecutor here, before the load below is
        // handed to the same executor.
        migrateIfFirstStart();

        File lookFile = LookFiles.getLookJsonFile();
        File tempLookFile = LookFiles.getTempLookJsonFile();
        // For example, language code "ko" gives "json/looks_ko.json"; the fallback path has no
        // placeholder, so its format call returns it as written.
        String defaultAssetPath = String.format(Locale.ENGLISH, "json/looks_%s.json", LocaleProvider.getLanguageCode());
        String fallbackAssetPath = String.format(Locale.ENGLISH, "json/looks.json");

        // FirstAvailableLoader receives the sources in this order (saved file, temp file, language
        // asset, generic asset), with ConfigLookupFunction as the parser for the text it reads.
        load(new FirstAvailableLoader(new ImageSource[]{
                new ImageSource(lookFile),
                new ImageSource(tempLookFile),
                new ImageSource(defaultAssetPath),
                new ImageSource(fallbackAssetPath)
        }, ConfigLookupFunction.getInstance()), ExecutorHub.loaderExecutor)
                .setCallback(PairResultHandler.create(this));

        bind(sourceLooks, ListResultHandler.create(this));
        bind(extraLooks, ListUpdateHandler.create(this));
    }

    private ArrayList<LookInfo> createDefaultLookList() {
        ArrayList<LookInfo> result = new ArrayList<>();
        result.add(NATURAL_LOOK);
        result.add(CITY_LOOK);
        return result;
    }

    /**
     * Static: searches the shared LookManager from AppComponents, scanning combinedLooks in order
     * and wrapping the first look with that id; with no match, or a null id (equals gives false),
     * the wrapper is empty.
     */
    public static ObservableValue2<LookInfo> findLookById(String id) {
        LookManager lookManager = AppComponents.getInstance().lookManager;
        ArrayList<LookInfo> looks = lookManager.combinedLooks.get();
        for (LookInfo look : looks) {
            if (look.id.equals(id)) {
                return new ObservableValue2<>(look);
            }
        }

        return new ObservableValue2<>();
    }

    /**
     * Same linear scan over the shared manager's categories, returning an empty wrapper when no id
     * matches.
     */
    public static ObservableValue2<CategoryInfo> findCategoryById(String id) {
        LookManager lookManager = AppComponents.getInstance().lookManager;
        ArrayList<CategoryInfo> categories = lookManager.categories.get();
        for (CategoryInfo category : categories) {
            if (category.getId().equals(id))
                return new ObservableValue2<>(category);
        }

        return new ObservableValue2<>();
    }

    /**
     * Matches by id rather than by reference, so a different LookInfo object carrying the Natural
     * id also counts; null gives false.
     */
    public static boolean isNaturalLook(LookInfo lookInfo) {
        return lookInfo != null && NATURAL_LOOK.id.equals(lookInfo.id);
    }

    public static boolean isCityLook(LookInfo lookInfo) {
        return lookInfo == null ? false : CITY_LOOK.id.equals(lookInfo.id);
    }

    private static CategoryInfo[] createAllCategories() {
        return new CategoryInfo[]{
                new CategoryInfo("all", "All", 0, null)
        };
    }

    /**
     * Decoded once at class load, so the icon and eye LUT bitmaps are shared by every list that
     * holds NATURAL_LOOK and by the city looks built from it.
     */
    private static LookInfo createNaturalLook() {
        final Resources resources = LooksApp.getAppContext().getResources();
        Bitmap iconImage = BitmapFactory.decodeResource(resources, R.drawable.thumb_look_default);
        Bitmap eyeLutImage = AssetUtils.decodeAsset("system/eye_lut.png");
        return new LookInfo(-1, "Natural", "", "Natural", NATURAL_LOOK_NAME, NATURAL_LOOK_NAME, new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ORIGINAL, new ObservableValue2<Bitmap>(iconImage), eyeLutImage, 0f, false, true, false);
    }

    private static LookInfo createCityLook() {
        final Resources resources = LooksApp.getAppContext().getResources();
        Bitmap cityIconImage = BitmapFactory.decodeResource(resources, R.drawable.thumb_look_city_01);
        Bitmap eyeLutImage = AssetUtils.decodeAsset("system/eye_lut.png");
        return new LookInfo(-2, "city_01", "", "a4_seoul_01", "#citylooks", "#citylooks", new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ASSET, new ObservableValue2<Bitmap>(cityIconImage), eyeLutImage, 0.7f, false, true, false);
    }

    /**
     * All five city looks reuse NATURAL_LOOK's icon bitmap and eye LUT instead of decoding their
     * own, and all get -999 as their first constructor value.
     */
    private static LookInfo[] createCityLooks() {
        Bitmap cityBaseIconImage = NATURAL_LOOK.icon.get();
        Bitmap eyeLutImage = NATURAL_LOOK.eyeLut;

        return new LookInfo[]{
                new LookInfo(-999, "a4_seoul_01", "", "a4_seoul_01", "Seoul", "Seoul", new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ASSET, new ObservableValue2<Bitmap>(cityBaseIconImage), eyeLutImage, 0.7f, false, false, true),
                new LookInfo(-999, "a3_paris_01", "", "a3_paris_01", "Paris", "Paris", new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ASSET, new ObservableValue2<Bitmap>(cityBaseIconImage), eyeLutImage, 0.85f, false, false, true),
                new LookInfo(-999, "a1_tokyo_01", "", "a1_tokyo_01", "Tokyo", "Tokyo", new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ASSET, new ObservableValue2<Bitmap>(cityBaseIconImage), eyeLutImage, 0.7f, false, false, true),
                new LookInfo(-999, "a2_newyork_01", "", "a2_newyork_01", "New York", "New York", new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ASSET, new ObservableValue2<Bitmap>(cityBaseIconImage), eyeLutImage, LookService.defaultGlossPower, false, false, true),
                new LookInfo(-999, "a5_dubai_01", "", "a5_dubai_01", "Dubai", "Dubai", new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ASSET, new ObservableValue2<Bitmap>(cityBaseIconImage), eyeLutImage, 0.85f, false, false, true)
        };
    }

    private static LookInfo createDeleteLook() {
        return new LookInfo(-3, "my_category_delete", "", "", "", "", new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(), "", new ObservableValue2<String>(), ItemSource.ORIGINAL, new ObservableValue2<Bitmap>(), null, 0f, false, true, false);
    }

    /**
     * The list argument is ignored; the combined list is always rebuilt from the current
     * sourceLooks and extraLooks, and the same holds for onRecentChanged.
     */
    void onFavoritesChanged(ArrayList list) {
        updateCombinedLooks();
    }

    void onRecentChanged(ArrayList list) {
        updateCombinedLooks();
    }

    /**
     * Applies the locally read JSON. With no parsed data, every list resets to empty and
     * sourceLooks holds only the built-in looks. Otherwise the lists take the parsed values and
     * image downloads start with ClearTask as the completion handler. In both cases the loaded and
     * ready flags are set and the model, possibly null, goes to applyCachedConfig.
     */
    void applyLookSource(final Pair<String, ObservableValue2<LookParser.LookData>> input) {
        LookParser.LookData model = input.second.get();
        ArrayList<LookInfo> looks0 = buildNaturalLookList();
        ArrayList<LookInfo> looks1 = buildLookListWithDefaults();
        if (model == null) {
            baseCdn.setValue("");
            baseWeb.setValue("");
            categories.setValue(new ArrayList<>());
            lookIds.setValue(new ArrayList<>());
            looks.setValue(new ArrayList<>());
            brands.setValue(new SparseArray<>());
            sourceLooks.setValue(ListUtils.concat(looks0, looks1));
        } else {
            baseCdn.setValue(model.baseCdn);
            baseWeb.setValue(model.baseWeb);
            // The user's own category from MyCategoryStore always comes first, ahead of the parsed
            // categories.
            categories.setValue(ListUtils.concat(buildCategoryList(), model.categories));
            lookIds.setValue(model.missingLookCodes);
            looks.setValue(model.newLooks);
            brands.setValue(model.brands);
            // Order is Natural, the parsed looks, then City, the five city looks and the delete
            // entry; for example, three parsed looks give a list of 11.
            sourceLooks.setValue(ListUtils.concat(ListUtils.concat(looks0, model.looks), looks1));

            GrowthyStore.setUrl(model.growthyUrl);

            currentLooksJson = input.first;
            // currentLooksJson is set before the download, so startLookDownload can skip a response
            // with the same JSON.
            downloadFiles(model, ClearTask.getInstance());
        }

        loadedFlag.setValue(true);
        readyFlag.setValue(true);
        // Runs even when model is null, so the task submitted by applyCachedConfig receives null
        // in that case.
        applyCachedConfig(ClearCallback.getInstance(), model);
    }

    private void updateCombinedLooks() {
        combinedLooks.setValue(ListUtils.concat(sourceLooks.get(), extraLooks.get()));
    }

    @NotNull
    private ArrayList<CategoryInfo> buildCategoryList() {
        ArrayList<CategoryInfo> categories = new ArrayList<>();
        categories.add(MyCategoryStore.getInstance().getMyCategory());
        return categories;
    }

    @NotNull
    private ArrayList<LookInfo> buildNaturalLookList() {
        ArrayList<LookInfo> looks = new ArrayList<>();
        looks.add(NATURAL_LOOK);
        return looks;
    }

    @NotNull
    private ArrayList<LookInfo> buildLookListWithDefaults() {
        ArrayList<LookInfo> looks = new ArrayList<>();
        looks.add(CITY_LOOK);
        for (LookInfo lookInfo : CITY_LOOKS) {
            looks.add(lookInfo);
        }

        looks.add(DELETE_LOOK);
        return looks;
    }

    /**
     * While loadingFlag is true, this only records the new number in requestIndex and consumes it,
     * so no second fetch starts; otherwise it records the country code and submits a fetch tagged
     * with the number. Example: loadCounter 4 while idle submits index 4 and leaves the counter at
     * 5.
     */
    private void requestLoad() {
        if (loadingFlag.get()) {
            requestIndex = loadCounter;
            ++loadCounter;
        } else {
            lastRegionKey = LocaleProvider.getCountryCode();
            int loadIndex = loadCounter;
            ++loadCounter;
            SearchOptions data = lookDataProvider.get();
            jsonLoader.submit(DataIndexTask.create(this, data, loadIndex));
        }
    }

    /**
     * Fetches JSON for the options and posts the index and text back through DelayedRunner; any
     * exception or AssertionError posts ClearLoadingTask instead.
     */
    void processLookData(final SearchOptions data, final int loadIndex) {
        try {
            String json = LooksApiClient.fetchLooksJson(data);
            Logger.debug("look : " + json);
            DelayedRunner.post(IndexedNameAction.create(this, loadIndex, json));
        } catch (Exception | AssertionError e) {
            e.printStackTrace();
            DelayedRunner.post(ClearLoadingTask.create(this));
        }
    }

    void requestApply(int loadIndex, String looksJson) {
        startLookDownload(loadIndex, looksJson);
    }

    void clearLoadingState() {
        loadingFlag.setValue(false);
    }

    private void startLookDownload(int loadIndex, String looksJson) {
        // && binds before ||, so a fetch is processed when its text is non-null and differs from
        // currentLooksJson after trimming, or whenever it is the fetch reloadLatest waits for,
        // even if unchanged. For example, identical JSON at index 3 with pendingLoadIndex 3 still
        // starts a parse thread, but with pendingLoadIndex -1 it only clears loadingFlag.
        if (looksJson != null && !currentLooksJson.trim().equals(looksJson.trim()) || loadIndex == pendingLoadIndex) {
            loadingFlag.setValue(true);
            new Thread(NamedIndexTask.create(this, looksJson, loadIndex)).start();
        } else {
            loadingFlag.setValue(false);
        }
    }

    /**
     * Parses the text on the thread started by startLookDownload; if parsing yields no data it
     * posts ReloadTask and stops, otherwise it downloads the model's images with IndexedNameTask
     * as the handler, which downloadFile posts only when every download succeeds.
     */
    void selectLookById(String looksJson, final int loadIndex) {
        ObservableValue2<LookParser.LookData> observable = LookParser.parseLook(looksJson);
        LookParser.LookData data = observable.get();
        if (data == null) {
            DelayedRunner.post(ReloadTask.create(this));
            return;
        }

        downloadFiles(data, IndexedNameTask.create(this, loadIndex, looksJson, data));
    }

    void resetLoadingFlag() {
        loadingFlag.setValue(false);
    }

    void applySelectionAt(int loadIndex, String looksJson, LookParser.LookData model) {
        applySelection(loadIndex, looksJson, model);
    }

    /**
     * With no download tasks, the handler is posted at once through RunnableTask. Otherwise one
     * DownloadTask per entry goes to workerExecutor, all sharing a failure counter and a remaining
     * counter that starts at the task count.
     */
    private void downloadFiles(LookParser.LookData model, Runnable handler) {
        final AtomicInteger failedCount = new AtomicInteger();
        final AtomicInteger remainingCount = new AtomicInteger(model.downloadTasks.size());

        if (model.downloadTasks.isEmpty()) {
            DelayedRunner.post(RunnableTask.create(this, handler));
        } else {
            for (LookParser.ImageDownloadTask task : model.downloadTasks) {
                // The counter holds every task before any is queued, so it cannot reach zero
                // early while tasks remain.
                ExecutorHub.workerExecutor.execute(DownloadTask.create(this, failedCount, remainingCount, task, handler));
            }
        }
    }

    /**
     * Ends a download batch: clears loadingFlag, marks requestIndex as completed, then runs the
     * handler synchronously on the calling thread.
     */
    void finishWithCallback(Runnable handler) {
        loadingFlag.setValue(false);
        completedIndex = requestIndex;
        handler.run();
    }

    void downloadFile(AtomicInteger failedCount, AtomicInteger remainingCount, LookParser.ImageDownloadTask task, Runnable handler) {
        // After the first failure, the remaining tasks only count down, and the last one posts the
        // refresh. Without this early return, the handler could run after a failure.
        if (failedCount.get() != 0) {
            if (remainingCount.decrementAndGet() == 0)
                DelayedRunner.post(RefreshTask.create(this));
            return;
        }

        Bitmap bitmap = null;
        try {
            // The partial download goes to a temp file in the task's cache dir, named after the
            // current thread, so tasks on differently named threads never write the same temp
            // file.
            File tempFile = new File(new File(task.cacheDir), Thread.currentThread().getName());
            if (!FileDownloader.downloadFile(task.url, tempFile))
                throw new RuntimeException("Downloading A File Failed.");

            File cacheFile = new File(task.filePath);
            // The old cache file is removed first because File.renameTo may fail when the target
            // exists; a failed delete is counted as a download failure.
            if (cacheFile.exists() && !cacheFile.delete())
                throw new RuntimeException("Deleting A File Failed.");

            if (!tempFile.renameTo(cacheFile))
                throw new RuntimeException("Moving A File Failed.");

            LookCache.getInstance().saveFile(task.url, cacheFile);
            // Decoded from the new cache path with the task's own decoder; a decode exception
            // counts as a failure, while a null result simply posts no bitmap.
            bitmap = task.decoder.transform(task.filePath);
        } catch (Exception e) {
            e.printStackTrace();
            failedCount.incrementAndGet();
        }

        // Each task decrements exactly once, failed or not, so whichever finishes last posts
        // RefreshTask, and the handler follows only if no failure has been counted. Example: with
        // 3 tasks run in order where the 2nd fails, the 3rd takes the early return, brings the
        // count to 0 and posts only RefreshTask.
        int remaining = remainingCount.decrementAndGet();
        if (remaining == 0)
            DelayedRunner.post(RefreshTask.create(this));
        if (bitmap != null)
            DelayedRunner.post(BitmapTask.create(task, bitmap));
        if (remaining == 0 && failedCount.get() == 0)
            DelayedRunner.post(handler);
    }

    /**
     * Same bookkeeping as finishWithCallback, with no handler to run.
     */
    void markLoadDone() {
        loadingFlag.setValue(false);
        completedIndex = requestIndex;
    }

    static void deliverBitmap(LookParser.ImageDownloadTask task, Bitmap bitmap) {
        task.onLoaded.call(bitmap);
    }

    /**
     * Stores the applied JSON and queues a callback for onLoadComplete instead of updating the
     * lists now, then hands ReplaceFileTask the temp file, the look file and the text to run on
     * loaderExecutor.
     */
    private void applySelection(final int loadIndex, final String looksJson, final LookParser.LookData model) {
        final ArrayList<LookInfo> looks = model.looks;

        currentLooksJson = looksJson;
        // Taking the larger value lets a deferred request count as applied. Example: reloadLatest
        // while fetch 4 runs sets pendingLoadIndex and requestIndex to 5; once finishWithCallback
        // or markLoadDone copies 5 into completedIndex, applying fetch 4 sets appliedIndex to 5,
        // satisfying onLoadComplete.
        appliedIndex = loadIndex < completedIndex ? completedIndex : loadIndex;
        selectedLookResult.setValue(ListedCall.create(this, model, looks));

        selectedEvent.set(null);
        load(new ReplaceFileTask(LookFiles.getTempLookJsonFile(), LookFiles.getLookJsonFile(), looksJson), ExecutorHub.loaderExecutor);
    }

    /**
     * Same list assembly as the non-null branch of applyLookSource, but sourceLooks uses the
     * passed looks list, and no downloads, flags or currentLooksJson are touched.
     */
    void applyConfig(LookParser.LookData model, ArrayList<LookInfo> looks) {
        baseCdn.setValue(model.baseCdn);
        baseWeb.setValue(model.baseWeb);
        this.looks.setValue(model.newLooks);
        brands.setValue(model.brands);
        sourceLooks.setValue(ListUtils.concat(ListUtils.concat(buildNaturalLookList(), looks), buildLookListWithDefaults()));
        lookIds.setValue(model.missingLookCodes);
        categories.setValue(ListUtils.concat(buildCategoryList(), model.categories));

        GrowthyStore.setUrl(model.growthyUrl);
    }

    /**
     * Only ids listed in lookIds are recorded; for those, the id is appended to historyIds and a
     * ShowLookAction for the look is queued on ioExecutor.
     */
    public void markLookUsed(LookInfo lookInfo) {
        if (!lookIds.get().contains(lookInfo.id))
            return;

        ArrayList<String> values = historyIds.get();
        historyIds.setValue(ListUtils.append(values, lookInfo.id));
        ExecutorHub.ioExecutor.execute(ShowLookAction.create(this, lookInfo));
    }

    /**
     * Downloads the zip into a file named after the current thread, unzips it with a password
     * derived from the look id by CacheFileUtil.md5Base64, moves the result into the look's
     * content path, records it in LookCache, and posts SelectLookAction.
     */
    void downloadLook(LookInfo lookInfo) {
        try {
            String dir = Thread.currentThread().getName();
            File zipFile = new File(LookFiles.getLookContentsDir(), dir);
            File unzipFile = new File(LookFiles.getLookContentsDir(), dir + "_unzip");
            if (!FileDownloader.downloadFile(lookInfo.fileUrl, zipFile))
                throw new RuntimeException("Downloading A File Failed.");

            String password = CacheFileUtil.md5Base64(lookInfo.id);

            // Clears any leftover directory with the same thread-based name before unpacking into
            // it.
            FileUtil.deleteRecursively(unzipFile);
            if (!FileUtil.unzip(zipFile.getAbsolutePath(), unzipFile.getAbsolutePath(), password))
                throw new RuntimeException("Unpacking A File Failed.");

            File cacheFile = LookFiles.getLookContentFile(lookInfo.fileUrl);
            // The delete and rename hold the ioExecutor lock, so two downloadLook calls cannot
            // interleave on the shared content path.
            synchronized (ExecutorHub.ioExecutor) {
                FileUtil.deleteRecursively(cacheFile);
                if (!FileUtil.renameFile(unzipFile, cacheFile))
                    throw new RuntimeException("Moving A File Failed.");
            }

            LookCache.getInstance().saveFileAlt(lookInfo.fileUrl, cacheFile);
            DelayedRunner.post(SelectLookAction.create(this, lookInfo));
        } catch (Exception e) {
            onDownloadError(lookInfo, e);
        }
    }

    /**
     * Removes the look from the user's category by its nId, but from historyIds and lookIds by its
     * string id, then fires deletedLookEvent with it.
     */
    void deleteLook(LookInfo lookInfo) {
        MyCategoryStore.getInstance().removeLookId(lookInfo.nId);

        ArrayList<String> values0 = historyIds.get();
        historyIds.setValue(ListUtils.removeItem(values0, lookInfo.id));

        ArrayList<String> values1 = lookIds.get();
        lookIds.setValue(ListUtils.removeItem(values1, lookInfo.id));
        deletedLookEvent.set(lookInfo);
    }

    private void onDownloadError(LookInfo lookInfo, Exception err) {
        err.printStackTrace();
        DelayedRunner.post(HideLookAction.create(this, lookInfo));
    }

    void removeLookState(LookInfo lookInfo) {
        ArrayList<String> values = historyIds.get();
        historyIds.setValue(ListUtils.removeItem(values, lookInfo.id));
        clearEvent.set(null);
    }

    public void refresh() {
        requestLoad();
    }

    public void resume() {
        // Fetches again only when the country code differs from the one recorded by the last fetch
        // requestLoad actually submitted.
        if (!lastRegionKey.equals(LocaleProvider.getCountryCode())) {
            requestLoad();
        }

        onResumed();
    }

    public void onResumed() {
    }

    /**
     * Returns at once while a reloadLatest target is still ahead of appliedIndex. Otherwise it
     * runs and drops the callback held since applySelection, and when that target equals
     * appliedIndex it fires looksEvent and categoriesEvent and resets the target. While both are
     * still -1 they also count as equal, so the events fire.
     */
    public void onLoadComplete() {
        if (hasPendingLoad())
            return;

        selectedLookResult.ifPresent(CallableInvoker.getInstance());
        selectedLookResult.setValue(null);
        if (pendingLoadIndex == appliedIndex) {
            looksEvent.set(combinedLooks.get());
            categoriesEvent.set(categories.get());
            pendingLoadIndex = -1;
        }
    }

    private boolean hasPendingLoad() {
        return pendingLoadIndex > appliedIndex;
    }

    /**
     * Marks the number the next requestLoad will take as the one to wait for; if a load is
     * running, that number is only deferred into requestIndex.
     */
    public void reloadLatest() {
        pendingLoadIndex = loadCounter;
        requestLoad();
    }

    /**
     * Adds to the held list in place without calling setValue, and adds the id again even if it is
     * already present.
     */
    public void addLookId(LookInfo look) {
        ArrayList<String> values = lookIds.get();
        values.add(look.id);
    }

    private void migrateIfFirstStart() {
        // From version code 104000 on, the first start (preference absent or true) queues the
        // cleanup and then stores false, so later starts skip it.
        if (LooksApp.getVersionCode() >= 104000 && PrefsStore.getInstance().getBoolean("key_v1_4_0_or_above_first_start", true)) {
            scheduleCleanup();
            PrefsStore.getInstance().putBoolean2("key_v1_4_0_or_above_first_start", false);
        }
    }

    private void scheduleCleanup() {
        ExecutorHub.loaderExecutor.submit(InitTask.getInstance());
    }

    // Deletes every downloaded look directory.
    static void clearLookContents() {
        try {
            File contentsDir = LookFiles.getLookContentsDir();
            contentsDir.renameTo(new File("temp_" + contentsDir.getName()));
            ArrayList<String> paths = new ArrayList<>();
            for (File child : contentsDir.listFiles()) {
                if (child.isDirectory()) {
                    paths.add(child.getAbsolutePath());
                }
            }
            for (String path : paths) {
                FileUtil.deleteRecursively(new File(path));
            }
            // Only subdirectories were removed above, so this delete succeeds only when no plain
            // files remain in the directory.
            contentsDir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits ListenerCallTask with the model and handler to loaderExecutor, so that work happens
     * off the calling thread.
     */
    private void applyCachedConfig(VoidCallback handler, LookParser.LookData model) {
        ExecutorHub.loaderExecutor.submit(ListenerCallTask.create(model, handler));
    }

    // Deletes downloaded look directories that no look of the model refers to.
    static void removeUnusedLookContents(LookParser.LookData model, VoidCallback handler) {
        try {
            File contentsDir = LookFiles.getLookContentsDir();
            ArrayList<String> paths = new ArrayList<>();
            // A missing contents directory makes listFiles return null; the loop then throws
            // NullPointerException, which the catch logs.
            for (File child : contentsDir.listFiles()) {
                if (child.isDirectory()) {
                    paths.add(child.getAbsolutePath());
                }
            }
            for (LookInfo lookInfo : model.looks) {
                // Each look's expected content path is taken off the deletion list, so only
                // directories that no look points to remain to be deleted.
                paths.remove(LookFiles.getLookContentFile(lookInfo.fileUrl).getAbsolutePath());
            }
            for (String path : paths) {
                FileUtil.deleteRecursively(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted outside the try, so the handler still runs when scanning or deleting threw.
        DelayedRunner.post(CallTask.create(handler));
    }
}
