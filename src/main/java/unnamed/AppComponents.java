/*
 * Process-wide registry that builds one instance of each app component when the class loads and
 * hands them out through getInstance. Field initializers run in the order written, so
 * lookDataStore must stay above lookManager and lookLoader, which both read its lookData
 * observable. Moving it below them would pass null.
 */
package unnamed;

public class AppComponents extends BaseViewModel {
    private static AppComponents INSTANCE = new AppComponents();
    public final FirstRunTracker preferences = a(new FirstRunTracker(PrefsStore.getInstance()));
    public final LookDataStore lookDataStore = a(new LookDataStore());
    public final LookManager lookManager = a(new LookManager(this.lookDataStore.lookData));
    /**
     * LookService receives this while construction is still running, so every field declared after
     * this line is still null at that moment.
     */
    public final LookService lookService = a(new LookService(this));
    public final PushRegistration pushRegistration = a(new PushRegistration());
    public final NewMarkViewModel newMarkState = a(new NewMarkViewModel());
    public final WatermarkSettings lookDownloads = a(new WatermarkSettings());
    public final GlRenderThread lookSync = a(new GlRenderThread());
    public final LookIndexViewModel lookLoader = a(new LookIndexViewModel(this.lookDataStore.lookData));
    public final ForegroundTracker lookStats = a(new ForegroundTracker());
    public final ToneManager lookSettings = a(new ToneManager());
    public final ReadinessTracker sessionTracker = a(new ReadinessTracker());

    public static AppComponents getInstance() {
        return INSTANCE;
    }
}
