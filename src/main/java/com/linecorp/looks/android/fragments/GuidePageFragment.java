/*
 * Renders one guide page from a PageData: an optional image, title and subtitle, a TextureView for
 * the video, a start button on the last page, a page indicator on the others, and a close button.
 * When the texture becomes available, it scales the view so the video fills it while keeping its
 * aspect ratio. It then wraps the texture in a Surface and asks the GuideFragment in the splash
 * activity to play this page. surfaceLock guards the Surface, and GuideFragment reads it through
 * getSurface. Both buttons end the guide through requestFinishGuide.
 */
package com.linecorp.looks.android.fragments;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.SplashActivity;
import com.linecorp.looks.android.view.IndicatorLayout;

public class GuidePageFragment extends Fragment {
  private GuideFragment.PageData pageData;
  private int pageIndex;
  private int pageCount;
  /**
   * True only for the last page; it shows the start button and hides the indicator.
   */
  private boolean showStartButton;

  private SplashActivity splashActivity;
  private TextureView textureView;
  private Surface surface;
  private ImageButton closeButton;

  /**
   * Guards surface, which the texture callbacks set and release and getSurface reads.
   */
  private final Object surfaceLock = new Object();

  /**
   * Arguments go in a Bundle so the framework can recreate the fragment with the same data;
   * onCreate reads them back.
   */
  public static GuidePageFragment newInstance(final int index, final int totalCount, final boolean showStartButton, final GuideFragment.PageData pageData) {
    final Bundle bundle = new Bundle();
    bundle.putParcelable("pageData", pageData);
    bundle.putInt("pageIndex", index);
    bundle.putInt("pageCount", totalCount);
    bundle.putBoolean("showStartButton", showStartButton);

    final GuidePageFragment fragment = new GuidePageFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    // splashActivity stays null under any other activity, which disables the playback request in
    // onSurfaceTextureAvailable.
    if (context instanceof SplashActivity) {
      splashActivity = (SplashActivity) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle bundle = getArguments();
    if (bundle != null) {
      pageData = bundle.getParcelable("pageData");
      // Missing keys default to -1, which fails the indicator range check in onCreateView and
      // skips the indicator.
      pageIndex = bundle.getInt("pageIndex", -1);
      pageCount = bundle.getInt("pageCount", -1);
      showStartButton = bundle.getBoolean("showStartButton", false);
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.frament_guide_page_layout, container, false);

    // Without pageData the image, texts and texture view keep their layout defaults, and
    // textureView stays null.
    if (pageData != null) {
      final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
      if (pageData.imageRes != -1) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), pageData.imageRes));
      } else {
        imageView.setVisibility(View.GONE);
      }

      if (pageData.titleRes != -1) {
        ((TextView) view.findViewById(R.id.mainTitleView)).setText(pageData.titleRes);
      }
      if (pageData.subtitleRes != -1) {
        ((TextView) view.findViewById(R.id.subTitleView)).setText(pageData.subtitleRes);
      }

      textureView = (TextureView) view.findViewById(R.id.surfaceView);
      if (pageData.videoRes != -1) {
        textureView.setVisibility(View.VISIBLE);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

          @Override
          public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
            final Matrix matrix = new Matrix();
            float xScale = 1f;
            float yScale = 1f;

            // Scale up one axis so the video fills the view while keeping its aspect ratio
            if (pageData.videoWidth * 1.0f / pageData.videoHeight > width * 1.0f / height) {
              // For example, a 640x852 video in a 1080x1920 view: 0.751 > 0.5625, so xScale =
              // (640*1920/852)/1080 ≈ 1.335, and the width overflows and the sides are cropped.
              xScale = (pageData.videoWidth * height * 1.0f / pageData.videoHeight) / width;
            } else {
              // For example, in a 1080x1200 view: 0.751 < 0.9, so yScale = (852*1080/640)/1200 ≈
              // 1.198, and the top and bottom are cropped.
              yScale = (pageData.videoHeight * width * 1.0f / pageData.videoWidth) / height;
            }

            // Scaling about the centre keeps the enlarged video centred, so the overflow is
            // cropped equally on both sides.
            matrix.setScale(xScale, yScale, width / 2.0f, height / 2.0f);
            textureView.setTransform(matrix);

            synchronized (surfaceLock) {
              // The Surface is created before the playback request below, because playVideo
              // fetches it through getSurface and returns if it is null.
              GuidePageFragment.this.surface = new Surface(surface);
            }

            // GuideFragment is found by the splashRoot container id; playVideo ignores the request
            // unless pageIndex is the pager's current item.
            if (splashActivity != null) {
              final FragmentManager fragmentManager = splashActivity.getSupportFragmentManager();
              if (fragmentManager != null) {
                final Fragment fragment = fragmentManager.findFragmentById(R.id.splashRoot);
                if (fragment != null && fragment instanceof GuideFragment) {
                  ((GuideFragment) fragment).playVideo(pageIndex);
                }
              }
            }
          }

          @Override
          public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
          }

          @Override
          public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
            synchronized (surfaceLock) {
              GuidePageFragment.this.surface.release();
              GuidePageFragment.this.surface = null;
            }

            // Returning true tells TextureView to release the SurfaceTexture itself after this
            // callback.
            return true;
          }

          @Override
          public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
          }
        });
      } else {
        textureView.setVisibility(View.GONE);
      }
    }

    final Button startButtonView = (Button) view.findViewById(R.id.startButtonView);
    if (showStartButton) {
      startButtonView.setVisibility(View.VISIBLE);
    } else {
      startButtonView.setVisibility(View.GONE);
    }
    startButtonView.setOnClickListener(StartButtonClickListener.create(this));

    // The indicator is set up only for a valid index and count; otherwise it keeps its layout
    // visibility.
    if (pageCount > 0 && pageIndex >= 0 && pageIndex < pageCount) {
      final IndicatorLayout indicatorLayout = (IndicatorLayout) view.findViewById(R.id.indicatorLayout);
      if (!showStartButton) {
        indicatorLayout.setIndicatorsCount(pageCount);
        indicatorLayout.setIndicatorSelectedIndex(pageIndex);
        indicatorLayout.setVisibility(View.VISIBLE);
      } else {
        indicatorLayout.setVisibility(View.GONE);
      }
    }

    closeButton = (ImageButton) view.findViewById(R.id.closeButton);
    closeButton.setOnClickListener(CloseButtonClickListener.create(this));

    return view;
  }

  void onStartButtonClick(final View view) {
    requestFinishGuide();
  }

  void onCloseButtonClick(final View view) {
    requestFinishGuide();
  }

  /**
   * Looks up GuideFragment by the tag "GuideFragment"; nothing happens if no fragment with that
   * tag is a GuideFragment.
   */
  public void requestFinishGuide() {
    final FragmentManager fragmentManager = getFragmentManager();
    final Fragment fragment = fragmentManager.findFragmentByTag("GuideFragment");
    if (fragment != null && fragment instanceof GuideFragment) {
      ((GuideFragment) fragment).finishGuide();
    }
  }

  /**
   * Returns null before the texture is available and after it is destroyed.
   */
  public Surface getSurface() {
    synchronized (surfaceLock) {
      return surface;
    }
  }
}
