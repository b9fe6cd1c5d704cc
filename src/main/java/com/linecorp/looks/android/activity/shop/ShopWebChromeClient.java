/*
 * Shows a spinning loading view while a WebView page is below 100 percent progress, and hides it
 * at 100.
 */
package com.linecorp.looks.android.activity.shop;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.Animations;

public class ShopWebChromeClient extends WebChromeClient {
  private final View shopItemLoadingView;
  private boolean isLoading = false;

  public ShopWebChromeClient(View shopItemLoadingView) {
    this.shopItemLoadingView = shopItemLoadingView;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    boolean isVisible = newProgress < 100;
    // Only changes in state take effect: progress 10 shows the view and starts the rotation, 50
    // changes nothing, and 100 hides the view and clears the animation.
    if (isLoading != isVisible) {
      if (isVisible) {
        shopItemLoadingView.setVisibility(View.VISIBLE);
        shopItemLoadingView.startAnimation(Animations
            .createRotation());
      } else {
        shopItemLoadingView.setVisibility(View.GONE);
        shopItemLoadingView.clearAnimation();
      }
      isLoading = isVisible;
    }
  }
}
