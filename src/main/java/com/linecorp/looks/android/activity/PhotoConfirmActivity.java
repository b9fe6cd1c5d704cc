/*
 * Renders a photo onto a full-screen SurfaceView through PhotoProcessor. createIntent stores the
 * address under src_url, the same key GalleryEndActivity reads. onCreate reads it back once the
 * layout is set and passes it, together with the surface holder, to processor.show.
 */
package com.linecorp.looks.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.linecorp.looks.android.R;

import unnamed.Event;
import unnamed.PhotoProcessor;
import unnamed.ObservableValue2;

public class PhotoConfirmActivity extends BaseActivity {
    /**
     * Created along with the activity, so it exists before onCreate calls show.
     */
    private PhotoProcessor processor = new PhotoProcessor();
    private ObservableValue2<Bitmap> previewBitmap = null;
    private Event<Object> resultHolder = new Event<Object>();

    public static Intent createIntent(Context context, String sourceUrl) {
        Intent intent = new Intent(context, PhotoConfirmActivity.class);
        intent.putExtra("src_url", sourceUrl);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_confirm);

        // This is null when the intent carried no src_url, and it is passed on unchanged.
        String sourceUrl = getIntent().getStringExtra("src_url");

        SurfaceView surfaceView = (SurfaceView)findViewById(R.id.image_surface);
        processor.show(this, sourceUrl, surfaceView.getHolder());
    }

    public void onClose(View v) {
        finish();
    }
}
