/*
 * Forwards clicks on a guide page's close button to that page's onCloseButtonClick, which asks the
 * GuideFragment to end the guide.
 */
package com.linecorp.looks.android.fragments;

import android.view.View;

final class CloseButtonClickListener implements View.OnClickListener {
  private final GuidePageFragment pageFragment;

  private CloseButtonClickListener(final GuidePageFragment pageFragment) {
    this.pageFragment = pageFragment;
  }

  public static View.OnClickListener create(final GuidePageFragment pageFragment) {
    return new CloseButtonClickListener(pageFragment);
  }

  @Override
  public void onClick(final View v) {
    pageFragment.onCloseButtonClick(v);
  }
}
