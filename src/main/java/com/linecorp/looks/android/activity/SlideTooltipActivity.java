/*
 * Shows a full-screen tooltip in one of two layouts, chosen by a mode in the intent: a two-page
 * slide tooltip with page dots, or an event-look tooltip that plays a looping video. In slide mode
 * a click on the root layout goes through SlideCloseClickListener, and a rightward swipe caught by
 * the gesture listener returns from page two to page one. currentPage and lastSwipeTime are shared
 * by showNextTooltip and showPreviousTooltip. A backward swipe records its time, and a forward
 * move within 300 ms of it is ignored. The back key does nothing, and onClose finishes with result
 * code 1.
 */
package com.linecorp.looks.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.looks.android.R;

import java.io.IOException;

import unnamed.DensityUtil;
import unnamed.TooltipMode;

public class SlideTooltipActivity extends BaseActivity {
    /**
     * 0 for the first page, 1 for the second; no other value is ever assigned.
     */
    private int currentPage = 0;
    /**
     * Time of the last backward swipe in ms from SystemClock.elapsedRealtime; 0 until the first
     * swipe, so the first forward move is never blocked.
     */
    private long lastSwipeTime = 0;
    private ImageView dotIcon1;
    private ImageView dotIcon2;
    private View tooltip1;
    private View tooltip2;

    public static Intent createIntent(Context context, TooltipMode tooltipMode) {
        Intent intent = new Intent(context, SlideTooltipActivity.class);
        // The mode travels as the enum ordinal, so sender and receiver rely on the same
        // TooltipMode ordering.
        intent.putExtra("tooltip_mode_id", tooltipMode.ordinal());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without the extra the mode defaults to slide, and any ordinal other than the event-look
        // one also gets the slide layout.
        int mode = intent.getIntExtra("tooltip_mode_id", TooltipMode.TOOLTIP_MODE_SLIDE.ordinal());

        if(mode == TooltipMode.TOOLTIP_MODE_EVENT_LOOK.ordinal()) {
            setContentView(R.layout.activity_eventlook_tooltip);
        } else {
            setContentView(R.layout.activity_slide_tooltip);
        }

        // findViewById returns null for an id the chosen layout lacks; updateDots checks its dots
        // for null before using them.
        dotIcon1 = findViewById(R.id.dot_icon_1);
        dotIcon2 = findViewById(R.id.dot_icon_2);
        tooltip1 = findViewById(R.id.tooltip_1);
        tooltip2 = findViewById(R.id.tooltip_2);

        View rootLayout = findViewById(R.id.tooltip_activity_root_layout);
        TextView okBtn = findViewById(R.id.slide_tooltip_ok_btn);
        // 10 dp of horizontal padding on each side, converted to pixels; vertical padding is set
        // to 0.
        okBtn.setPadding(DensityUtil.dipToPxApp(10), 0, DensityUtil.dipToPxApp(10), 0);

        rootLayout.setOnTouchListener(SlideTouchListener.create(new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            private static final int SWIPE_MIN_DISTANCE = 100;
            private static final int SWIPE_THRESHOLD_SPEED = 100;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // A fling counts only if it is more horizontal than vertical, covers more than 100
                // px and moves faster than 100 px/s sideways; e.g. diffX 150, diffY 40, velocityX
                // 800 passes.
                if (Math.abs(diffX) <= Math.abs(diffY) ||
                    Math.abs(diffX) <= SWIPE_MIN_DISTANCE ||
                    Math.abs(velocityX) <= SWIPE_THRESHOLD_SPEED) {
                    return false;
                } else {
                    // Only a rightward fling (positive diffX) is acted on, stepping back a page;
                    // leftward flings return false.
                    if (diffX > 0) {
                        return showPreviousTooltip();
                    }
                }
                return false;
            }
        })));

        if(mode == TooltipMode.TOOLTIP_MODE_EVENT_LOOK.ordinal()) {
            TextureView videoView = findViewById(R.id.tooltip_video_view);
            // The video starts only once the TextureView's surface exists, through
            // videoSurfaceListener.
            videoView.setSurfaceTextureListener(videoSurfaceListener);
        } else {
            updateDots(dotIcon1, dotIcon2);
            // Dots are drawn for page 0 before any swipe or click can change the page.
            rootLayout.setOnClickListener(SlideCloseClickListener.create(this));
        }
    }

    // Feeds touches on the root layout to the swipe detector without consuming them
    static boolean handleRootTouch(GestureDetectorCompat detector, View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    TextureView.SurfaceTextureListener videoSurfaceListener = new TextureView.SurfaceTextureListener() {
        // Created when the surface becomes available, then stopped, released and cleared when the
        // surface is destroyed.
        MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            try {
                mediaPlayer = new MediaPlayer();
                // The video is a raw resource addressed by numeric id through an android.resource
                // URI.
                Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131165189");
                mediaPlayer.setDataSource(SlideTooltipActivity.this, videoUri);
                mediaPlayer.setSurface(new Surface(surfaceTexture));
                // prepare() is synchronous, so the resource loads on this callback's thread before
                // looping playback starts; any exception is only printed and no video plays.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            try {
                // stop and release are guarded separately, so a failing stop does not skip
                // release.
                mediaPlayer.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    void showNextTooltip(View view) {
        // Moves forward only if at least 300 ms have passed since the last backward swipe, the
        // same length as the slide animations; e.g. a swipe at 10,000 ms blocks forward moves
        // until 10,300 ms.
        if(300 <= SystemClock.elapsedRealtime() - lastSwipeTime) {
            // Only page 0 can move forward; on page 1 the call does nothing.
            if(currentPage == 0) {
                currentPage = 1;

                // currentPage is set before updateDots because the dots are chosen from it.
                updateDots(dotIcon1, dotIcon2);

                TranslateAnimation outTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                outTranslate.setDuration(300);
                TranslateAnimation inTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                inTranslate.setDuration(300);

                // Page one slides left by its own width while page two slides in from the right.
                // Page two is made visible before its animation starts so it is drawn while the
                // animation runs.
                tooltip1.startAnimation(outTranslate);
                tooltip1.setVisibility(View.GONE);

                tooltip2.setVisibility(View.VISIBLE);
                tooltip2.startAnimation(inTranslate);
            }
        }
    }
    
    private boolean showPreviousTooltip() {
        boolean handled = false;
        if (1 == currentPage) {
            // The swipe time is recorded before the page changes, so the guard in showNextTooltip
            // can see it.
            lastSwipeTime = SystemClock.elapsedRealtime();
            currentPage = 0;
            updateDots(dotIcon1, dotIcon2);

            // Mirror of the forward move: page two leaves to the right and page one enters from
            // the left, each over 300 ms.
            TranslateAnimation outTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            outTranslate.setDuration(300);
            TranslateAnimation inTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            inTranslate.setDuration(300);

            tooltip1.setVisibility(View.VISIBLE);
            tooltip1.startAnimation(inTranslate);
            tooltip2.startAnimation(outTranslate);
            tooltip2.setVisibility(View.GONE);
            handled = true;
        }
        // True tells the gesture detector the fling was used; on page 0 it stays false.
        return handled;
    }

    private void updateDots(ImageView dot1, ImageView dot2) {
        if (dot1 != null && dot2 != null) {
            // The selected dot follows currentPage: page 0 selects the first dot, any other value
            // the second.
            if (0 == currentPage) {
                dot1.setImageResource(R.drawable.tooltip_dot_selected);
                dot2.setImageResource(R.drawable.tooltip_dot_not_selected);
            } else {
                dot1.setImageResource(R.drawable.tooltip_dot_not_selected);
                dot2.setImageResource(R.drawable.tooltip_dot_selected);
            }
        }
    }


    public void onClose(View v) {
        // Reports result code 1 to the starting activity before finishing.
        setResult(1);
        finish();
    }

    /**
     * Not calling super keeps the back key from finishing the screen.
     */
    @Override
    public void onBackPressed() {
        // no op
    }
}
