/*
 * Full-screen progress dialog that cannot be cancelled, with one of two modes fixed at
 * construction. One mode shows a ProgressLoadingView whose percent the caller sets through
 * setProgress. The other shows an image that spins without end. onCreate reads setDimBackground's
 * flag only once, and it also looks up both views, so setProgress needs the dialog to have been
 * created first.
 */
package com.linecorp.looks.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.linecorp.looks.android.R;

public class VideoMergeProgressDialog extends Dialog {

    private final boolean useProgressView;
    private ProgressLoadingView progressView = null;
    private ImageView indicatorView = null;
    private boolean dimBackground = false;

    public VideoMergeProgressDialog(Context context, boolean useProgressView) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.useProgressView = useProgressView;
    }

    public void setDimBackground(boolean dim) {
        dimBackground = dim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Not cancelable, so the back key does not close it; it stays up until the caller
        // dismisses it.
        setCancelable(false);

        // With dimming on, the window background is made transparent so only the 0.6 dim shows
        // behind the indicator. Otherwise the dim flag is cleared explicitly.
        if (dimBackground) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.6f);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        setContentView(R.layout.video_merge_indicator_dialog);

        progressView = (ProgressLoadingView) findViewById(R.id.progress_indicator_view);
        indicatorView = (ImageView) findViewById(R.id.indicator_image_view);

        if (useProgressView) {
            progressView.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
        }
        else {
            progressView.setVisibility(View.GONE);
            indicatorView.setVisibility(View.VISIBLE);
            // Rotates the image about its own center from 0 to 358 degrees every 500 ms at
            // constant speed. A repeat count of -1 makes it restart forever.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f,
                    358.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            indicatorView.setImageResource(R.drawable.loading2);
            indicatorView.startAnimation(rotateAnimation);
        }
    }

    public void setProgress(float progress) {
        // progressView stays null until onCreate runs, and it is visible only in the progress-view
        // mode.
        progressView.setPercent(progress);
    }
}
