/*
 * Runnable posted by GuideFragment.onResume that plays the video of the pager's current page when
 * the main-thread queue reaches it.
 */
package com.linecorp.looks.android.fragments;

final class PlayCurrentPageTask implements Runnable {

  private final GuideFragment guideFragment;

  private PlayCurrentPageTask(final GuideFragment guideFragment) {
    this.guideFragment = guideFragment;
  }

  public static Runnable create(final GuideFragment guideFragment) {
    return new PlayCurrentPageTask(guideFragment);
  }

  @Override
  public void run() {
    guideFragment.playCurrentItem();
  }
}
