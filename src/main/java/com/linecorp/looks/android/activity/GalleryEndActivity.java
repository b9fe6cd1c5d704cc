/*
 * Shows one image full screen from the src_url extra and, on confirm, opens PhotoConfirmActivity
 * with the same address. onCreate loads the image only when the extra is present, and onConfirm
 * forwards sourceUrl as it is, which may be null.
 */
package com.linecorp.looks.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.linecorp.looks.android.R;

public class GalleryEndActivity extends BaseActivity {
    /**
     * Set only in onCreate and read again by onConfirm.
     */
    private String sourceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_end);

        sourceUrl = getIntent().getStringExtra("src_url");
        if (sourceUrl != null) {
            loadImage(sourceUrl, (ImageView)findViewById(R.id.gallery_end_image_view));
        }
    }

    public void onClose(View v) {
        finish();
    }

    private void loadImage(String uri, ImageView imageView) {
        // Uses the same Glide settings as the gallery thumbnails: center-cropped with a fade-in, a
        // placeholder and JPEG 90 cache encoding.
        Glide.with(GalleryEndActivity.this)
            .load(uri)
            .asBitmap()
            .animate(R.anim.gallery_thumbnail_fade_in)
            .encoder(new BitmapEncoder(Bitmap.CompressFormat.JPEG, 90))
            .placeholder(R.drawable.empty)
            .centerCrop()
            .into(imageView);
    }

    public void onConfirm(View v) {
        startActivity(PhotoConfirmActivity.createIntent(this, sourceUrl));
    }
}
