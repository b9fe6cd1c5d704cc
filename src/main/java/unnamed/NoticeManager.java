/*
 * Holds process-wide state for the notice library and controls when notices appear. initialize
 * picks the server environment and starts InitTask2 on a new thread; that task later schedules
 * NoticeStarter, which calls startNotices. Until startNotices marks the manager started,
 * showNotices returns without making a request; after that it requests notifications at most once.
 * fetchMarketVersion and VersionCallback share the cached marketVersion.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class NoticeManager {

    private static final String TAG = NoticeManager.class.getSimpleName();

    protected static final LanLogger logger = new LanLogger(TAG);

    private static boolean pendingShow;

    public enum   Environment2 {
        ALPHA(ServerMode.ALPHA),
        BETA(ServerMode.BETA),
        RELEASE(ServerMode.REAL);


        public ServerMode mode;
        Environment2(ServerMode serverMode)
        {
            mode = serverMode;
        }

        /**
         * Maps a build name to an environment: "LOCAL" gives BETA, other names match after
         * upper-casing (so "beta" gives BETA), and unknown names fall back to RELEASE. A null name
         * throws at toUpperCase.
         */
        public static  Environment2 fromName(String buildEnviorment)
        {
             if ("LOCAL".equals(buildEnviorment)) {
                 return BETA;
             }
             buildEnviorment =buildEnviorment.toUpperCase();
             for( Environment2 env: values())
             {
                 if( env.name().equals(buildEnviorment) )
                 {
                     return env;
                 }
             }

            return RELEASE;

        }
    }



    private static Environment2 environment =  Environment2.RELEASE;

    static String marketVersion = "";

    private static boolean hasPopupData;
    private static boolean hasNoticeData;
    static NoticeData noticeData;

    private static PopupData popupData;


    public static void setEnvironment(Environment2 env) {
        environment = env;
    }
    public static ServerMode getServerMode()
    {
        return environment.mode;
    }

    private static boolean noticesShown = false;

    private static boolean started = false;

    /**
     * Calls made before startNotices only set pendingShow. noticesShown is set before the request,
     * so a repeated call never asks twice.
     */
    public static void showNotices() {
        if(!started)
        {
            pendingShow =true;
            return;
        }
        if (noticesShown) {
            return;
        }

        noticesShown = true;
        LineNotice.requestNotification(true,null);
        logger.debug("LANHelper - showNotices");
    }




    /**
     * Forwards stored notice or popup settings only when their matching has-flags are set.
     */
    private static void applyNoticeData() {
        if (hasNoticeData) {
            LineNotice.requestBoard(noticeData.enabled, noticeData.noticeResponse);
        }
    }

    private static void applyPopupData() {
        if (hasPopupData) {
            LineNotice.setBoardCategory(popupData.url);
        }
    }
    /**
     * Registers the notice board category and header title as the board callback configuration.
     */
    public static void sendLaunchEvent()
    {
        BoardInfo boardInfo = new BoardInfo();
        boardInfo.category ="notice";
        boardInfo.headerTitle ="Notice";
        LineNoticeConfig.setBoardCallback(boardInfo);
    }


    public static interface VersionListener
    {
        public void onVersion(String version);

    }


    // Reports the cached market version if there is one; otherwise requests the notice board
    // and reports the version from its callback, even when none was found.
    public static void fetchMarketVersion(VersionListener versionListener)
    {
        if( versionListener == null)
        {
            String errormsg = "getMarketVersion iFetchMarketVersion == null";
            Log.e(TAG, errormsg);
            return;
        }

        // A version of one character or fewer counts as not cached, so "7" triggers a fresh
        // request.
        if( marketVersion != null && marketVersion.length() > 1 )
        {
            versionListener.onVersion(marketVersion);
            return;
        }


        try {
            // If requestBoard throws, the listener is never called.
            LineNotice.requestBoard(false, VersionCallback.ofListener(versionListener));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void initialize(Context context) {
        // This call uses RELEASE, so getServerMode returns REAL and InitTask2 leaves debug mode
        // off.
        setEnvironment( Environment2.fromName("RELEASE"));

        Thread t= new Thread(InitTask2.create(context));
        t.start();
    }


    static class NoticeData {
        boolean enabled;
        ResultCallback<UnifiedNotices> noticeResponse;
    }

    static class PopupData {
        String url;
    }

    static AppLinkListener logListener = new AppLinkListener() {
        @Override
        public void onAppLink(String url) {
            // App links are ignored.
        }
    };

    /**
     * started is set before the data is applied, so the showNotices call below goes ahead instead
     * of being deferred.
     */
    public static void startNotices() {
        started = true;
        try {
            applyNoticeData();
            applyPopupData();


            showNotices();

        } catch (Exception e) {
            e.printStackTrace();
        }catch (NoClassDefFoundError error)
        {
            error.printStackTrace();
        }
    }
}
