/*
 * Customizes a notice board screen from a shared library. It removes the title bar and goes
 * fullscreen before the base class builds its UI. It supplies the app's own lan_notice_header
 * layout as the board header, titled with the localized "board_title_notice" string. onClose is a
 * click handler that finishes the activity.
 */
package com.linecorp.looks.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.looks.android.R;

import jp.quatenex.common.android.notice.board.NoticeBoardActivity;

import unnamed.NoticeLanguage;

public class CustomNoticeBoardActivity extends NoticeBoardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any setContentView, so both window changes are
        // made before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    /**
     * lan notice header 를 추가합니다.
     */
    @Override
    public void addHeader(LinearLayout contentLayout) {
        String noticeBoardTitle = NoticeLanguage.getString("board_title_notice");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout noticeHeader = (LinearLayout) inflater.inflate(R.layout.lan_notice_header, contentLayout, false);
        ((TextView) noticeHeader.findViewById(R.id.lan_notice_title)).setText(noticeBoardTitle);
        contentLayout.addView(noticeHeader);
    }

    public void onClose(View v) {
        finish();
    }

}
