/*
 * Logs a purchase through GrowthyAnalytics, combining the product id and mode captured at creation
 * with the id of the look it receives.
 */
package com.linecorp.looks.android.activity.shop;

import com.linecorp.looks.android.model.LookInfo;

import unnamed.ValueCallback2;
import unnamed.GrowthyAnalytics;
import unnamed.GrowthyMode;

final class ProductCallback implements ValueCallback2 {
  private final String productId;
  private final GrowthyMode mode;

  private ProductCallback(String productId, GrowthyMode mode) {
    this.productId = productId;
    this.mode = mode;
  }

  public static ValueCallback2 create(String productId, GrowthyMode mode) {
    return new ProductCallback(productId, mode);
  }

  @Override
  public void call(Object lookInfo) {
    // The argument must be a LookInfo; any other type throws ClassCastException, and null throws
    // NullPointerException at .id.
    LookInfo nonNullLook = (LookInfo) lookInfo;
    GrowthyAnalytics.logPurchase(nonNullLook.id, productId, mode);
  }
}
