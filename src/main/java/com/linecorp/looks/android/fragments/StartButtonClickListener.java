/*
 * Forwards clicks on the last page's start button to that page's onStartButtonClick, which asks
 * the GuideFragment to end the guide.
 */
package com.linecorp.looks.android.fragments;

import android.view.View;

final class StartButtonClickListener implements View.OnClickListener {

  private final GuidePageFragment pageFragment;

  private StartButtonClickListener(final GuidePageFragment pageFragment) {
    this.pageFragment = pageFragment;
  }

  public static View.OnClickListener create(final GuidePageFragment pageFragment) {
    return new StartButtonClickListener(pageFragment);
  }

  @Override
  public void onClick(final View v) {
    pageFragment.onStartButtonClick(v);
  }
}
