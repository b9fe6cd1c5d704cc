/*
 * Lets page scripts log a product purchase for the current look, tagging it TAKE or SAVE according
 * to the flag fixed at construction.
 */
package com.linecorp.looks.android.activity.shop;

import android.webkit.JavascriptInterface;

import com.linecorp.looks.android.model.LookInfo;

import unnamed.GrowthyMode;
import unnamed.ObservableValue2;
import unnamed.StringUtil;

public class GrowthyBridge {
  private final ObservableValue2<LookInfo> lookConsumer;
  private final boolean isTake;

  public GrowthyBridge(ObservableValue2<LookInfo> lookConsumer, boolean isTake) {
    this.lookConsumer = lookConsumer;
    this.isTake = isTake;
  }

  /**
   * The annotation makes this method callable from JavaScript once the bridge is added to a
   * WebView.
   */
  @JavascriptInterface
  public void collectGrowthyForProduct(String productId) {
    final String productIdText = StringUtil.nullToEmpty(productId);
    final GrowthyMode growthyMode = isTake ? GrowthyMode.TAKE : GrowthyMode.SAVE;
    lookConsumer.ifPresent(ProductCallback.create(productIdText, growthyMode));
  }
}
