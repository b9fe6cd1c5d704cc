/*
 * Shows a swipeable guide of three video pages and plays the video of whichever page is current. A
 * ViewPager backed by PageAdapter creates one GuidePageFragment per PageData and records the live
 * page fragments, so playVideo can find a page's Surface by position. Playback can start in three
 * ways: a page is selected, onResume posts a task, or a page's surface becomes ready. Each way
 * goes through playVideo, which stops any running player before preparing a new one. The stopped
 * flag blocks new playback outside onStart to onStop, and onDestroy releases the player.
 */
package com.linecorp.looks.android.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.SplashActivity;

import java.io.IOException;

public class GuideFragment extends Fragment {

  private ViewPager viewPager;

  /**
   * At most one player exists at a time: prepareVideo refuses to create another while this is
   * non-null, so stopVideo must clear it first.
   */
  private MediaPlayer mediaPlayer;

  /**
   * Every entry has imageRes -1, so no page shows an image and all three play a video; the last
   * two numbers are the video's pixel size, which GuidePageFragment uses to scale the texture.
   */
  private final PageData[] pages = { new PageData(R.string.splash_screen02_title, R.string.splash_screen02_subtitle, -1, R.raw.guide_02, 640, 852), new PageData(R.string.splash_screen03_title, R.string.splash_screen03_subtitle, -1, R.raw.guide_03, 640, 852), new PageData(R.string.splash_screen04_title, R.string.splash_screen04_subtitle, -1, R.raw.guide_04, 640, 852), };

  /**
   * Starts true so nothing is prepared before onStart; onStart and onStop switch it.
   */
  private volatile boolean stopped = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate a layout
    View view = inflater.inflate(R.layout.frament_guide_layout, container, false);

    viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    // Pages are managed by the same FragmentManager that holds this fragment, not by a child
    // manager.
    viewPager.setAdapter(new PageAdapter(getFragmentManager()));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(final int i) {
        // The index passed here is the new current item, so the current-item check in playVideo
        // passes.
        playVideo(i);
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Posting runs playback after onResume returns; if the current page's surface is not ready by
    // then, the page's onSurfaceTextureAvailable starts playback instead.
    final Handler handler = new Handler();
    handler.post(PlayCurrentPageTask.create(this));
  }

  void playCurrentItem() {
    playVideo(viewPager.getCurrentItem());
  }

  @Override
  public void onStart() {
    super.onStart();

    stopped = false;
  }

  @Override
  public void onStop() {
    super.onStop();

    stopped = true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    stopVideo();
  }

  /**
   * Plays page i only when it is still the current page, is in range, has a video, has a live
   * fragment and that fragment has a Surface; otherwise it returns early and logs the last three
   * cases. For example, a surface callback from an offscreen neighbour passes a different index
   * and is ignored.
   */
  public void playVideo(final int i) {
    if (viewPager != null && viewPager.getCurrentItem() != i) {
      return;
    }

    if ((i < 0) || (i >= pages.length)) {
      return;
    }

    if (pages[i].videoRes == -1) {
      return;
    }

    final PagerAdapter pagerAdapter = viewPager.getAdapter();
    if ((pagerAdapter == null) || !(pagerAdapter instanceof PageAdapter)) {
      Log.e("GuideFragment", "playVideo pagerAdapter == null  || !(pagerAdapter instanceof CustomFragmentStatePagerAdapter)");
      return;
    }

    // The cache is filled by instantiateItem, so pages the pager has destroyed or not yet created
    // are absent.
    final Object object = ((PageAdapter) pagerAdapter).getCachedFragment(i);
    if ((object == null) || !(object instanceof GuidePageFragment)) {
      Log.e("GuideFragment", "playVideo object == null || !(object instanceof GuidePageFragment)");
      return;
    }

    final GuidePageFragment fragment = (GuidePageFragment) object;
    final Surface surface = fragment.getSurface();
    if (surface == null) {
      Log.e("GuideFragment", "playVideo surface == null");
      return;
    }

    // Stopping first releases the previous page's player, because prepareVideo does nothing while
    // one exists.
    stopVideo();

    prepareVideo(surface, pages[i]);
  }

  /**
   * Only a SplashActivity host is told the guide is done; under any other activity, or when
   * detached, nothing happens.
   */
  public void finishGuide() {

    final FragmentActivity activity = getActivity();
    if ((activity != null) && (activity instanceof SplashActivity)) {
      final SplashActivity splashActivity = (SplashActivity) activity;
      splashActivity.onGuideFinished();
    }
  }

  /**
   * Builds an android.resource URI from the package name and the raw resource id, then prepares
   * asynchronously; VideoPreparedListener starts playback when preparation completes. On
   * IOException the player stays assigned, so a later stopVideo still releases it.
   */
  private void prepareVideo(final Surface surface, final PageData data) {
    if (stopped) {
      Log.e("GuideFragment", "playVideo stopedFlag " + stopped);
      return;
    }

    if (mediaPlayer != null) {
      Log.e("GuideFragment", "playVideo mediaPlayer != null");
      return;
    }

    final Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + (data != null ? data.videoRes : ""));
    mediaPlayer = new MediaPlayer();
    try {
      mediaPlayer.setDataSource(getActivity(), videoUri);
      mediaPlayer.setSurface(surface);
      mediaPlayer.setOnPreparedListener(VideoPreparedListener.getInstance());
      mediaPlayer.prepareAsync();
    } catch (final IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * stop throws IllegalStateException in states where stopping is not allowed, such as a player
   * whose setDataSource failed; it is caught so that reset and release still run and the field is
   * cleared.
   */
  private void stopVideo() {
    if (mediaPlayer == null) {
      Log.e("GuideFragment", "stopVideo mediaPlayer == null");
      return;
    }
    try {
      mediaPlayer.stop();
    } catch (final IllegalStateException e) {
      Log.e("GuideFragment", "stopVideo stop in invalid state", e);
    }
    mediaPlayer.reset();
    mediaPlayer.release();
    mediaPlayer = null;
  }

  /**
   * Keeps a position-to-fragment map beside the pager's own bookkeeping, so GuideFragment can
   * reach a page's live fragment.
   */
  public class PageAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Object> pageFragments = new SparseArray<>();

    public PageAdapter(final FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
      // Only the last position gets showStartButton true; with three pages that is position 2.
      return GuidePageFragment.newInstance(position, pages.length, position == pages.length - 1, pages[position]);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
      // super returns the fragment already held for this position, or creates one through getItem;
      // either way it is recorded so getCachedFragment can find it.
      final Object object = super.instantiateItem(container, position);
      pageFragments.put(position, object);
      return object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
      super.destroyItem(container, position, object);
      // Removing the entry limits the cache to pages the pager currently holds.
      pageFragments.remove(position);
    }

    public Object getCachedFragment(final int position) {
      return pageFragments.get(position);
    }

    @Override
    public int getCount() {
      return pages.length;
    }
  }

  /**
   * Resource ids and video size for one page, made Parcelable so it can travel in the page
   * fragment's arguments Bundle; -1 in a resource field means the page has none.
   */
  public static final class PageData implements Parcelable {
    public final int titleRes;
    public final int subtitleRes;
    public final int imageRes;
    public final int videoRes;
    public final int videoWidth;
    public final int videoHeight;

    public PageData(final int titleRes, final int subtitleRes, final int imageRes, final int videoRes, final int videoWidth, final int videoHeight) {
      this.titleRes = titleRes;
      this.subtitleRes = subtitleRes;
      this.imageRes = imageRes;
      this.videoRes = videoRes;
      this.videoWidth = videoWidth;
      this.videoHeight = videoHeight;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      // The write order must match readFromParcel, which reads six ints back into the
      // constructor's arguments in the same order.
      dest.writeInt(this.titleRes);
      dest.writeInt(this.subtitleRes);
      dest.writeInt(this.imageRes);
      dest.writeInt(this.videoRes);
      dest.writeInt(this.videoWidth);
      dest.writeInt(this.videoHeight);
    }

    @Override
    public String toString() {
      return super.toString();
    }

    public static final Creator<PageData> CREATOR = new Creator<PageData>() {
      @Override
      public PageData createFromParcel(final Parcel source) {
        return readFromParcel(source);
      }

      @Override
      public PageData[] newArray(final int size) {
        return createArray(size);
      }

      public PageData readFromParcel(final Parcel source) {
        return new PageData(source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt());
      }

      public PageData[] createArray(final int size) {
        return new PageData[size];
      }
    };
  }
}
