package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Notice board screen. It forwards its lifecycle, back key and web view events to a
 * NoticeBoardActivityImpl; subclasses replace the header above the page through
 * addHeader(LinearLayout).
 */
public class NoticeBoardActivity extends Activity {

    /**
     * Created in onCreate; every other callback relies on that having run.
     */
    protected NoticeBoardActivityImpl boardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boardView = new NoticeBoardActivityImpl(this);
        boardView.setWebViewClient(new BoardWebViewClient());
        // The header reads the board info, so the info comes first, then header, then page.
        boardView.loadNoticeInfo();
        addHeader(boardView.createContentLayout());
        boardView.buildLayout();
        // boardView gets the saved state only after its layout is built.
        boardView.onCreate(savedInstanceState);
    }

    /**
     * Adds the header to the board's content layout; by default the bar with the board title.
     */
    public void addHeader(LinearLayout contentLayout) {
        boardView.addTopBar(contentLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boardView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        boardView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        boardView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        boardView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only when boardView leaves the key unhandled does the activity handle it, by default
        // finishing.
        if (!boardView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boardView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands each page event to boardView, which decides about every link.
     */
    public class BoardWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // boardView sees the page start before the default handling.
            boardView.onPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            boardView.onPageFinished(view, url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // boardView's answer is returned as is. true keeps the WebView from loading the url
            // itself.
            return boardView.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The default handling runs first, then boardView.
            super.onReceivedError(view, errorCode, description, failingUrl);
            boardView.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
