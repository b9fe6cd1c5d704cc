/*
 * Robolectric test of the notice board against a local NoticeServer whose url is set as
 * looks.notice.url. The board is started once by timestamp and once by document id. Each start's
 * intent is built into CustomNoticeBoardActivity, and the test checks the URL its WebView loads.
 * It also forces a load error and checks that the error view's Retry button reloads the page and
 * hides the error view.
 */
package jp.quatenex.common.android.notice.board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CustomNoticeBoardActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NoticeManagerTest;
import unnamed.NoticeServer;
import unnamed.VersionFormatter;

@RunWith(RobolectricTestRunner.class)
public class NoticeBoardActivityTest {

    @Test
    public void boardOpensItsCategoryPageAndItsErrorViewReloads() throws Exception {
        NoticeManagerTest.awaitStart();
        Application app = RuntimeEnvironment.getApplication();
        try (NoticeServer server = NoticeServer.start()) {
            System.setProperty("looks.notice.url", server.url());
            // The expected base URL repeats the query the board builds: en and US, the OS release
            // formatted to three parts, app version 1.5.1, the device model and userHash unknown;
            // each kind of start appends its own parameters after it.
            String page = server.url() + "/looks/android/document/notice?lang=en&country=US&platformVer="
                    + VersionFormatter.format(Build.VERSION.RELEASE, 3) + "&appVer=1.5.1&device=" + Build.MODEL + "&userHash=unknown";

            CustomNoticeBoardActivity board = open(() -> NoticeBoardActivityImpl.startBoardByTimestamp(app, "notice", 1234L));
            WebView web = board.boardView.webView;
            // Starting by timestamp appends a page size of 20, newTerm 3 and the given timestamp
            // 1234.
            assertEquals(page + "&size=20&newTerm=3&timestamp=1234", shadowOf(web).getLastLoadedUrl());
            assertEquals("Notices", ((TextView) board.findViewById(R.id.lan_notice_title)).getText().toString());

            // Calls the WebViewClient's error callback directly with code -2, which WebViewClient
            // defines as ERROR_HOST_LOOKUP.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", page);
            View error = board.boardView.errorView;
            assertEquals(View.VISIBLE, error.getVisibility());
            ArrayList<View> retry = new ArrayList<>();
            error.findViewsWithText(retry, "Retry", View.FIND_VIEWS_WITH_TEXT);
            retry.get(0).performClick();
            // The shadow counts reload calls; exactly one shows that a single Retry click reloads
            // once.
            assertEquals(1, shadowOf(web).getReloadInvocations());
            assertEquals(View.GONE, error.getVisibility());

            board = open(() -> NoticeBoardActivityImpl.startBoardByDocument(app, "notice", "42"));
            // Starting by document appends only the documentId, with no size, newTerm or
            // timestamp.
            assertEquals(page + "&documentId=42", shadowOf(board.boardView.webView).getLastLoadedUrl());
        }
    }

    /** Builds the board activity the given call starts. */
    private static CustomNoticeBoardActivity open(Runnable start) {
        // The start calls receive the application context, so the application's shadow, not an
        // activity's, records the started intent.
        start.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomNoticeBoardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CustomNoticeBoardActivity.class, intent).setup().get();
    }
}
