/*
 * Shows one notice as a pop-up whose views are built in code. onCreate parses the JSON from
 * EXTRA_NOTICE and finishes at once when parsing fails or yields null. It records the notice as
 * shown only on a fresh start, not on recreation, and then builds the view. createContentView lays
 * out the title, the body, an optional action button and a close button. openLink sends a link to
 * another app, to the browser or to the unknown-URL handler, depending on its kind.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.board.BoardRequester;
import jp.quatenex.common.android.notice.board.NoticeBoardActivityImpl;

import unnamed.JsonMapper;
import unnamed.LanUrlHandler;
import unnamed.MessageConverter;
import unnamed.Notice;
import unnamed.NoticeLanguage;
import unnamed.NoticeType;
import unnamed.NoticeUtil;

/**
 * Pop-up of one notice, given as JSON in the extra EXTRA_NOTICE: title, body, a button to its link
 * when it has one (a page notice without one opens its document on the notice board), and a close
 * button ("terminate" for maintenance and forced updates, which ends the app's task). Being shown
 * is recorded at once, so a notice pops up once, or once per interval when it repeats.
 */
public class NoticeNotificationActivity extends Activity {
    public static final String EXTRA_NOTICE = "notice";

    private Notice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            notice = new JsonMapper<Notice>(new MessageConverter()).fromJsonString(getIntent().getStringExtra(EXTRA_NOTICE));
        } catch (Exception e) {
            // Any parse error is handled the same way as a missing or empty extra.
            notice = null;
        }
        if (notice == null) {
            finish();
            return;
        }
        // A non-null saved state means the activity is being recreated, and recording the notice
        // again would count the same showing twice.
        if (savedInstanceState == null) {
            NoticeUtil.updateShownState(notice.getId(), notice.isRepeat());
        }
        setContentView(createContentView());
    }

    private View createContentView() {
        // Converts 16 dp to pixels; at a density of 3.0, this gives 48.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // Without a colour of the notice's own, the theme's background keeps its text readable.
        if (notice.getBgColor() != 0) {
            layout.setBackgroundColor(notice.getBgColor());
        }

        TextView title = new TextView(this);
        title.setText(notice.getTitle());
        title.setTextSize(18);
        title.setTypeface(null, Typeface.BOLD);
        layout.addView(title);

        TextView body = new TextView(this);
        body.setText(notice.getBody());
        layout.addView(body);

        // For update and forceupdate notices, the market link is used when it is present. Every
        // other type, and an update without a market link, uses the link URL. An update that has
        // only a link URL still gets the update label.
        final boolean isUpdate = notice.getType() == NoticeType.update || notice.getType() == NoticeType.forceupdate;
        final String link = isUpdate && !TextUtils.isEmpty(notice.getMarketAppLink()) ? notice.getMarketAppLink() : notice.getLinkUrl();
        if (!TextUtils.isEmpty(link)) {
            Button linkButton = new Button(this);
            linkButton.setText(NoticeLanguage.getString(isUpdate ? "update" : "go_link"));
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(link);
                    finish();
                }
            });
            layout.addView(linkButton);
        } else if (notice.getType() == NoticeType.page) {
            // This branch is reached only when no link was found, so a page notice opens its board
            // document, while other types without a link get no action button.
            Button pageButton = new Button(this);
            pageButton.setText(NoticeLanguage.getString("show_contents"));
            pageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The document id is the notice id as a string, and it is opened in the
                    // board's current category.
                    NoticeBoardActivityImpl.startBoardByDocument(NoticeNotificationActivity.this,
                            BoardRequester.getCategory(), String.valueOf(notice.getId()));
                    finish();
                }
            });
            layout.addView(pageButton);
        }

        // Maintenance and forceupdate notices label the close button terminate, and finishAffinity
        // finishes this activity along with those below it in the task. Every other type only
        // finishes this activity.
        final boolean ends = notice.getType() == NoticeType.maintenance || notice.getType() == NoticeType.forceupdate;
        Button closeButton = new Button(this);
        closeButton.setText(NoticeLanguage.getString(ends ? "terminate" : "close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ends) {
                    finishAffinity();
                } else {
                    finish();
                }
            }
        });
        layout.addView(closeButton);
        return layout;
    }

    private void openLink(String link) {
        Uri uri = Uri.parse(link);
        // The checks run in order, so a URI that counts as an external app link is never opened in
        // the browser.
        if (LanUrlHandler.isExternalAppUrl(uri)) {
            LanUrlHandler.openExternalApp(this, link);
        } else if (LanUrlHandler.isWebPageUrl(uri) || LanUrlHandler.isExternalBrowserUrl(uri)) {
            LanUrlHandler.openExternalBrowser(this, link);
        } else {
            LanUrlHandler.handleUnknownUrl(link);
        }
    }
}
