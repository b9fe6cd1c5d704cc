/*
 * Configures the notice library on the worker thread that NoticeManager.initialize starts, then
 * schedules notice display. run initializes the library and registers the link listener, then sets
 * the app, locale, environment, market and activity settings and registers the launch board
 * callback. Finally it hands NoticeStarter to CameraPresenter.runWhenResumed, which leads to
 * NoticeManager.startNotices.
 */
package unnamed;

import android.content.Context;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.activity.CustomNoticeBoardActivity;

import java.util.Locale;

import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;

final class InitTask2 implements Runnable {

    private final Context context;

    private InitTask2(Context context) {
        this.context = context;
    }

    public static Runnable create(Context context)
    {
        return new InitTask2(context);
    }

    @Override
    public void run() {
        // NoClassDefFoundError is caught alongside exceptions, so a missing notice class only
        // prints a trace instead of ending the thread with an error.
        try {
            LineNotice.init(context);
            LineNotice.addAppLinkListener(NoticeManager.logListener);
            Locale displayLocale = LooksApp.getAppContext().getResources().getConfiguration().locale;
            String lang = LocaleUtil.getLanguage(displayLocale);
            String country = LocaleUtil.getCountry(displayLocale);

            LineNoticeConfig.setAppId("looks");
            ServerMode nativeMode =  NoticeManager.getServerMode();

            // Any server mode other than REAL, such as ALPHA or BETA, turns on debug mode.
            if (ServerMode.REAL != nativeMode) {
                LineNoticeConfig.setDebugEnabled(true);
            }

            LineNoticeConfig.setEnvironment(nativeMode);
            LineNoticeConfig.setServiceType(LineType.LINE3RD);

            LineNoticeConfig.setLanguage(lang);
            LineNoticeConfig.setCountry(country);
            LineNoticeConfig.setMarketName("googleplay");

            LineNoticeConfig.setNotificationActivity(NoticeNotificationActivity.class);
            LineNoticeConfig.setBoardActivity(CustomNoticeBoardActivity.class);
            LineNoticeConfig.setNotificationEnabled(true);

            NoticeManager.sendLaunchEvent();

            CameraPresenter.runWhenResumed(NoticeStarter.get());
        }catch (Exception e)
        {
            e.printStackTrace();
        }catch (NoClassDefFoundError error)
        {
            error.printStackTrace();
        }
    }
}
